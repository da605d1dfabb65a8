/*
 * Horizontal picker of gradient thumbnails with a clear button and a rate button. It loads
 * GradientResList into the list on inflation. A tap reports the chosen WBImageRes, and the two
 * buttons call onClearClick and onRateClick on GradientListener. A counter stored in preferences
 * decides whether the rate button shows: each inflation reads and advances it through
 * getClickGradientTimes, and the button stays visible only on the inflation where it returns 3.
 * release detaches the adapter from the list and frees it.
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
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.manager.res.GradientResList;

import org.aurona.lib.util.PreferencesUtil;
import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;

public class MirrorGradientBarView extends RelativeLayout implements AdapterView.OnItemClickListener{
    protected WBHorizontalListView listView;
    org.aurona.lib.resource.widget.WBResListAdapter adapter;
    private Context context;
    public MirrorGradientBarView(Context context) {
        super(context);
        initView(context);
    }

    public MirrorGradientBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    private void initView(Context context) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_toolbar_gradient, this, true);
        listView = (WBHorizontalListView) findViewById(R.id.horizontalListView2);
        setLeakAdapter();
        buttonLayout = findViewById(R.id.ly_btn);
        buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)
                {
                    listener.onClearClick();
                }
            }
        });
        rateLayout = findViewById(R.id.ly_rate);
        // Reading the count also advances it, so each new instance of this view counts once.
        int times = getClickGradientTimes();
        // Shown only on the run where the count reaches 3. Earlier runs return 0, 1 or 2, and
        // later runs return 4.
        if(times!=3)
        {
            rateLayout.setVisibility(View.GONE);
        }
        rateLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null)
                {
                    listener.onRateClick();
                }
            }
        });
    }

    /**
     * Detaches the adapter from the list before releasing it, then drops both references.
     * setAdapter and onItemClick read these fields, so they must not run after this.
     */
    public void release()
    {
        if(listView!=null)
        {
            listView.setAdapter(null);
            listView=null;
        }
        if(adapter!=null)
        {
            adapter.release();
            adapter=null;
        }

    }
    /**
     * Returns the stored count after advancing it and saves the new value. With no value stored,
     * it saves 0 and returns 0. A stored 2 saves 3 and returns 3. A stored 3 or more returns 4 and
     * saves nothing. A stored value that does not parse as an integer returns 0 and is left as it
     * is.
     */
    public int getClickGradientTimes()
    {
        String times = PreferencesUtil.get(XMirrorApplication.getAppContext(), ".temp", "click_gradient_times");
        int timesInt = 0;
        if(times!=null)
        {
            try
            {
                timesInt = Integer.parseInt(times);
                if(timesInt>=3)
                {
                    return 4;
                }
                timesInt=timesInt+1;
                try
                {
                    PreferencesUtil.save(XMirrorApplication.getAppContext(), ".temp", "click_gradient_times",timesInt+"");
                }catch (NumberFormatException e1)
                {

                }
            }
            catch (NumberFormatException e)
            {

            }
        }else
        {
            PreferencesUtil.save(XMirrorApplication.getAppContext(), ".temp", "click_gradient_times",timesInt+"");
        }
        return timesInt;
    }
    private View buttonLayout;
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapter.setSelectedPosition(position);
        WBImageRes item = (WBImageRes) adapter.getItem(position);
        selectedIndex=position;
        if(listener!=null)
        {
            listener.onGradientSelected(item);
        }
    }
    int selectedIndex = 0;
    public void setAdapter(org.aurona.lib.resource.manager.ResManager backgroundResList) {

        int count = backgroundResList.getCount();
        WBRes[] resArray = new WBRes[count];
        for (int k = 0; k < resArray.length; k++) {
            resArray[k] = backgroundResList.getRes(k);
        }

        adapter = new org.aurona.lib.resource.widget.WBResListAdapter(context, resArray);
        adapter.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each item has a fixed width of 60 here, unlike the deformation bar, which sizes items to
        // a third of the screen.
        adapter.setItemWidth(60);
        adapter.setItemLayout(60, 45, 45);
        adapter.setBorderEnabled(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

    }
    public void setLeakAdapter()
    {
        GradientResList gres = new GradientResList(context);
        gres.loadGradients();
        setAdapter(gres);
    }
    private View rateLayout;
    GradientListener listener;
    public void setOnGradientChangeListener(GradientListener listener)
    {
        this.listener = listener;
    }
    public interface GradientListener
    {
        public void onGradientSelected(WBImageRes gradient);
        public void onClearClick();
        public void onRateClick();

    }
}
