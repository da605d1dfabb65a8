/*
 * Builds a horizontal strip of square icons from the ICONS table, with no scroll bar, and passes
 * each tap to the registered listener. Each icon gets its own click listener that holds the group
 * and variant numbers fixed when the icon is built. The listener field is read only when an icon
 * is clicked, so it can be set before or after construction.
 */
package com.miribex.xmirror.view.bar;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.xmirror.R;

import org.aurona.lib.screen.ScreenInfoUtil;

/**
 * A scrolling row of the mirror layouts: four groups (layoutIndex 257 to 260: left/right,
 * top/bottom and two four-way groups) of four variants (actionIndex 0 to 3), one icon each. A tap
 * reports the icon's group and variant.
 */
public class MirrorTemplateBarView extends HorizontalScrollView {
    /**
     * Group g in ICONS reports g + 257, so the third group reports 259.
     */
    private static final int FIRST_LAYOUT_INDEX = 257;
    /**
     * Rows are groups and columns are variants. The loops take their counts from this array, so
     * each icon's reported indices follow from its position here.
     */
    private static final int[][] ICONS = {
            {R.mipmap.img_template_lr, R.mipmap.img_template_rl, R.mipmap.img_template_lb, R.mipmap.img_template_ll},
            {R.mipmap.img_template_tb, R.mipmap.img_template_bt, R.mipmap.img_template_tr, R.mipmap.img_template_tt},
            {R.mipmap.img_template_four_lr, R.mipmap.img_template_four_rl, R.mipmap.img_template_four_tb, R.mipmap.img_template_four_bt},
            {R.mipmap.img_template_four_tt, R.mipmap.img_template_four_bb, R.mipmap.img_template_four_ll, R.mipmap.img_template_four_rr}
    };

    private OnEffectBarChangeListener listener;

    public MirrorTemplateBarView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int size = ScreenInfoUtil.dip2px(context, 50f);
        int gap = ScreenInfoUtil.dip2px(context, 6f);
        for (int group = 0; group < ICONS.length; group++) {
            for (int variant = 0; variant < ICONS[group].length; variant++) {
                ImageView icon = new ImageView(context);
                icon.setImageResource(ICONS[group][variant]);
                // The icon in the second group at column 2 calls applyLayoutType(258, 2).
                icon.setOnClickListener(new IconClickListener(FIRST_LAYOUT_INDEX + group, variant));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                // A wider gap sets each group apart.
                params.leftMargin = variant == 0 ? gap * 4 : gap;
                row.addView(icon, params);
            }
        }
        // The row takes its content's width, so it can be wider than this view and scroll
        // sideways.
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnEffectBarChangeListener(OnEffectBarChangeListener listener) {
        this.listener = listener;
    }

    private class IconClickListener implements View.OnClickListener {
        private final int layoutIndex;
        private final int actionIndex;

        IconClickListener(int layoutIndex, int actionIndex) {
            this.layoutIndex = layoutIndex;
            this.actionIndex = actionIndex;
        }

        @Override
        public void onClick(View view) {
            // Taps made before a listener is set are ignored.
            if (listener != null) {
                listener.applyLayoutType(layoutIndex, actionIndex);
            }
        }
    }

    public interface OnEffectBarChangeListener {
        void applyLayoutType(int layoutIndex, int actionIndex);
    }
}
