package com.miribex.lib.frames;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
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

        // On API 16 and above the first draw recycles the bitmap, so later redraws skip this block
        // until a new bitmap is assigned.
        if (bitmap != null && !bitmap.isRecycled()) {
            super.onDraw(canvas);
            // Scales the whole bitmap into width by height from the top-left; zero in either draws
            // nothing.
            Rect r = new Rect(0, 0, width, height);
            canvas.drawBitmap(bitmap, null, r, null);
            // The bitmap is drawn once and then released
            if (Build.VERSION.SDK_INT >= 16) {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        }

    }
}
