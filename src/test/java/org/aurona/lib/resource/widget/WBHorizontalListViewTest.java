/*
 * Exercises WBHorizontalListView with the 15 gradient resources in a 300x60 frame: the first
 * layout shows five 60 px items, a leftward drag scrolls two of them away, a tap reports the item
 * under it, a rightward drag cannot go past the start, and clearing the adapter removes every
 * child. Events carry explicit times, so any speed the view works out comes from those times, not
 * from the clock.
 */
package org.aurona.lib.resource.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.xmirror.manager.res.GradientResList;

import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WBHorizontalListViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Built with null attributes, so its size comes only from the layout params given in the test.
     */
    private final WBHorizontalListView listView = new WBHorizontalListView(activity, null);
    private final WBRes[] resArray = new WBRes[15];
    /**
     * Stays -1 until the click listener records a position.
     */
    private int tapped = -1;

    private void touch(int action, long time, float x) {
        // Every event has down time 0 and y 30, the vertical middle of the 60 px row.
        MotionEvent event = MotionEvent.obtain(0, time, action, x, 30, 0);
        listView.dispatchTouchEvent(event);
        event.recycle();
    }

    private void layout() {
        // Measures and lays out the frame by hand at exactly 300x60, so child positions are known
        // without a traversal.
        FrameLayout parent = (FrameLayout) listView.getParent();
        parent.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, 300, 60);
    }

    /** The colour in the middle of the icon shown by the child at index. */
    private int iconColor(int index) {
        // Each child is a ViewGroup whose first child is the icon ImageView holding a
        // BitmapDrawable.
        ImageView icon = (ImageView) ((ViewGroup) listView.getChildAt(index)).getChildAt(0);
        Bitmap bitmap = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        return bitmap.getPixel(30, 30);
    }

    @Test
    public void showsOneIconPerItemScrollsAndReportsTheTappedItem() {
        GradientResList list = new GradientResList(activity);
        list.loadGradients();
        for (int i = 0; i < resArray.length; i++) {
            resArray[i] = list.getRes(i);
        }
        WBResListAdapter adapter = new WBResListAdapter(activity, resArray);
        // 60 px items in a 300 px view: 300 / 60 = 5 visible children.
        adapter.setItemWidth(60);
        adapter.setItemLayout(60, 45, 45);
        FrameLayout parent = new FrameLayout(activity);
        parent.addView(listView, new FrameLayout.LayoutParams(300, 60));
        activity.setContentView(parent);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                tapped = position;
            }
        });
        layout();

        // Exactly five children: items beyond the width are not added.
        assertEquals(5, listView.getChildCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(resArray[i].getIconBitmap().getPixel(30, 30), iconColor(i));
        }

        // A drag of 250 - 120 = 130 px to the left; 130 / 60 = 2 whole items have left the view,
        // so the first child now shows item 2. The last move and the up share x 120, leaving no
        // motion at release.
        touch(MotionEvent.ACTION_DOWN, 0, 250);
        touch(MotionEvent.ACTION_MOVE, 400, 180);
        touch(MotionEvent.ACTION_MOVE, 800, 120);
        touch(MotionEvent.ACTION_UP, 1600, 120);
        assertEquals(resArray[2].getIconBitmap().getPixel(30, 30), iconColor(0));

        // x 10 falls inside the first child, now item 2, so the tap reports position 2.
        touch(MotionEvent.ACTION_DOWN, 2000, 10);
        touch(MotionEvent.ACTION_UP, 2050, 10);
        assertEquals(2, tapped);

        // A 270 px drag to the right would scroll before the first item, but the first child stops
        // with its left edge at 0.
        touch(MotionEvent.ACTION_DOWN, 2500, 20);
        touch(MotionEvent.ACTION_MOVE, 2900, 290);
        touch(MotionEvent.ACTION_MOVE, 3300, 290);
        touch(MotionEvent.ACTION_UP, 4000, 290);
        assertEquals(0, listView.getChildAt(0).getLeft());

        // With no adapter, the next layout leaves no children.
        listView.setAdapter(null);
        layout();
        assertEquals(0, listView.getChildCount());
    }
}
