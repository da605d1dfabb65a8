/*
 * Draws a round progress indicator: a translucent dark disc, a faint left half-ring, a progress
 * arc along that half-ring, and the value as centred text. The progress arc is painted with a
 * vertical three-colour gradient instead of plain white. The gradient needs the view height, so
 * onDraw builds it lazily the first time it runs. setProgress stores the value and invalidates the
 * view to trigger that drawing.
 */
package com.miribex.xmirror.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import org.aurona.lib.screen.ScreenInfoUtil;

public class HueProgressView extends View {

    private int strokeWidth = 7;
    private Paint trackPaint;
    private Paint ringPaint;
    private Paint progressPaint;
    private Paint textPaint;
    /**
     * Built once and never rebuilt, so if the height changes later the arc still uses the gradient
     * sized for the first height.
     */
    private LinearGradient gradient;

    private RectF ovalRect;
    private RectF arcRect;
    private Rect textBounds;

    private int progress;

    public HueProgressView(Context context) {
        super(context);
        // Converts 7 dp to pixels before the paints copy the stroke width.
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
        // The disc is inset by a full stroke and the arc by half a stroke, so the centred stroke
        // stays inside the bounds.
        ovalRect.set(0 + strokeWidth, 0 + strokeWidth, getWidth() - strokeWidth, getHeight() - strokeWidth);
        arcRect.set(0 + strokeWidth / 2, 0 + strokeWidth / 2, getWidth() - strokeWidth / 2, getHeight() - strokeWidth / 2);

        canvas.drawArc(ovalRect, 0, 360, true, trackPaint);
        // The shader is built here rather than in the constructor because getHeight() is 0 until
        // layout.
        if (gradient == null) {
            final int[] COLORS = {Color.rgb(43, 153, 255), Color.rgb(246, 203, 5), Color.rgb(255, 34, 23)};
            // The gradient runs from the top (y=0) to the bottom. With null positions the colours
            // are evenly spaced: blue at the top, yellow in the middle, red at the bottom. Because
            // the arc starts at the bottom and sweeps up the left side, it begins red and turns
            // bluer as progress grows.
            gradient = new LinearGradient(0.0f, 0.0f, 0.0f, this.getHeight(), COLORS, null, Shader.TileMode.REPEAT);
            progressPaint.setShader(gradient);
        }
        canvas.drawArc(arcRect, 90, 180, false, ringPaint);

        // Integer mapping of 0–100 onto 0–180 degrees; 50 gives 90, ending at the leftmost point,
        // and values are not clamped.
        int sweepAngle = progress * 180 / 100;
        canvas.drawArc(arcRect, 90, sweepAngle, false, progressPaint);

        // Text height is a third of the width. Subtracting the bounds' left and top, which are
        // measured from the baseline, centres the visible glyph box.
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
