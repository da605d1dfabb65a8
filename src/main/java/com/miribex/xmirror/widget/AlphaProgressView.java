/*
 * Draws a round progress indicator: a translucent dark disc, a faint half-ring on the left side, a
 * white arc filling part of that half-ring in proportion to progress, and the progress number
 * centred on top. setProgress stores the value and invalidates. onDraw then rebuilds both
 * rectangles and the text size from the current width and height on every pass. The stroke width
 * is converted from dp once in the constructor, and the paints and the insets share it.
 */
package com.miribex.xmirror.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import org.aurona.lib.screen.ScreenInfoUtil;

public class AlphaProgressView extends View {

    private int strokeWidth = 7;
    private Paint trackPaint;
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint textPaint;

    private RectF ovalRect;
    private RectF arcRect;
    private Rect textBounds;

    private int progress;

    public AlphaProgressView(Context context) {
        super(context);
        // Converts the default of 7 dp to pixels. This must happen before the ring and progress
        // paints read strokeWidth, because they copy the value when they are set up.
        strokeWidth = ScreenInfoUtil.dip2px(getContext(), strokeWidth);
        trackPaint = new Paint();
        trackPaint.setColor(Color.rgb(55, 55, 55));
        trackPaint.setAlpha(122);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(Color.WHITE);
        ringPaint.setAlpha(130);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(Color.WHITE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);

        ovalRect = new RectF();
        arcRect = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc is inset by a whole stroke width, so the ring sits just outside it. The arc
        // rectangle is inset by half a stroke so that the stroke, which is centred on the path,
        // stays inside the view bounds.
        ovalRect.set(0 + strokeWidth, 0 + strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        arcRect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);

        canvas.drawArc(ovalRect, 0, 360, true, trackPaint);
        // Canvas angles run clockwise from three o'clock, so starting at 90 (bottom) and sweeping
        // 180 traces the left half up to the top.
        canvas.drawArc(arcRect, 90, 180, false, ringPaint);

        // Integer mapping of 0–100 onto 0–180 degrees; progress 50 gives 90, which ends the arc at
        // the leftmost point. No clamping is applied, so 150 would give 270.
        int sweepAngle = progress * 180 / 100;
        canvas.drawArc(arcRect, 90, sweepAngle, false, progressPaint);

        // Text height is a third of the width. getTextBounds measures from the baseline origin,
        // where top is negative, so subtracting left and top moves the glyphs' visible box to the
        // centre.
        textPaint.setTextSize(getWidth() / 3);
        String str = "" + progress;
        textPaint.getTextBounds(str, 0, str.length(), textBounds);
        canvas.drawText(str, (getWidth() - textBounds.width()) / 2 - textBounds.left, (getHeight() - textBounds.height()) / 2 - textBounds.top, textPaint);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }
}
