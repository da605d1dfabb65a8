/*
 * Holds a list of bitmap stickers, each placed by its own Matrix, and draws them in the order
 * added, the last on top. Touch handling picks the topmost sticker under the first finger and
 * makes it the selected one, then moves it or scales it by the change in distance between two
 * fingers. The last touch position and finger distance are kept between events to compute each
 * step. drawStickers renders the stickers without the frame, so the same stickers can be drawn
 * onto another canvas.
 */
package org.aurona.lib.sticker.drawonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The sticker layer over the picture. A sticker is put in the middle; one finger drags the
 * touched sticker, two fingers scale it. The touched sticker is framed on screen.
 */
public class StickerCanvasView extends View {

    /** Told when the user takes hold of a sticker. */
    public interface StickerCallBack {
        void onStickerSelected();
    }

    private static class Sticker {
        /**
         * Drawn as given and never recycled here; the caller keeps ownership.
         */
        Bitmap bitmap;
        final Matrix matrix = new Matrix();
    }

    private final List<Sticker> stickers = new ArrayList<Sticker>();
    /**
     * Bitmap filtering smooths stickers that the matrix scales.
     */
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint();
    /**
     * The sticker framed on screen and moved by touch: the last one added, or the one under the
     * latest first finger.
     */
    private Sticker selected;
    private StickerCallBack stickerCallBack;
    /**
     * Last first-pointer position and last distance between two fingers; a span of 0 means no
     * pinch is in progress.
     */
    private float lastX, lastY, lastSpan;

    public StickerCanvasView(Context context) {
        this(context, null);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2);
    }

    /** Empties the layer. */
    public void init() {
        stickers.clear();
        selected = null;
    }

    public void refresh() {
        invalidate();
    }

    public void setStickerCallBack(StickerCallBack stickerCallBack) {
        this.stickerCallBack = stickerCallBack;
    }

    /** Puts the sticker in the middle, its longer side a third of the layer's shorter side. */
    public void addSticker(Bitmap bitmap) {
        Sticker sticker = new Sticker();
        sticker.bitmap = bitmap;
        int w = getWidth(), h = getHeight();
        if (w > 0 && h > 0) {
            // Scale from the view size. In a 900x600 layer a 400x200 bitmap gets 600 / 3 / 400 =
            // 0.5, so it becomes 200x100 and is moved to (350, 250). Before layout, with a zero
            // size, the matrix stays identity and the sticker sits at the top left at full size.
            float scale = Math.min(w, h) / 3f / Math.max(bitmap.getWidth(), bitmap.getHeight());
            sticker.matrix.setScale(scale, scale);
            sticker.matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
        }
        stickers.add(sticker);
        // A new sticker becomes the selected one without calling the callback.
        selected = sticker;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    /** Draws the stickers, without the selection frame, in this layer's coordinates. */
    public void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.drawBitmap(sticker.bitmap, sticker.matrix, bitmapPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStickers(canvas);
        if (selected != null) {
            canvas.drawRect(bounds(selected), framePaint);
        }
    }

    private RectF bounds(Sticker sticker) {
        RectF rect = new RectF(0, 0, sticker.bitmap.getWidth(), sticker.bitmap.getHeight());
        // An axis-aligned box of the mapped bitmap; the frame and hit-testing both use it.
        sticker.matrix.mapRect(rect);
        return rect;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Touches off every sticker fall through to the views below. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                selected = null;
                // Searches from the end of the list, so the topmost of any overlapping stickers
                // wins.
                for (int i = stickers.size() - 1; i >= 0 && selected == null; i--) {
                    if (bounds(stickers.get(i)).contains(event.getX(), event.getY())) {
                        selected = stickers.get(i);
                    }
                }
                invalidate();
                if (selected == null) {
                    // Returning false on the down event means this view gets no more events of the
                    // gesture, so the touch reaches the views below.
                    return false;
                }
                if (stickerCallBack != null) {
                    stickerCallBack.onStickerSelected();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch from the current finger distance.
                lastSpan = span(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return false;
                }
                // The lastSpan check avoids dividing by zero after a finger lifts. A span growing
                // from 100 to 150 scales by 1.5 about the midpoint of the two fingers.
                if (event.getPointerCount() > 1 && lastSpan > 0) {
                    float span = span(event);
                    selected.matrix.postScale(span / lastSpan, span / lastSpan,
                            (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    lastSpan = span;
                } else {
                    // One finger moves the sticker by the pointer's movement since the last event.
                    selected.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                }
                // Updated after a pinch too, so returning to a one-finger drag does not jump.
                lastX = event.getX();
                lastY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Ends the pinch; further moves drag until another finger goes down.
                lastSpan = 0;
                // The drag goes on from the finger that stays down: index 1 when index 0 lifted,
                // otherwise index 0.
                int up = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(up);
                lastY = event.getY(up);
                return true;
            default:
                return selected != null;
        }
    }
}
