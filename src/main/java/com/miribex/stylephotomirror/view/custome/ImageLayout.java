/*
 * Builds a horizontal row of text buttons from an adapter, one per item, each labelled with the
 * item's label and tagged with its tag. Each button captures its own tag and passes it, together
 * with the tapped view, to itemClickListener. Calling setAdapter again replaces the whole row.
 */
package com.miribex.stylephotomirror.view.custome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.xmirror.R;

import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * A row with one button per adapter item. A tap is reported as (button, item tag).
 */
public class ImageLayout extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(View view, String tag);
    }

    /**
     * Read at tap time rather than when the buttons are built, so setting or replacing it after
     * setAdapter still reaches existing buttons; while it is null, taps do nothing.
     */
    public OnItemClickListener itemClickListener;

    public ImageLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public ImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** Builds the buttons of adapter's items; null leaves the row empty. */
    public void setAdapter(ImageLayoutAdapter adapter) {
        // The old buttons are removed first, so repeated calls replace the row instead of adding
        // to it; a null adapter therefore leaves the row empty.
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int size = ScreenInfoUtil.dip2px(getContext(), 64);
        int margin = ScreenInfoUtil.dip2px(getContext(), 2);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Held in a final local for each pass, so each click listener reports its own item's
            // tag and not the last one.
            final String tag = adapter.getTag(i);
            TextView item = new TextView(getContext());
            item.setText(adapter.getLabel(i));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(0xFFFFFFFF);
            item.setBackgroundResource(R.color.template_item);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, tag);
                    }
                }
            });
            LayoutParams params = new LayoutParams(size, LayoutParams.MATCH_PARENT);
            // With a 2dp margin on every side, each 64dp button takes 68dp of the row's width.
            params.setMargins(margin, margin, margin, margin);
            addView(item, params);
        }
    }
}
