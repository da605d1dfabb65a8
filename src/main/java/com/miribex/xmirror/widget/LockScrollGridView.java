/*
 * A GridView that swallows every move gesture before the grid sees it, so dragging cannot scroll
 * it while taps still work.
 */
package com.miribex.xmirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class LockScrollGridView extends GridView {
    public LockScrollGridView(final Context context, final AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Consume move events so the grid cannot scroll
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true marks the move as handled without passing it on. Down and up events
            // still reach super, so item clicks keep working.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
