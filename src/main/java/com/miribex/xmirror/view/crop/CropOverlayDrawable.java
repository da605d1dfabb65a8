/*
 * Draws a crop frame: a rectangle with a rule-of-thirds grid, a corner image at each of the four
 * corners and, when enabled, a handle at the middle of each edge. setBounds(Rect) grows the given
 * rectangle by half a corner image on every side. draw then insets the bounds by the same half, so
 * the frame lines fall on the caller's rectangle and the corner images sit centred on its corners.
 * Only the Rect overload of setBounds is overridden, so the four-int overload sets the bounds
 * without this growth.
 */
package com.miribex.xmirror.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.miribex.xmirror.R;

public class CropOverlayDrawable extends Drawable{
    private Context context;
    private Paint linePaint = new Paint();
    private Drawable cornerDrawable;
    private Drawable hHandleDrawable;
    private Drawable vHandleDrawable;
    /**
     * Defaults to false; setShowMidHandles changes it and draw reads it on each pass.
     */
    private boolean showMidHandles = false;

    public int getHHandleWidth(){
        return hHandleDrawable.getIntrinsicWidth();
    }

    public CropOverlayDrawable(Context context){
        // The setColor call below replaces this ARGB value, so lines are drawn in opaque white.
        linePaint.setARGB(200, 50, 50, 50);
        linePaint.setStrokeWidth(1.0F);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        this.context = context;
        // Runs after the context field is assigned, because initDrawables reads it to load the
        // images.
        initDrawables();
    }

    private void initDrawables(){
        cornerDrawable = context.getResources().getDrawable(R.mipmap.ui_crop_clip_point);;
        hHandleDrawable = context.getResources().getDrawable(R.mipmap.ui_crop_clip_hpoint);
        vHandleDrawable = context.getResources().getDrawable(R.mipmap.ui_crop_clip_vpoint);
    }

    public void setShowMidHandles(boolean showMidHandles){
        this.showMidHandles = showMidHandles;
    }

    public int getHHandleHeight(){
        return hHandleDrawable.getIntrinsicHeight();
    }

    public int getCornerWidth(){
        return cornerDrawable.getIntrinsicWidth();
    }

    public int getCornerHeight(){
        return cornerDrawable.getIntrinsicHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        int left = getBounds().left;
        int top = getBounds().top;
        int right = getBounds().right;
        int bottom = getBounds().bottom;
        // The frame is inset by half a corner image so its lines pass through the corner centres.
        // For example, bounds 0..200 with a 40-pixel corner give realLeft 20, realRight 180 and
        // width 160, with the third lines at x 73 and 126.
        int realLeft = left+cornerDrawable.getIntrinsicWidth()/2;
        int realTop = top+cornerDrawable.getIntrinsicHeight()/2;
        int realRight = right-cornerDrawable.getIntrinsicWidth()/2;
        int realBottom = bottom-cornerDrawable.getIntrinsicHeight()/2;
        int width = realRight-realLeft;
        int height = realBottom-realTop;
        canvas.drawRect(new Rect (realLeft,realTop,realRight,realBottom), linePaint);
        canvas.drawLine(realLeft+width/3,realTop,realLeft+width/3,realBottom,linePaint);
        canvas.drawLine(realLeft+width*2/3,realTop,realLeft+width*2/3,realBottom,linePaint);
        canvas.drawLine(realLeft,realTop+height/3,realRight,realTop+height/3,linePaint);
        canvas.drawLine(realLeft,realTop+height*2/3,realRight,realTop+height*2/3,linePaint);
        // One corner drawable is moved and drawn four times, so each setBounds must come right
        // before its own draw call.
        cornerDrawable.setBounds(left,top,left+cornerDrawable.getIntrinsicWidth(),top+cornerDrawable.getIntrinsicHeight());
        cornerDrawable.draw(canvas);
        cornerDrawable.setBounds(right-cornerDrawable.getIntrinsicWidth(),top,right,top+cornerDrawable.getIntrinsicHeight());
        cornerDrawable.draw(canvas);
        cornerDrawable.setBounds(left,bottom-cornerDrawable.getIntrinsicHeight(),left+cornerDrawable.getIntrinsicWidth(),bottom);
        cornerDrawable.draw(canvas);
        cornerDrawable.setBounds(right-cornerDrawable.getIntrinsicWidth(),bottom-cornerDrawable.getIntrinsicHeight(),right,bottom);
        cornerDrawable.draw(canvas);
        if(showMidHandles) {
            int midX = (realLeft + realRight) / 2;
            int midY = (realTop + realBottom) / 2;
            // Each half-extent is a third of the intrinsic size, so a handle covers two thirds of
            // its image. For example, a 30-pixel-wide image gives hwidth 10 and a 20-pixel handle
            // centred on midX.
            int hwidth = getHHandleWidth() / 3;
            int hheight = getHHandleHeight() / 3;
            hHandleDrawable.setBounds(midX - hwidth, realTop - hheight, midX + hwidth, realTop + hheight);
            hHandleDrawable.draw(canvas);
            hHandleDrawable.setBounds(midX - hwidth, realBottom - hheight, midX + hwidth, realBottom + hheight);
            hHandleDrawable.draw(canvas);
            // The side handles use the horizontal handle's sizes with width and height swapped,
            // centred on the left and right frame lines.
            vHandleDrawable.setBounds(realLeft - hheight, midY - hwidth, realLeft + hheight, midY + hwidth);
            vHandleDrawable.draw(canvas);
            vHandleDrawable.setBounds(realRight - hheight, midY - hwidth, realRight + hheight, midY + hwidth);
            vHandleDrawable.draw(canvas);
        }
    }
    public boolean isShowMidHandles() {
        return showMidHandles;
    }

    /**
     * Alpha is ignored; the paint and images keep their own alpha.
     */
    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // UNKNOWN makes no claim about transparency, which fits a frame drawn over other content.
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setBounds(Rect bounds) {
        // For example, a rectangle from 20 to 180 with a 40-pixel corner becomes 0 to 200, and
        // draw's inset brings the frame lines back to 20 and 180.
        super.setBounds(new Rect(bounds.left-getCornerWidth()/2,bounds.top-getCornerHeight()/2,
                bounds.right+getCornerWidth()/2,bounds.bottom+getCornerHeight()/2));
    }
}
