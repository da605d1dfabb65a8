/*
 * Horizontal picker of deformation thumbnails. On inflation it loads the items from
 * DeformationResList into a list adapter with the first entry preselected. A tap moves the
 * selection and passes the tapped position to DeformationListener, and the chosen index is kept in
 * selectedIndex.
 */
package com.miribex.xmirror.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;
import com.miribex.xmirror.manager.res.DeformationResList;

import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class MirrorDeformationBarView extends RelativeLayout implements AdapterView.OnItemClickListener{
    protected WBHorizontalListView listView;
    org.aurona.lib.resource.widget.WBResListAdapter adapter;
    private Context context;
    public MirrorDeformationBarView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorDeformationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_toolbar_deformation, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setDeformationAdapter();
    }
    boolean initialized = true;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The selection is updated before the listener runs, whether or not a listener is set.
        adapter.setSelectedPosition(position);
        WBImageRes item = (WBImageRes) adapter.getItem(position);
        selectedIndex=position;
        if(listener!=null)
        {
            listener.onDeformationSelected(selectedIndex);
        }
    }
    /**
     * Copies the resources into an array in manager order, so a list position equals the matching
     * index in the manager.
     */
    public void setAdapter(org.aurona.lib.resource.manager.ResManager wbResList) {

        int count = wbResList.getCount();
        WBRes[] resArray = new WBRes[count];
        for (int k = 0; k < resArray.length; k++) {
            resArray[k] = wbResList.getRes(k);
        }

        adapter = new org.aurona.lib.resource.widget.WBResListAdapter(context, resArray);
        adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Screen width is turned into dp before dividing, so each item takes a third of the
        // screen: 1080 px at density 3 is 360 dp, giving 120 dp items.
        int screenWidth = ScreenInfoUtil.px2dip(context, ScreenInfoUtil.getScreenWidth(context));
        adapter.setItemWidth(screenWidth / 3);
        adapter.setItemLayout(60, 50, 50);
        adapter.setBorderEnabled(true);
        // Marks item 0 as selected to match the starting value of selectedIndex.
        adapter.setSelectedPosition(0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }
    int selectedIndex = 0;
    public void setDeformationAdapter()
    {
        DeformationResList resList = new DeformationResList(context);
        resList.loadItems();
        setAdapter(resList);
    }
    DeformationListener listener;
    public void setOnDeformationChangeListener(DeformationListener listener)
    {
        this.listener = listener;
    }
    public interface DeformationListener
    {
        public void onDeformationSelected(int index);

    }
}
