package org.aurona.lib.border.view;

import android.content.Context;
import android.util.AttributeSet;

import com.miribex.lib.border.BorderProcess;
import com.miribex.lib.border.TBorderRes;
import com.miribex.lib.frames.FramesViewProcess;

/**
 * The border layer over the X Mirror view (frame_fv in view_mirror): FramesViewProcess draws the
 * border bitmap; this sets it from a frame resource and frees it.
 */
public class WBBorderViewProcess extends FramesViewProcess {

    public WBBorderViewProcess(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the border by res drawn at this view's size; null clears it. */
    public void setBorderRes(TBorderRes res, boolean selected) {
        dispose();
        if (res != null && getWidth() > 0 && getHeight() > 0) {
            width = getWidth();
            height = getHeight();
            bitmap = BorderProcess.createBorder(getContext(), width, height, res).bitmap;
        }
    }

    /** Frees the border bitmap. */
    public void dispose() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        invalidate();
    }
}
