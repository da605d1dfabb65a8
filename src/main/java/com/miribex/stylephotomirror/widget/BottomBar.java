package com.miribex.stylephotomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.xmirror.R;

import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * The P Mirror editor's tool bar: one button per MirrorBottomItem. A tap highlights its button
 * and reports the item.
 */
public class BottomBar extends LinearLayout {

    public enum MirrorBottomItem {
        TwoD, ThreeD, Scale, Edit, Filter, Frame, Sticker, Label
    }

    public interface OnBottomBarItemClickListener {
        void onItemClick(MirrorBottomItem item);
    }

    /** The words on the buttons, in MirrorBottomItem order. */
    private static final int[] TITLES = {R.string.title_2dstyle, R.string.title_3dstyle, R.string.title_scale,
            R.string.title_edit, R.string.title_filter, R.string.title_frame, R.string.title_sticker,
            R.string.title_text};

    private final TextView[] buttons = new TextView[TITLES.length];
    private OnBottomBarItemClickListener listener;

    public BottomBar(Context context) {
        super(context);
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        int width = ScreenInfoUtil.dip2px(getContext(), 64);
        for (int i = 0; i < buttons.length; i++) {
            final MirrorBottomItem item = MirrorBottomItem.values()[i];
            TextView button = new TextView(getContext());
            button.setText(TITLES[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFFFFFFFF);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(item);
                    if (listener != null) {
                        listener.onItemClick(item);
                    }
                }
            });
            addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            buttons[i] = button;
        }
        resetSelectedItem();
    }

    public void setBottomBarItemClickListener(OnBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /** No button highlighted. */
    public void resetSelectedItem() {
        select(null);
    }

    private void select(MirrorBottomItem item) {
        for (int i = 0; i < buttons.length; i++) {
            boolean selected = item != null && item.ordinal() == i;
            buttons[i].setSelected(selected);
            buttons[i].setBackgroundResource(selected ? R.color.template_item_selected : R.color.template_item);
        }
    }
}
