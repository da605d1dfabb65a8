package org.aurona.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows one image through its filter, scaled to fit the view and centred. The filter runs on the
 * next draw after setFilter, setImage or requestRender, so several changes cost one run.
 */
public class GPUImageView extends View {
    private GPUImageFilter filter;
    private Bitmap image;
    private Bitmap rendered;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilter(GPUImageFilter filter) {
        requestRender();
        this.filter = filter;
    }

    /** The caller keeps the bitmap; the view only reads it. */
    public void setImage(Bitmap bitmap) {
        requestRender();
        image = bitmap;
    }

    /** Drops the last result, so the image is filtered again with the filter's current settings. */
    public void requestRender() {
        if (rendered != null && rendered != image) {
            rendered.recycle();
        }
        rendered = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (image == null || image.isRecycled()) {
            return;
        }
        if (rendered == null) {
            rendered = filter == null ? image : filter.apply(image);
        }
        matrix.setRectToRect(new RectF(0, 0, rendered.getWidth(), rendered.getHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        canvas.drawBitmap(rendered, matrix, paint);
    }
}
