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
 * The P Effect editor's tool bar: one button per FragmentBottomItem. A tap highlights its button
 * and reports the item.
 */
public class FragmentBottomBar extends LinearLayout {

    public enum FragmentBottomItem {
        Template, Frame, Edit, Filter, Sticker, Label
    }

    public interface OnBottomBarItemClickListener {
        void onBottomBarItemClick(FragmentBottomItem item);
    }

    /** The words on the buttons, in FragmentBottomItem order. */
    private static final int[] TITLES = {R.string.fragment, R.string.title_frame, R.string.title_edit,
            R.string.title_filter, R.string.title_sticker, R.string.title_text};

    private final TextView[] buttons = new TextView[TITLES.length];
    private OnBottomBarItemClickListener listener;

    public FragmentBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int width = ScreenInfoUtil.dip2px(context, 64);
        for (int i = 0; i < buttons.length; i++) {
            final FragmentBottomItem item = FragmentBottomItem.values()[i];
            TextView button = new TextView(context);
            button.setText(TITLES[i]);
            button.setGravity(Gravity.CENTER);
            button.setTextColor(0xFFFFFFFF);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    select(item);
                    if (listener != null) {
                        listener.onBottomBarItemClick(item);
                    }
                }
            });
            addView(button, new LayoutParams(width, LayoutParams.MATCH_PARENT));
            buttons[i] = button;
        }
        clearSelection();
    }

    public void setBottomBarItemClickListener(OnBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /** No button highlighted. */
    public void clearSelection() {
        select(null);
    }

    private void select(FragmentBottomItem item) {
        for (int i = 0; i < buttons.length; i++) {
            boolean selected = item != null && item.ordinal() == i;
            buttons[i].setSelected(selected);
            buttons[i].setBackgroundResource(selected ? R.color.fragment_item_selected : R.color.fragment_item);
        }
    }
}
