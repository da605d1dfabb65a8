package com.miribex.stylephotomirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * A mirror tile: shows a bitmap stretched over the whole view, flipped left to right on request,
 * and renders what it shows at another width for export.
 */
public class CustomImageView extends ImageView {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private boolean reverse;
    private String name;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A name for telling the tiles apart while debugging. */
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageBitmap(bitmap, false);
    }

    /** reverse: the bitmap is shown flipped left to right. The caller keeps ownership of bitmap. */
    public void setImageBitmap(Bitmap bitmap, boolean reverse) {
        this.bitmap = bitmap;
        this.reverse = reverse;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTile(canvas, getWidth(), getHeight());
    }

    private void drawTile(Canvas canvas, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (reverse) {
            matrix.postScale(-1f, 1f, width / 2f, 0f);
        }
        canvas.drawBitmap(bitmap, matrix, paint);
    }

    /**
     * What the tile shows, width pixels wide at the tile's aspect ratio (from its layout params
     * before the first layout). The caller owns the result.
     */
    public Bitmap createScaledBitmap(int width) {
        ViewGroup.LayoutParams params = getLayoutParams();
        int viewWidth = getWidth() > 0 ? getWidth() : params.width;
        int viewHeight = getHeight() > 0 ? getHeight() : params.height;
        int height = Math.max(1, Math.round((float) width * viewHeight / viewWidth));
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawTile(new Canvas(result), width, height);
        return result;
    }
}
