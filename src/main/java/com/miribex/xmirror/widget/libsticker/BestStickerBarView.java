/*
 * Builds its whole layout in code: a close button, then a sticker list that takes the rest of the
 * width. The constructor copies the sticker entries into one array, which both the adapter and the
 * item click handler use, so a clicked position always names the sticker shown there. Both kinds
 * of tap go to the one listener given by setOnStickerChooseListener, and do nothing while none is
 * set. dispose ends the strip's use.
 */
package com.miribex.xmirror.widget.libsticker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.miribex.stylephotomirror.widget.sticker.StickerResourceList;
import com.miribex.xmirror.R;

import org.aurona.lib.resource.WBRes;
import org.aurona.lib.resource.widget.WBHorizontalListView;
import org.aurona.lib.resource.widget.WBResListAdapter;

/**
 * The quick sticker strip along the bottom of its FrameLayout: a close button and a row of the
 * built-in stickers of group 0. A tap reports the sticker.
 */
public class BestStickerBarView extends LinearLayout {

    public interface OnStickerChooseListener {
        void onStickerChoose(WBRes res);

        void onCancel();
    }

    private final WBHorizontalListView listView;
    private final WBResListAdapter adapter;
    private OnStickerChooseListener listener;

    public BestStickerBarView(Context context) {
        super(context);
        setBackgroundColor(Color.DKGRAY);
        setGravity(Gravity.CENTER_VERTICAL);
        // These are FrameLayout parameters, so the bottom gravity only takes effect inside a
        // FrameLayout parent.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        Button close = new Button(context);
        close.setText(R.string.tools_close);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set yet, a tap on close is ignored.
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        addView(close);

        StickerResourceList stickers = new StickerResourceList(context, 0, null);
        // The array is final so the click handler below can read it, and the adapter is built from
        // the same array, so positions match.
        final WBRes[] items = new WBRes[stickers.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = stickers.getRes(i);
        }
        adapter = new WBResListAdapter(context, items);
        listView = new WBHorizontalListView(context, null);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onStickerChoose(items[position]);
                }
            }
        });
        // Width 0 with weight 1 gives the list all the width the close button leaves. The height
        // is 64 dp in pixels, so a density of 2.0 gives 128 px.
        addView(listView, new LayoutParams(0, (int) (64 * getResources().getDisplayMetrics().density), 1));
    }

    public void setOnStickerChooseListener(OnStickerChooseListener listener) {
        this.listener = listener;
    }

    /** Frees the icons; the strip is not shown again afterwards. */
    public void dispose() {
        // The list is detached first, so it no longer holds the adapter whose icons are released
        // next.
        listView.setAdapter(null);
        adapter.release();
    }
}
