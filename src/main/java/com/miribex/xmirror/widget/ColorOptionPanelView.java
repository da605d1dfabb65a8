/*
 * Hosts the colour grid and turns taps into OnSelectorListener calls. Slot 0 reports that no
 * colour is chosen, and any other slot reports the palette colour at position-1. Both constructors
 * inflate the same layout and connect the adapter and the click handler. The listener can be set
 * at any time after construction.
 */
package com.miribex.xmirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.miribex.xmirror.R;
import com.miribex.xmirror.manager.res.ColorPalette;

public class ColorOptionPanelView extends FrameLayout implements AdapterView.OnItemClickListener {
    private GridView gridView;
    private ColorOptionAdapter adapter;
    private OnSelectorListener listener;

    public ColorOptionPanelView(Context context) {
        super(context);
        setupView();
    }

    public ColorOptionPanelView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The inflated layout is attached to this frame, which is what lets findViewById below
        // find the grid.
        inflater.inflate(R.layout.view_color_qption_panel, this, true);
        adapter = new ColorOptionAdapter(getContext());
        gridView = (GridView) findViewById(R.id.color_option_grid);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
    }

    public OnSelectorListener getOnSelectorColor() {
        return this.listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a tap does nothing, not even the selection animation.
        if (listener != null) {
            if (position == 0) {
                listener.onNoneSelected();
            } else {
                // Position 3, for example, reports COLORS[2].
                listener.onColorSelected(ColorPalette.COLORS[position - 1]);
            }
            // The selection is updated after the listener runs, and the adapter then animates the
            // tapped cell when it refreshes.
            adapter.setSelected(position);
        }
    }

    public void setOnSelectorColor(OnSelectorListener listener) {
        this.listener = listener;
    }

    public interface OnSelectorListener {
        void onColorSelected(int color);
        void onNoneSelected();
    }
}
