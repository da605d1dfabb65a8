package com.miribex.xmirror.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A crop box over an image, which is fitted into the view. The box is free, or keeps a
 * width:height ratio (setFloatRationWH: 0 free, 1 square). Dragging a corner (or, when free, an
 * edge) resizes the box; dragging inside it moves it; the box stays on the image. getCropImage
 * returns the boxed part at the image's own resolution.
 */
public class CropImageView extends View {
    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    private static final int MOVE = 16;
    private final CropOverlayDrawable overlay;
    private final Paint shadePaint = new Paint();
    private Drawable drawable;
    private int imageWidth;
    private int imageHeight;
    /** The box, in image pixels. */
    private final RectF cropRect = new RectF();
    /** Where the image lies in the view, and view pixels per image pixel. */
    private final RectF imageRect = new RectF();
    private float scale;
    private float ratioWH;
    /** The edges a drag moves (LEFT, TOP, RIGHT, BOTTOM bits) or MOVE. */
    private int grab;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        overlay = new CropOverlayDrawable(context);
        shadePaint.setColor(0x99000000);
        // The shade outside the box is drawn through a DIFFERENCE clip, which needs a software
        // layer; setLayerType exists from API 11.
        if (ApiLevel.isApi11OrAbove()) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * The box starts centred, cropWidth x cropHeight image pixels, or over the whole image when
     * they are 0 (cut to the ratio when one is set). null clears the view.
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        this.drawable = drawable;
        imageWidth = 0;
        imageHeight = 0;
        if (drawable != null) {
            Bitmap bitmap = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
            imageWidth = bitmap != null ? bitmap.getWidth() : drawable.getIntrinsicWidth();
            imageHeight = bitmap != null ? bitmap.getHeight() : drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, imageWidth, imageHeight);
        }
        resetBox(cropWidth, cropHeight);
        layoutImage();
        invalidate();
    }

    /** Sets the ratio (0 free) and puts the box back to the largest centred one that fits it. */
    public void setFloatRationWH(float ratioWH) {
        this.ratioWH = ratioWH;
        overlay.setShowMidHandles(ratioWH == 0);
        resetBox(0, 0);
        invalidate();
    }

    /** The boxed part of the image; null without an image or when the box is empty. */
    public Bitmap getCropImage() {
        if (drawable == null) {
            return null;
        }
        int left = Math.round(cropRect.left);
        int top = Math.round(cropRect.top);
        int width = Math.min(Math.round(cropRect.width()), imageWidth - left);
        int height = Math.min(Math.round(cropRect.height()), imageHeight - top);
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap crop = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(crop);
        canvas.translate(-left, -top);
        drawable.draw(canvas);
        return crop;
    }

    private void resetBox(int width, int height) {
        float w = width > 0 ? Math.min(width, imageWidth) : imageWidth;
        float h = height > 0 ? Math.min(height, imageHeight) : imageHeight;
        if (ratioWH > 0) {
            if (w > h * ratioWH) {
                w = h * ratioWH;
            } else {
                h = w / ratioWH;
            }
        }
        cropRect.set((imageWidth - w) / 2, (imageHeight - h) / 2, (imageWidth + w) / 2, (imageHeight + h) / 2);
    }

    /** Fits the image into the view, inset by half a corner handle so the handles show. */
    private void layoutImage() {
        float inset = overlay.getCornerWidth() / 2f;
        scale = imageWidth == 0 ? 0 : Math.min((getWidth() - 2 * inset) / imageWidth,
                (getHeight() - 2 * inset) / imageHeight);
        imageRect.set(0, 0, imageWidth * scale, imageHeight * scale);
        imageRect.offset((getWidth() - imageRect.width()) / 2, (getHeight() - imageRect.height()) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutImage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawable == null || scale <= 0) {
            return;
        }
        canvas.save();
        canvas.translate(imageRect.left, imageRect.top);
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
        RectF box = new RectF(cropRect.left * scale, cropRect.top * scale, cropRect.right * scale, cropRect.bottom * scale);
        box.offset(imageRect.left, imageRect.top);
        canvas.save();
        canvas.clipRect(box, Region.Op.DIFFERENCE);
        canvas.drawRect(imageRect, shadePaint);
        canvas.restore();
        Rect bounds = new Rect();
        box.round(bounds);
        overlay.setBounds(bounds);
        overlay.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null || scale <= 0) {
            return false;
        }
        // The touch in image pixels.
        float x = (event.getX() - imageRect.left) / scale;
        float y = (event.getY() - imageRect.top) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                grab = grabAt(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (grab == MOVE) {
                    moveBox(x - lastX, y - lastY);
                } else if (grab != 0) {
                    dragEdges(x - lastX, y - lastY);
                }
                invalidate();
                break;
            default:
                grab = 0;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    /**
     * The edges within a corner handle's reach of the touch; with a ratio, only a corner (two
     * edges) counts. Elsewhere inside the box the drag moves it.
     */
    private int grabAt(float x, float y) {
        float reach = overlay.getCornerWidth() / scale;
        RectF r = cropRect;
        boolean alongY = y > r.top - reach && y < r.bottom + reach;
        boolean alongX = x > r.left - reach && x < r.right + reach;
        int edges = 0;
        if (alongY && Math.abs(x - r.left) < reach) {
            edges |= LEFT;
        } else if (alongY && Math.abs(x - r.right) < reach) {
            edges |= RIGHT;
        }
        if (alongX && Math.abs(y - r.top) < reach) {
            edges |= TOP;
        } else if (alongX && Math.abs(y - r.bottom) < reach) {
            edges |= BOTTOM;
        }
        boolean corner = (edges & (LEFT | RIGHT)) != 0 && (edges & (TOP | BOTTOM)) != 0;
        if (edges != 0 && (ratioWH == 0 || corner)) {
            return edges;
        }
        return r.contains(x, y) ? MOVE : 0;
    }

    private void moveBox(float dx, float dy) {
        dx = Math.max(-cropRect.left, Math.min(dx, imageWidth - cropRect.right));
        dy = Math.max(-cropRect.top, Math.min(dy, imageHeight - cropRect.bottom));
        cropRect.offset(dx, dy);
    }

    /**
     * Moves the grabbed edges, stopping at the image's sides. With a ratio the height follows the
     * width, from the corner opposite the grabbed one. A step that would leave the image or make the
     * box smaller than a handle is dropped.
     */
    private void dragEdges(float dx, float dy) {
        RectF r = new RectF(cropRect);
        if ((grab & LEFT) != 0) {
            r.left = Math.max(0, r.left + dx);
        }
        if ((grab & RIGHT) != 0) {
            r.right = Math.min(imageWidth, r.right + dx);
        }
        if ((grab & TOP) != 0) {
            r.top = Math.max(0, r.top + dy);
        }
        if ((grab & BOTTOM) != 0) {
            r.bottom = Math.min(imageHeight, r.bottom + dy);
        }
        if (ratioWH > 0) {
            if ((grab & TOP) != 0) {
                r.top = r.bottom - r.width() / ratioWH;
            } else {
                r.bottom = r.top + r.width() / ratioWH;
            }
        }
        float min = overlay.getCornerWidth() / scale;
        if (r.width() >= min && r.height() >= min && r.top >= 0 && r.bottom <= imageHeight) {
            cropRect.set(r);
        }
    }
}
