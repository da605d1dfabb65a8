/*
 * Shows a five-column grid of stickers for one category and style, and reports a tapped sticker to
 * a listener. The category and style must be set before the view is created, because onCreateView
 * passes them to the adapter's loadPage. The adapter is released when the fragment is destroyed.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.miribex.xmirror.R;

import org.aurona.lib.resource.WBRes;

public class StickerGridFragment extends Fragment {
    private GridView gridView;
    private StickerGridAdapter adapter;
    private int category;
    private int style;
    private OnStickerSelectListener selectListener;

    public interface OnStickerSelectListener {
        void onStickerSelected(WBRes res, int category);
    }

    /**
     * Does nothing before onCreateView has built the adapter, since adapter is still null then.
     */
    public void releaseAdapter() {
        if (adapter != null) {
            adapter.release();
        }
    }
    public void setCategoryAndStyle(int category, int style) {
        this.category = category;
        this.style = style;
    }

    public void setSelectListener(OnStickerSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sticker_grid_fragment, container, false);

        gridView = (GridView) view.findViewById(R.id.gridView);
        // The adapter is initialised with the host activity and then loaded with the stored
        // category and style. Values set later through setCategoryAndStyle reach this grid only
        // when the view is created again.
        adapter = new StickerGridAdapter();
        adapter.init(getActivity());
        adapter.loadPage(category, style);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener also receives the category this grid was loaded with, not a
                // per-item value.
                WBRes res = (WBRes) adapter.getItem(position);
                if (selectListener != null)
                    selectListener.onStickerSelected(res, category);
            }
        });

        gridView.setAdapter(adapter);
        gridView.setNumColumns(5);

        return view;
    }

    @Override
    public void onDestroy() {
        releaseAdapter();
        super.onDestroy();
    }
}
