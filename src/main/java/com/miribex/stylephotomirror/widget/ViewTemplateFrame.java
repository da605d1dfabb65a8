/*
 * Copies every BorderResSource frame into an array once, in the constructor. It shows them in a
 * horizontal list that fills the dark grey panel, using a bordered adapter built from that same
 * array. A tap marks the position in the adapter and reports the frame at the same index, so list
 * positions and array indexes always match. dispose detaches the list and releases the adapter.
 */
package com.miribex.stylephotomirror.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.miribex.stylephotomirror.resource.BorderResSource;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBResListAdapter;

/**
 * The frame panel: a row of the BorderResSource frames' icons ("b00" first, the no-frame entry).
 * A tap marks the frame and reports it.
 */
public class ViewTemplateFrame extends FrameLayout {

    public interface OnTemplateFrameSelectorListener {
        void onFrameSelected(WBRes res);
    }

    private WBHorizontalListView listView;
    private WBResListAdapter adapter;
    private OnTemplateFrameSelectorListener listener;

    public ViewTemplateFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        BorderResSource source = new BorderResSource(context);
        // A copy taken at construction time: the array is sized from the source's count then, so
        // items the source gains later are not shown.
        final WBRes[] frames = new WBRes[source.getCount()];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = source.getRes(i);
        }
        adapter = new WBResListAdapter(context, frames);
        adapter.setBorderEnabled(true);
        listView = new WBHorizontalListView(context, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mark is set before the listener runs, so the adapter already shows the
                // selection when the frame is reported.
                adapter.setSelectedPosition(position);
                if (listener != null) {
                    listener.onFrameSelected(frames[position]);
                }
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnTemplateFrameSeletorListener(OnTemplateFrameSelectorListener listener) {
        this.listener = listener;
    }

    /** Frees the icons; the panel is not shown again afterwards. */
    public void dispose() {
        // The list is detached before the adapter's icons are released.
        listView.setAdapter(null);
        adapter.release();
    }
}
