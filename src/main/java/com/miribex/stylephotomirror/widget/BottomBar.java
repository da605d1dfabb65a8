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
        addButtons(this, TITLES, buttons, new OnButtonTapListener() {
            @Override
            public void onButtonTap(int index) {
                MirrorBottomItem item = MirrorBottomItem.values()[index];
                select(item);
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
        resetSelectedItem();
    }

    /** A tap on the button at an index of a word-button bar. */
    interface OnButtonTapListener {
        void onButtonTap(int index);
    }

    /** Fills a horizontal bar with one word button per title, each reporting its index. */
    static void addButtons(LinearLayout bar, int[] titles, TextView[] buttons, final OnButtonTapListener tapListener) {
        bar.setOrientation(HORIZONTAL);
        int width = ScreenInfoUtil.dip2px(bar.getContext(), 64);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView button = new TextView(bar.getContext());
            button.setText(titles[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFFFFFFFF);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    tapListener.onButtonTap(index);
                }
            });
            bar.addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            buttons[i] = button;
        }
    }

    /** Highlights the button at index (none for -1) with the selected colour, the others with the plain one. */
    static void highlight(TextView[] buttons, int index, int colorRes, int selectedColorRes) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].setSelected(i == index);
            buttons[i].setBackgroundResource(i == index ? selectedColorRes : colorRes);
        }
    }

    public void setBottomBarItemClickListener(OnBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /** No button highlighted. */
    public void resetSelectedItem() {
        select(null);
    }

    private void select(MirrorBottomItem item) {
        highlight(buttons, item == null ? -1 : item.ordinal(), R.color.template_item, R.color.template_item_selected);
    }
}
