package com.miribex.stylephotomirror.widget.bg;

import android.graphics.drawable.GradientDrawable;

import org.aurona.lib.resource.WBRes;

/**
 * A gradient background: its colours, their direction and the gradient type, with an icon.
 */
public class BgGradientRes extends WBRes {

    private int[] colors;
    private GradientDrawable.Orientation orientation;
    private int gradientType;

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
    }

    public void setGradientType(int gradientType) {
        this.gradientType = gradientType;
    }
}
