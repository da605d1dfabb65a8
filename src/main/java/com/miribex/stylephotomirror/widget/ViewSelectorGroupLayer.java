/*
 * Builds the template selector in code as two weighted rows. The top row holds a store button, the
 * group list and a close button; the bottom row holds the template list. init must run before
 * either list is tapped, because it creates the adapters that both click handlers use. It loads
 * the downloaded fragments once and gives the same list to both the style and group adapters.
 * Tapping a group goes through selectGroup, which marks the group and swaps the template images.
 * Tapping a template reports it, after first recording a click when the template is cached. The
 * store and close buttons only forward to their listeners.
 */
package com.miribex.stylephotomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.lib.fragmentonlinestore.resource.OnlineFragmentRes;
import com.miribex.lib.fragmentonlinestore.resource.OnlineResConverter;
import com.miribex.stylephotomirror.resource.GroupListAdapter;
import com.miribex.stylephotomirror.resource.GroupScrollAdapter;
import com.miribex.stylephotomirror.resource.LayerScrollAdapter;
import com.miribex.stylephotomirror.resource.SampledImageRes;
import com.miribex.stylephotomirror.resource.StyleListAdapter;
import com.miribex.xmirror.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.screen.ScreenInfoUtil;
import org.aurona.lib.util.PreferencesUtil;

import java.util.List;

/**
 * The P Effect template selector: a row of groups, with the store and close buttons, over a row of
 * the chosen group's templates. A tapped template is reported; a downloaded one is also marked
 * clicked in "store_material_click", so its group no longer shows the new badge.
 */
public class ViewSelectorGroupLayer extends LinearLayout {

    public interface OnFragmentChangeListener {
        void onClose();

        void onFragmentChange(WBRes res);
    }

    public interface OnClickStoreListener {
        void onClickStore();
    }

    private final WBHorizontalListView groupView;
    private final WBHorizontalListView templateView;
    /**
     * The template source. selectGroup asks it for a group's items by that group's key.
     */
    private StyleListAdapter styleList;
    /**
     * The list of groups. The group list's position n is also index n here, and its key selects
     * the templates.
     */
    private GroupListAdapter groupList;
    /**
     * Draws the group row from groupList, using styleList as its provider, and holds the selected
     * index.
     */
    private GroupScrollAdapter groupAdapter;
    /**
     * Holds the templates of the selected group. The template click handler reads this same list,
     * so list positions match the shown templates.
     */
    private LayerScrollAdapter layerAdapter;
    private OnFragmentChangeListener fragmentChangeListener;
    private OnClickStoreListener clickStoreListener;

    public ViewSelectorGroupLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.fragment_bar_bg);

        LinearLayout groupRow = new LinearLayout(context);
        TextView store = button(R.string.tools_store);
        store.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickStoreListener != null) {
                    clickStoreListener.onClickStore();
                }
            }
        });
        groupRow.addView(store);
        groupView = new WBHorizontalListView(context, null);
        groupView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGroup(position);
            }
        });
        // Zero width with weight 1 lets the group list take all the space left between the store
        // and close buttons.
        groupRow.addView(groupView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        TextView close = button(R.string.tools_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.onClose();
                }
            }
        });
        groupRow.addView(close);
        // The group row gets weight 1 and the template row weight 2, so the panel's height is
        // split one third to two thirds.
        addView(groupRow, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        templateView = new WBHorizontalListView(context, null);
        templateView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SampledImageRes res = layerAdapter.getImages().get(position);
                // Only CACHE-located templates are recorded as clicked.
                if (res.getIconType() == WBRes.LocationType.CACHE) {
                    // The key joins the path and the name with "_is_", so templates with the same
                    // name but different paths are recorded separately; the value is always
                    // "true".
                    PreferencesUtil.save(getContext(), "store_material_click", res.getPath() + "_is_" + res.getName(), "true");
                    // Redraws the group row so it shows the newly recorded click.
                    groupAdapter.notifyDataSetChanged();
                }
                if (fragmentChangeListener != null) {
                    fragmentChangeListener.onFragmentChange(res);
                }
            }
        });
        addView(templateView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 2));
    }

    private TextView button(int text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFFFFFFFF);
        int padding = ScreenInfoUtil.dip2px(getContext(), 12);
        button.setPadding(padding, 0, padding, 0);
        button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return button;
    }

    public void setOnFragmentChangeListener(OnFragmentChangeListener listener) {
        this.fragmentChangeListener = listener;
    }

    public void setClickStoreListener(OnClickStoreListener listener) {
        this.clickStoreListener = listener;
    }

    /** Fills the rows: the built-in and downloaded groups, and the first group's templates. */
    public void init() {
        List<OnlineFragmentRes> downloaded = OnlineResConverter.toFragmentList(getContext());
        styleList = new StyleListAdapter(getContext(), downloaded);
        groupList = new GroupListAdapter(getContext(), downloaded);
        groupAdapter = new GroupScrollAdapter(getContext());
        groupAdapter.setSource(groupList);
        groupAdapter.setProvider(styleList);
        // The group adapter gets its source and provider before it is attached to the list.
        groupView.setAdapter(groupAdapter);
        layerAdapter = new LayerScrollAdapter(getContext());
        templateView.setAdapter(layerAdapter);
        // Starts on the first group and loads its templates.
        selectGroup(0);
    }

    private void selectGroup(int index) {
        // Marks the group and redraws the group row, then replaces the template list and redraws
        // it.
        groupAdapter.setSelectedIndex(index);
        groupAdapter.notifyDataSetChanged();
        // The index is a group list position, used directly as the index into groupList.
        layerAdapter.setImages(styleList.getItemsByGroup(groupList.getItem(index).getKey()));
        layerAdapter.notifyDataSetChanged();
    }

    /** Empties the rows and frees the template icons. */
    public void release() {
        // Detaching both adapters empties the rows. The template holders are recycled only if init
        // has created the template adapter.
        groupView.setAdapter(null);
        templateView.setAdapter(null);
        if (layerAdapter != null) {
            layerAdapter.recycleHolders();
        }
    }
}
