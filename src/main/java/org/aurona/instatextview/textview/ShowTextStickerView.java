/*
 * Keeps the labels in the order they were added and draws them in that order, so later labels lie
 * on top; the hit test walks backwards, so the topmost label under the finger wins. The selected
 * field links touches, the selection frame and double taps: a down picks it, moves shift it by the
 * change since lastX and lastY, and a double tap hands it to the owner's editor.
 */
package org.aurona.instatextview.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import org.aurona.lib.sticker.drawonview.StickerCanvasView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the text labels of an InstaTextView. One finger drags a label; a double tap opens it in
 * the text editor. Touches off every label fall through to the views below (the sticker layer).
 */
public class ShowTextStickerView extends View implements StickerCanvasView.StickerCallBack {

    static class TextLabel {
        String text;
        Typeface typeface;
        /**
         * x is the horizontal centre of the text and y its baseline, both in this view's
         * coordinates.
         */
        float x, y;
    }

    /**
     * InstaTextView sets this when it builds its layer; while it is null, double taps open
     * nothing.
     */
    InstaTextView owner;
    protected StickerCanvasView stickerCanvasView;
    private final List<TextLabel> labels = new ArrayList<TextLabel>();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint();
    private final GestureDetector gestureDetector;
    private TextLabel selected;
    /**
     * The position of the previous event, from which each move takes its change.
     */
    private float lastX, lastY;

    public ShowTextStickerView(Context context) {
        super(context);
        textPaint.setColor(Color.WHITE);
        // This is 32 density-independent pixels, so a density of 3.0 gives 96 px text.
        textPaint.setTextSize(32 * getResources().getDisplayMetrics().density);
        textPaint.setShadowLayer(3, 1, 1, Color.BLACK);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // selected already holds the label under the second tap, because onTouchEvent
                // updates it before feeding the detector.
                if (selected != null && owner != null) {
                    owner.editLabel(selected);
                }
                return true;
            }
        });
    }

    /** The sticker layer whose stickers the result shows with the texts. */
    public void setStickerCanvasView(StickerCanvasView stickerCanvasView) {
        this.stickerCanvasView = stickerCanvasView;
    }

    /** A sticker was taken hold of: the label selection goes. */
    @Override
    public void onStickerSelected() {
        selected = null;
        invalidate();
    }

    void addLabel(String text, Typeface typeface) {
        TextLabel label = new TextLabel();
        label.text = text;
        label.typeface = typeface;
        // A new label is centred, so a 1080 by 1920 view puts it at (540, 960). A view not yet
        // laid out puts it at (0, 0).
        label.x = getWidth() / 2f;
        label.y = getHeight() / 2f;
        labels.add(label);
        selected = label;
        invalidate();
    }

    void removeLabel(TextLabel label) {
        // The match is by identity, since TextLabel does not override equals.
        labels.remove(label);
        selected = null;
        invalidate();
    }

    private RectF bounds(TextLabel label) {
        // textPaint is shared, so its typeface is set before measuring; the size depends on it.
        textPaint.setTypeface(label.typeface);
        float half = textPaint.measureText(label.text) / 2;
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // ascent is negative, so the top lies above the baseline. With y = 500, ascent -30 and
        // descent 8, the box runs from 470 to 508.
        return new RectF(label.x - half, label.y + metrics.ascent, label.x + half, label.y + metrics.descent);
    }

    /** Draws the labels, without the selection frame, in this view's coordinates. */
    void drawTexts(Canvas canvas) {
        for (TextLabel label : labels) {
            textPaint.setTypeface(label.typeface);
            // Subtracting half the measured width centres the text on label.x.
            canvas.drawText(label.text, label.x - textPaint.measureText(label.text) / 2, label.y, textPaint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawTexts(canvas);
        if (selected != null) {
            canvas.drawRect(bounds(selected), framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            selected = null;
            // The walk starts at the topmost label and stops at the first hit.
            for (int i = labels.size() - 1; i >= 0 && selected == null; i--) {
                if (bounds(labels.get(i)).contains(event.getX(), event.getY())) {
                    selected = labels.get(i);
                }
            }
            invalidate();
            if (selected == null) {
                // Returning false on a down gives up the whole gesture here, and the gesture
                // detector never sees this down.
                return false;
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected != null) {
            // lastX and lastY were set at the down, so the first move is measured from the touch
            // point.
            selected.x += event.getX() - lastX;
            selected.y += event.getY() - lastY;
            invalidate();
        }
        // Stored after the move is applied, so the next move adds only its own change.
        lastX = event.getX();
        lastY = event.getY();
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
