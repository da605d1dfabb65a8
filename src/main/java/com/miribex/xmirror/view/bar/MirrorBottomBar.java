/*
 * Bottom bar of four tool icons whose only behaviour here is showing which one is selected.
 * setCurBottomBarMode takes 1 to 4, resets every icon and marks the one for that mode. No clicks
 * are handled in this code.
 */
package com.miribex.xmirror.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.xmirror.R;

public class MirrorBottomBar extends LinearLayout {
    private ImageView templateButton;
    private ImageView gradientButton;
    private ImageView ratioButton;
    private ImageView blurButton;

    /**
     * Last mode applied. It starts at 1, so a first call with 1 changes nothing and leaves the
     * icons as the layout inflated them.
     */
    private int mode = 1;

    public MirrorBottomBar(Context context) {
        super(context);
        initViews();
    }

    public MirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_mirror_bottom_bar, this, true);
        templateButton = (ImageView) findViewById(R.id.img_bottom_template);
        gradientButton = (ImageView) findViewById(R.id.img_bottom_gradient);
        ratioButton = (ImageView) findViewById(R.id.img_bottom_ratio);
        blurButton = (ImageView) findViewById(R.id.img_bottom_blur);
    }

    public void updateIcons() {
        templateButton.setImageResource(R.mipmap.img_tool_template);
        gradientButton.setImageResource(R.mipmap.img_tool_gradient);
        ratioButton.setImageResource(R.mipmap.img_tool_ratio);
        blurButton.setImageResource(R.mipmap.img_tool_blur);
    }

    public void setCurBottomBarMode(int mode) {
        // Repeated calls with the current mode are skipped, so icons are redrawn only on a change.
        // A value outside 1 to 4 is still stored and leaves every icon unselected.
        if (this.mode != mode) {
            this.mode = mode;
            updateIcons();

            if (mode == 1) {
                templateButton.setImageResource(R.mipmap.img_tool_template_select);
            } else if (mode == 2) {
                gradientButton.setImageResource(R.mipmap.img_tool_gradient_select);
            } else if (mode == 3) {
                ratioButton.setImageResource(R.mipmap.img_tool_ratio_select);
            } else if (mode == 4) {
                blurButton.setImageResource(R.mipmap.img_tool_blur_select);
            }
        }
    }
}
