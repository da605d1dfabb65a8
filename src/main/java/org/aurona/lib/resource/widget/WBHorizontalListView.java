/*
 * Lays adapter views out left to right in one row and scrolls them by moving the attached
 * children, not the view's own scroll position. firstPosition and firstLeft record where the row
 * starts. scrollContent shifts the children, fill attaches and detaches views at both ends, and a
 * clamp keeps the row within its ends. Drags reach scrollContent from the GestureDetector as pixel
 * deltas, and flings reach it through the OverScroller and computeScroll. A data change sends
 * every child to the scrap queue and requests a new layout.
 */
package org.aurona.lib.resource.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.OverScroller;

import java.util.ArrayDeque;

/**
 * A one-row list that lays its adapter's views side by side, scrolls them by drag and fling, and
 * reports a tap on an item through the OnItemClickListener. Only the views on screen are
 * attached; the others are kept for reuse.
 */
public class WBHorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Adapter position of the leftmost attached child; each attached child i shows position
     * firstPosition + i.
     */
    private int firstPosition;
    /**
     * Left edge of the leftmost child, in this view's coordinates; zero or negative once scrolled.
     */
    private int firstLeft;
    /**
     * Detached item views handed back to the adapter as convertView; poll returns null when empty,
     * so the adapter builds a new view.
     */
    private final ArrayDeque<View> scrap = new ArrayDeque<View>();
    private final OverScroller scroller;
    private final GestureDetector gestureDetector;
    /**
     * Scroller x already applied to the children; computeScroll passes only the difference since
     * the last frame.
     */
    private int lastFlingX;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Every child goes to scrap, so the next layout asks the adapter again for each
            // visible position.
            recycleChildren();
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Resets the row to its start before the shared change handling.
            firstPosition = 0;
            firstLeft = 0;
            onChanged();
        }
    };

    public WBHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling; returning true lets the detector see the rest
                // of the gesture.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a scrolling parent from taking over the drag once the row has started to
                // move.
                getParent().requestDisallowInterceptTouchEvent(true);
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastFlingX = 0;
                // Starts the scroll at 0 with no bounds, so only deltas count; velocity is negated
                // because a swipe to the left (negative velocity) must move the content left,
                // which is a positive dx.
                scroller.fling(0, 0, (int) -velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        // Hit-testing uses x alone, and children are attached in adapter order, so
                        // their index maps straight to a position.
                        int position = firstPosition + i;
                        performItemClick(child, position, adapter.getItemId(position));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    /** A null adapter empties the list. */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // Runs before the scrap is cleared, so views of the old adapter are recycled first and
        // then thrown away rather than offered to the new adapter.
        observer.onInvalidated();
        scrap.clear();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position is the first one shown. */
    @Override
    public void setSelection(int position) {
        // Recycles the current children first, because recycleChildren writes firstLeft; the new
        // start set below must come after it.
        observer.onChanged();
        firstPosition = position;
        firstLeft = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without an exact height, item 0 is measured against the offered size and the view takes
        // that item's height; the probe view returns to scrap for reuse.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View child = adapter.getView(0, scrap.poll(), this);
            measureItem(child, MeasureSpec.getSize(heightMeasureSpec));
            scrap.add(child);
            setMeasuredDimension(getMeasuredWidth(), resolveSize(child.getMeasuredHeight(), heightMeasureSpec));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (adapter == null) {
            return;
        }
        // The adapter may have shrunk; the start is clamped to the last item, or to 0 when the
        // adapter is empty.
        if (firstPosition >= adapter.getCount()) {
            firstPosition = Math.max(0, adapter.getCount() - 1);
            firstLeft = 0;
        }
        for (int i = 0; i < getChildCount(); i++) {
            measureItem(getChildAt(i), getHeight());
            layoutItem(getChildAt(i), getChildAt(i).getLeft());
        }
        // A zero scroll fills any gap left after a resize or data change and reapplies the end
        // clamps.
        scrollContent(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int x = scroller.getCurrX();
            // An unchanged x just waits for the next frame; the fling stops as soon as
            // scrollContent returns false.
            if (x == lastFlingX || scrollContent(x - lastFlingX)) {
                lastFlingX = x;
                postInvalidateOnAnimation();
            } else {
                scroller.forceFinished(true);
            }
        }
    }

    /** Moves the items dx pixels to the left (right when negative), within the list's ends. */
    private boolean scrollContent(int dx) {
        if (adapter == null || adapter.getCount() == 0) {
            return false;
        }
        // Children move opposite to dx: a drag of dx = 30 moves them 30 px to the left.
        offsetItems(-dx);
        fill();
        View last = getChildAt(getChildCount() - 1);
        int shift = 0;
        // Clamp at the far end. With five items 100 px wide in a 300 px view, a scroll of 250
        // leaves the last right edge at 250, so shift = 50 pushes it back to 300.
        if (firstPosition + getChildCount() == adapter.getCount() && last.getRight() < getWidth()) {
            shift = getWidth() - last.getRight();
        }
        // Clamp at the start, checked second so it wins: when every item fits in the view, the row
        // stays at the left edge rather than the right.
        if (firstPosition == 0 && getChildAt(0).getLeft() + shift > 0) {
            shift = -getChildAt(0).getLeft();
        }
        if (shift != 0) {
            offsetItems(shift);
            fill();
        }
        invalidate();
        return shift != dx;
    }

    private void offsetItems(int dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).offsetLeftAndRight(dx);
        }
        firstLeft += dx;
    }

    /** Adds the items that have come on screen and drops those that have left it. */
    private void fill() {
        int width = getWidth();
        int count = adapter.getCount();
        // With no children, filling starts from firstLeft, the position saved by recycleChildren
        // or set by setSelection.
        int right = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : firstLeft;
        int position = firstPosition + getChildCount();
        // Appends to the right until the view is covered. With width 300, 100 px items and
        // firstLeft 0, positions 0, 1 and 2 go at 0, 100 and 200, and the loop stops at right =
        // 300. The child-count test adds at least one item even when the start lies beyond the
        // right edge.
        while ((right < width || getChildCount() == 0) && position < count) {
            View child = addItem(position++, -1);
            layoutItem(child, right);
            right = child.getRight();
        }
        // Keeps at least one child, so getChildAt(0) below always has a child; the adapter count
        // must be above zero.
        while (getChildCount() > 1 && getChildAt(0).getRight() <= 0) {
            removeItem(0);
            firstPosition++;
        }
        int left = getChildAt(0).getLeft();
        // Prepends the earlier items while a gap is open at the left edge, each one placed at its
        // measured width before the current first child.
        while (left > 0 && firstPosition > 0) {
            View child = addItem(--firstPosition, 0);
            layoutItem(child, left - child.getMeasuredWidth());
            left = child.getLeft();
        }
        // Drops children that scrolled past the right edge, again keeping at least one.
        while (getChildCount() > 1 && getChildAt(getChildCount() - 1).getLeft() >= width) {
            removeItem(getChildCount() - 1);
        }
        // Brings firstLeft in line with the children after adding and dropping.
        firstLeft = getChildAt(0).getLeft();
    }

    private View addItem(int position, int index) {
        View child = adapter.getView(position, scrap.poll(), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            // Items with no layout params wrap their content in width and fill the row's height.
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout avoids another requestLayout while the row scrolls or lays out; index -1
        // appends and 0 prepends.
        addViewInLayout(child, index, params, true);
        measureItem(child, getHeight());
        return child;
    }

    private void removeItem(int index) {
        // The view goes to scrap before it is detached, so it is kept for the next addItem.
        scrap.add(getChildAt(index));
        removeViewInLayout(getChildAt(index));
    }

    private void recycleChildren() {
        if (getChildCount() > 0) {
            firstLeft = getChildAt(0).getLeft();
        }
        while (getChildCount() > 0) {
            removeItem(0);
        }
    }

    private void measureItem(View child, int height) {
        LayoutParams params = child.getLayoutParams();
        // A fixed width in the params is used exactly; any other width lets the child choose its
        // own.
        int widthSpec = params != null && params.width >= 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = getChildMeasureSpec(MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY), 0,
                params != null ? params.height : LayoutParams.MATCH_PARENT);
        child.measure(widthSpec, heightSpec);
    }

    private void layoutItem(View child, int left) {
        // Each item is centred vertically; a child taller than the row gets a negative top.
        int top = (getHeight() - child.getMeasuredHeight()) / 2;
        child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
    }
}
