/*
 * Multiplies the duration of each five-argument startScroll by scaleFactor. For example, a factor
 * of 2 turns 250 ms into 500 ms.
 */
package com.miribex.xmirror.view.home;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 *用来控制滑动速度的scroller
 */
public class SpeedScroller extends Scroller {

    /**
     * A factor of 1 keeps durations unchanged; a scaled duration is truncated to an int.
     */
    private double scaleFactor = 1;

    public SpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScaleFactor(double scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int)(scaleFactor * duration));
    }
}
