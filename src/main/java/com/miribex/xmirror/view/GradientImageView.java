/*
 * ImageView that draws its own bitmap stretched to the view bounds with one shared Paint. The
 * alpha, hue and xfermode setters each update that Paint and redraw. Whichever of the setters or
 * onDraw runs first creates the Paint lazily. setImageBitmap takes ownership and recycles a
 * previously held, different bitmap.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.miribex.xmirror.manager.res.HueFilters;

public class GradientImageView extends ImageView {


    Bitmap image;
    Paint paint;
    PorterDuffXfermode xfermode;
    PaintFlagsDrawFilter drawFilter;

    /**
     * Default paint alpha. setAlphaValue replaces it with half the given value.
     */
    int alpha = 0x7f;
    int tintColor = 0;

    public GradientImageView(Context context) {
        super(context);
        // Draw filter that adds anti-aliasing and bitmap filtering to every draw in onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public GradientImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradientImageView(Context context, AttributeSet attrs,
                       int defStyle) {
        super(context, attrs, defStyle);

        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    /**
     * Recycles and drops the held bitmap. Later draws then skip drawing.
     */
    public void recycleImage() {
        if (image != null && !image.isRecycled())
            image.recycle();
        image = null;
    }

    public void setAlphaValue(int value) {
        // Halves and truncates: 255 becomes 127, 100 becomes 50.
        alpha = (int) (value * 0.5f);
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
        }
        paint.setAlpha(alpha);
        invalidate();
    }

    public void setTint(int value) {
        tintColor = value;
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setAlpha(alpha);
            paint.setFilterBitmap(true);
        }
        // Value is taken as hue degrees, clamped to ±180, and replaces any earlier color filter.
        paint.setColorFilter(HueFilters.createHueFilter(value));
        invalidate();
    }

    public Bitmap getImageBitmap() {
        return image;
    }

    /**
     * Returns the live paint, which is null before any setter or draw; changes to it show on the
     * next draw.
     */
    public Paint getLeakPaint() {
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setAlpha(alpha);
            paint.setFilterBitmap(true);
        }
        canvas.setDrawFilter(drawFilter);
        // Skips drawing before layout or without an image. The Rect stretches the whole bitmap to
        // the view, ignoring aspect ratio.
        if (getWidth() > 0 && getHeight() > 0 && image != null) {
            canvas.drawBitmap(image, null, new Rect(0, 0, getWidth(), getHeight()), paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // A different bitmap recycles the old one, so callers must not reuse it. Passing the same
        // bitmap keeps it. super.setImageBitmap is not called, so ImageView's drawable is
        // unaffected.
        if (image != bm) {
            if (image != null && !image.isRecycled()) {
                image.recycle();
                image = null;
            }
        }
        image = bm;
        invalidate();
    }

    public void setPaintXfermode(PorterDuffXfermode xfermode)
    {
        if (paint == null){
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setAntiAlias(true);
            paint.setAlpha(alpha);
            paint.setFilterBitmap(true);
        }
        this.xfermode = xfermode;
        // Stored and set on the paint; it takes effect at the next draw.
        paint.setXfermode(this.xfermode);
        invalidate();
    }
    
}
