/*
 * Fills a horizontal bar with word buttons through BottomBar.addButtons and highlights them
 * through BottomBar.highlight, using the fragment colours. A tapped index is turned into a
 * FragmentBottomItem by ordinal. That item is highlighted and then passed to the listener. The bar
 * starts with nothing highlighted.
 */
package com.miribex.stylephotomirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miribex.xmirror.R;

/**
 * The P Effect editor's tool bar: one button per FragmentBottomItem. A tap highlights its button
 * and reports the item.
 */
public class FragmentBottomBar extends LinearLayout {

    /**
     * Declaration order matters: each constant's ordinal serves as both its button index and its
     * highlight index, so it must line up with TITLES; there are six of each.
     */
    public enum FragmentBottomItem {
        Template, Frame, Edit, Filter, Sticker, Label
    }

    public interface OnBottomBarItemClickListener {
        void onBottomBarItemClick(FragmentBottomItem item);
    }

    /** The words on the buttons, in FragmentBottomItem order. */
    private static final int[] TITLES = {R.string.fragment, R.string.title_frame, R.string.title_edit,
            R.string.title_filter, R.string.title_sticker, R.string.title_text};

    /**
     * Filled by addButtons in the constructor, one entry per title, so values()[index] stays in
     * range while the enum and TITLES have the same length.
     */
    private final TextView[] buttons = new TextView[TITLES.length];
    private OnBottomBarItemClickListener listener;

    public FragmentBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        BottomBar.addButtons(this, TITLES, buttons, new BottomBar.OnButtonTapListener() {
            @Override
            public void onButtonTap(int index) {
                // The highlight is set before the listener runs, so the tapped button is already
                // marked when the listener is called.
                FragmentBottomItem item = FragmentBottomItem.values()[index];
                select(item);
                if (listener != null) {
                    listener.onBottomBarItemClick(item);
                }
            }
        });
        // Runs after every button exists, so highlight gives each of them the plain colour.
        clearSelection();
    }

    public void setBottomBarItemClickListener(OnBottomBarItemClickListener listener) {
        this.listener = listener;
    }

    /** No button highlighted. */
    public void clearSelection() {
        select(null);
    }

    /**
     * A null item maps to -1, which matches no index, so every button gets the plain colour.
     */
    private void select(FragmentBottomItem item) {
        BottomBar.highlight(buttons, item == null ? -1 : item.ordinal(), R.color.fragment_item, R.color.fragment_item_selected);
    }
}
