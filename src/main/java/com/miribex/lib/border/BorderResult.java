package com.miribex.lib.border;

import android.graphics.Bitmap;

/**
 * A frame drawn by BorderProcess: a bitmap of the asked size whose centre is transparent.
 */
public class BorderResult {
    public Bitmap bitmap;

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
