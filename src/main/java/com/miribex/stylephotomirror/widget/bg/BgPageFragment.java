package com.miribex.stylephotomirror.widget.bg;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import org.aurona.lib.onlinestore.activity.OnlineBgStoreActivity;
import org.aurona.lib.onlinestore.resource.manager.OnlineResManager;
import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBResListAdapter;

/**
 * One page of a background group: up to ten of its items in a five-column grid. A tap reports the
 * item and its index in the group.
 */
public class BgPageFragment extends Fragment {

    public interface OnResSelectedListener {
        void onResSelected(WBRes res, int position);
    }

    private static final int PAGE_SIZE = 10;
    private int page;
    private int groupType;
    private OnResSelectedListener listener;
    private WBResListAdapter adapter;

    /** Must be called before the page is shown; it reads both values once. */
    public void setPageInfo(int page, int groupType) {
        this.page = page;
        this.groupType = groupType;
    }

    public void setOnResSelectedListener(OnResSelectedListener listener) {
        this.listener = listener;
    }

    /** Frees the item icons; safe before the page is shown. */
    public void release() {
        if (adapter != null) {
            adapter.release();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BgItemProvider provider = new BgItemProvider(getActivity(), groupType, OnlineResManager.load(OnlineBgStoreActivity.STORE_TYPE));
        int first = page * PAGE_SIZE;
        int count = Math.max(0, Math.min(PAGE_SIZE, provider.getCount() - first));
        final WBRes[] items = new WBRes[count];
        for (int i = 0; i < count; i++) {
            items[i] = provider.getRes(first + i);
        }
        adapter = new WBResListAdapter(getActivity(), items);
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(5);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onResSelected(items[position], page * PAGE_SIZE + position);
                }
            }
        });
        return grid;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
