/*
 * Side-by-side mirror preview: two DeformationImageViews show the same scaled bitmap, with the
 * right one mirrored horizontally. Callers set mainWidth first, then setBitmap, which sizes both
 * views, then setSelectIndex and setProgress. The selected index picks one of three effects:
 * page-curl matrices, mesh deformation or a rotate-scale matrix, each applied identically to both
 * views. createPreview composites both rendered halves into a square bitmap.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;
import com.miribex.xmirror.widget.BitmapUtils;
import com.miribex.xmirror.widget.PageCurlMatrix;

public class DeformationView extends RelativeLayout {
    private DeformationImageView leftView, rightView;

    /**
     * Scaled copy owned here; it is recycled on the next setBitmap.
     */
    private Bitmap bitmap;
    private int mainWidth;
    private int halfWidth;
    private int imageHeight;
    private int selectIndex;
    private Context context;

    /**
     * Ratio of halfWidth to the source width, set by setImageViewParam.
     */
    private float scale;

    public DeformationView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public DeformationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_deformation, this, true);

        leftView = (DeformationImageView) findViewById(R.id.imageView1);
        rightView = (DeformationImageView) findViewById(R.id.imageView2);
    }

    /**
     * With mainWidth 1000, halfWidth 500, imageHeight 750 and preview 200, this gives w = 100, h =
     * 150 and y = 25. The left half fills x 0–100 and the right half x 100–200. Each
     * getDisplayBitmap call allocates a new bitmap.
     */
    public Bitmap createPreview(int previewWidth) {
        Paint paint = new Paint();
        Bitmap targetBitmap = Bitmap.createBitmap(previewWidth, previewWidth, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(targetBitmap);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);
        int w = (int) (halfWidth / (float) mainWidth * previewWidth);
        int h = (int) (imageHeight / (float) mainWidth * previewWidth);
        int y = (previewWidth - h) / 2;
        Bitmap bitmapLeft = leftView.getDisplayBitmap();
        Bitmap bitmapRight = rightView.getDisplayBitmap();
        if (bitmapLeft != null && !bitmapLeft.isRecycled()) {
            canvas.drawBitmap(bitmapLeft, null, new Rect(0, y, w, h + y), paint);
        }
        if (bitmapRight != null && !bitmapRight.isRecycled()) {
            canvas.drawBitmap(bitmapRight, null, new Rect(w, y, previewWidth, h + y), paint);
        }
        return targetBitmap;
    }

    public void refreshViews() {
        BitmapUtils.recycleImageView(leftView);
        BitmapUtils.recycleImageView(rightView);
    }

    /**
     * Progress 0.5 is the neutral point. Index 0: 0 gives warpStart(1), 0.25 gives warpStart(0.5),
     * 0.5 gives warpEnd(0). Index 1: 0 gives −1, 1 gives 1. Index 2: 0 gives 1, 1 gives −1. Other
     * indices do nothing.
     */
    public void setProgress(float progress) {
        if (selectIndex == 0) {
            if (progress < 0.5f) {
                warpStart(1 - progress * 2);
            } else {
                warpEnd((progress - 0.5f) * 2);
            }
        } else if (selectIndex == 1) {
            if (progress < 0.5f) {
                applyDeformation(-(0.5f - progress) * 2);
            } else {
                applyDeformation((progress - 0.5f) * 2);
            }
        } else if (selectIndex == 2) {
            if (progress < 0.5f) {
                warpCenter(1 - progress * 2);
            } else {
                warpCenter(-(progress - 0.5f) * 2);
            }
        }

    }

    public void warpStart(float delta) {
        Matrix matrix = PageCurlMatrix.foldRightMatrix(delta, halfWidth, imageHeight);
        // Switching back to matrix drawing so the fold matrix takes effect.
        leftView.setDef(false);
        rightView.setDef(false);
        leftView.setImageMatrix(matrix);
        rightView.setImageMatrix(matrix);
    }

    public void warpEnd(float delta) {
        Matrix matrix = PageCurlMatrix.foldBottomMatrix(delta, halfWidth, imageHeight);
        leftView.setDef(false);
        rightView.setDef(false);
        leftView.setImageMatrix(matrix);
        rightView.setImageMatrix(matrix);
    }

    /**
     * resetScale before warp makes maxScale reflect only this ratio, and setDef(true) rebuilds the
     * grid each call.
     */
    public void applyDeformation(float delta) {
        leftView.setDef(true);
        rightView.setDef(true);
        leftView.resetScale();
        rightView.resetScale();
        leftView.warp(delta);
        rightView.warp(delta);
    }

    public void warpCenter(float delta) {
        Matrix matrix = PageCurlMatrix.rotateScaleMatrix(delta, halfWidth, imageHeight);
        leftView.setDef(false);
        rightView.setDef(false);
        leftView.setImageMatrix(matrix);
        rightView.setImageMatrix(matrix);
    }

    /**
     * Needs mainWidth set beforehand. The source is recycled at the end, so the caller must not
     * use it afterwards. The fresh identity matrices clear any earlier effect.
     */
    public void setBitmap(Bitmap source) {
        BitmapUtils.recycle(bitmap);
        int w = source.getWidth();
        int h = source.getHeight();
        setImageViewParam(w, h);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        bitmap = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);

        leftView.setImageBitmap(bitmap);
        rightView.setImageBitmap(bitmap);
        leftView.setMirror(false);
        rightView.setMirror(true);
        leftView.setScaleType(ImageView.ScaleType.MATRIX);
        rightView.setScaleType(ImageView.ScaleType.MATRIX);
        leftView.setImageMatrix(new Matrix());
        rightView.setImageMatrix(new Matrix());

        BitmapUtils.recycle(source);
    }

    /**
     * With mainWidth 1000 and an 800×1200 image, halfWidth is 500, height 750, scale 0.625 and
     * topMargin 125. The height is capped at mainWidth so the pair fits a square area, while scale
     * still comes from width alone.
     */
    public void setImageViewParam(int imageWidth, int imageHeight) {
        int halfWidth = mainWidth / 2;
        int imageHeight_new = (int) (imageHeight / (float) imageWidth * halfWidth);
        if (imageHeight_new > mainWidth) {
            imageHeight_new = mainWidth;
        }
        this.halfWidth = halfWidth;
        this.imageHeight = imageHeight_new;
        this.scale = this.halfWidth / (float) imageWidth;

        RelativeLayout.LayoutParams layoutLeft = (LayoutParams) leftView.getLayoutParams();
        RelativeLayout.LayoutParams layoutRight = (LayoutParams) rightView.getLayoutParams();

        layoutLeft.width = halfWidth;
        layoutLeft.height = imageHeight_new;
        layoutLeft.leftMargin = 0;
        layoutLeft.topMargin = (mainWidth - imageHeight_new) / 2;

        layoutRight.width = halfWidth;
        layoutRight.height = imageHeight_new;
        layoutRight.leftMargin = halfWidth;
        layoutRight.topMargin = (mainWidth - imageHeight_new) / 2;
    }

    public void setMainWidth(int mainWidth) {
        this.mainWidth = mainWidth;
    }

    /**
     * Resets to progress 0; for index 0 that applies warpStart(1).
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        setProgress(0);
    }
}
