/*
 * Draws a caller-supplied bitmap stretched into the rectangle from the view's origin to the public
 * width and height fields, which callers assign directly before the view draws.
 */
package com.miribex.lib.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class FramesViewProcess extends View {

    public Bitmap bitmap;

    public int width;
    public int height;

    public FramesViewProcess(Context context) {
        super(context);
    }

    public FramesViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {

        // The bitmap is drawn on every redraw; its owner recycles it when it replaces or drops it.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.onDraw(canvas);
            // A null source rect takes the whole bitmap, scaled to width by height pixels; if
            // either is zero, nothing visible is drawn.
            Rect r = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, r, null);
        }

    }
}
