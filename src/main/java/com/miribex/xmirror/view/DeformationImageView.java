/*
 * ImageView that draws its bitmap either through the normal image matrix or through a 20×20 bitmap
 * mesh that warp pushes outward or inward around the center. setImageBitmap stores the bitmap, and
 * setDef(true) rebuilds the mesh, so setDef must come before warp. onDraw and getDisplayBitmap
 * share the same drawing steps: an optional horizontal mirror, then mesh or matrix drawing.
 * maxScale records how far warp grew the mesh so drawing can shrink it back into view.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DeformationImageView extends ImageView {
    private Bitmap bitmap;
    private final int gridColumns = 20;
    private final int gridRows = 20;
    /**
     * A 20×20 mesh has 21 vertices per side, so 441 points; each array stores x,y pairs, 882
     * floats.
     */
    private final int pointCount = (gridColumns + 1) * (gridRows + 1);
    private final float[] meshPoints = new float[pointCount * 2];
    private final float[] originPoints = new float[pointCount * 2];
    private float maxScale = 1f;
    private Matrix matrix;
    private boolean deformEnabled = false;
    private boolean mirror = false;
    /**
     * Half the bitmap diagonal, set by initGrid and used by warp.
     */
    float radius;

    public DeformationImageView(Context context) {
        super(context);
    }

    public DeformationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lays out vertices relative to the bitmap center. For a 200×100 bitmap, the first point is
     * (-100, -50) and the last is (100, 50). Without a live bitmap nothing changes.
     */
    public void initGrid() {
        if (bitmap == null || bitmap.isRecycled()) return;
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        radius = (float) Math.sqrt(width * width + height * height) * 0.5f;
        int index = 0;

        for (int y = 0; y <= gridRows; y++) {
            float fy = height * y / gridRows;
            for (int x = 0; x <= gridColumns; x++) {
                float fx = width * x / gridColumns;
                originPoints[index * 2 + 0] = meshPoints[index * 2 + 0] = fx - width * 0.5f;
                originPoints[index * 2 + 1] = meshPoints[index * 2 + 1] = fy - height * 0.5f;
                index++;
            }
        }
    }

    /**
     * Requires a bitmap and a prior initGrid. For a point at distance d, t = sin(dπ/2r)·r/d, which
     * is at least 1 inside the bitmap: d = r/2 gives t ≈ 1.414, a corner at d = r gives 1. The
     * point moves by (t−1)·x outward times ratio, and a negative ratio pulls it inward.
     */
    public void warp(float ratio) {
        float xOffset = bitmap.getWidth() / 2;
        float yOffset = bitmap.getHeight() / 2;
        for (int i = 0; i < pointCount * 2; i += 2) {
            float x = originPoints[i + 0];
            float y = originPoints[i + 1];
            float distance = (float) Math.sqrt(x * x + y * y);
            float t = (float) Math.sin(distance * Math.PI / (2f * radius)) * radius / distance;

            // At the exact center d = 0 makes t NaN, but the x != 0 and y != 0 checks keep dx and
            // dy at 0.
            float xd = x != 0 ? x * t : 0f;
            float dx = x != 0 ? Math.abs(Math.abs(xd) - Math.abs(x)) * (x / Math.abs(x)) : 0;
            float dy = y != 0 ? Math.abs(Math.abs((t * y)) - Math.abs(y)) * (y / Math.abs(y)) : 0;
            float deltaX = x + dx * ratio;
            float deltaY = y + dy * ratio;
            // Adds the half-size offset back because drawBitmapMesh expects coordinates from the
            // bitmap's top-left.
            meshPoints[i + 0] = deltaX + xOffset;
            meshPoints[i + 1] = deltaY + yOffset;
            // Index 200 is vertex 100, row 4 and column 16. maxScale only tracks that vertex's
            // growth and only rises until resetScale.
            if (distance > 0 && i == 200) {
                float scale = (float)Math.sqrt(deltaX * deltaX + deltaY * deltaY)/distance;
                if (scale > maxScale) {
                    maxScale = scale;
                }
            }
        }
        invalidate();
    }

    public void resetScale() {
        maxScale = 1;
    }

    /**
     * Renders the current state into a new bitmap the size of the source. The mirror pivot uses
     * the view size. Throws if no bitmap is set.
     */
    public Bitmap getDisplayBitmap() {
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas canvas = new Canvas(result);
        if (mirror){
            // Flipping vertically and then rotating 180° about the same pivot gives a horizontal
            // mirror.
            canvas.scale(1, -1, getWidth() / 2, getHeight() / 2);
            canvas.rotate(180, getWidth() / 2, getHeight() / 2);
        }
        if (deformEnabled) {
            if (maxScale > 1) {
                // Shrinks the expanded mesh back; for example, maxScale 1.25 draws at 0.8.
                canvas.scale(1 / maxScale, 1 / maxScale, getWidth() / 2, getHeight() / 2);
            }
            canvas.drawBitmapMesh(bitmap, gridColumns, gridRows, meshPoints, 0, null, 0, null);
        } else {
            canvas.drawBitmap(bitmap, matrix, paint);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mirror){
            canvas.scale(1, -1, getWidth() / 2, getHeight() / 2);
            canvas.rotate(180, getWidth() / 2, getHeight() / 2);
        }
        if (deformEnabled) {
            if (maxScale > 1) {
                canvas.scale(1 / maxScale, 1 / maxScale, getWidth() / 2, getHeight() / 2);
            }
            canvas.drawBitmapMesh(bitmap, gridColumns, gridRows, meshPoints, 0, null, 0, null);
        } else {
            // Non-deformed drawing falls back to ImageView, which applies the image matrix.
            super.onDraw(canvas);
        }
    }

    /**
     * Enabling rebuilds the grid, discarding any earlier warp.
     */
    public void setDef(boolean def) {
        this.deformEnabled = def;
        if (def) initGrid();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        // Kept so getDisplayBitmap can draw with the same matrix.
        this.matrix = matrix;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }
}
