package com.miribex.stylephotomirror.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import org.aurona.instafilter.GPUFilterType;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBResListAdapter;

import java.util.Locale;

/**
 * The filter panel: one cell per filter showing the given thumbnail through it, named after the
 * filter ("ori" first, no filter). A tap marks the cell and reports its FilterRes.
 */
public class FilterBarView extends FrameLayout {

    public interface OnFilterBarViewListener {
        /** name is the filter's name, position its cell and count the number of filters. */
        void onFilterSelected(WBRes res, String name, int position, int count);
    }

    private WBHorizontalListView listView;
    private WBResListAdapter adapter;
    private OnFilterBarViewListener listener;

    /** thumb stays the caller's; the bar makes its icons from it. */
    public FilterBarView(Context context, Bitmap thumb) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        GPUFilterType[] types = GPUFilterType.values();
        final FilterRes[] filters = new FilterRes[types.length];
        for (int i = 0; i < types.length; i++) {
            filters[i] = new FilterRes();
            filters[i].setContext(context);
            filters[i].setName(types[i].name().toLowerCase(Locale.ROOT));
            filters[i].setFilterType(types[i]);
            filters[i].setSrcBitmap(thumb);
        }
        adapter = new WBResListAdapter(context, filters);
        adapter.setBorderEnabled(true);
        adapter.setTitleEnabled(true);
        adapter.setSelectedPosition(0);
        listView = new WBHorizontalListView(context, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onFilterSelected(filters[position], filters[position].getName(), position, filters.length);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnFilterBarViewListener(OnFilterBarViewListener listener) {
        this.listener = listener;
    }

    /** Frees the icons; the bar is not shown again afterwards. */
    public void dispose() {
        listView.setAdapter(null);
        adapter.release();
    }
}
