/*
 * Builds a FilterBarView around a 130 x 130 reddish thumbnail and lays it out at 400 x 80 by hand.
 * It checks that the second item's icon is the thumbnail made gray, and that a tap on that item
 * reports a FilterRes of type GRAY named "gray". The tapped filter goes into a field because the
 * anonymous listener can assign fields but not reassign a local.
 */
package com.miribex.stylephotomirror.filter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.aurona.instafilter.GPUFilterType;
import org.aurona.instafilter.resource.FilterRes;
import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterBarViewTest {
    /**
     * Set by the listener on each tap.
     */
    private FilterRes tapped;

    @Test
    public void showsEachFilterOnTheThumbnailAndReportsTheTappedOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Bitmap thumb = Bitmap.createBitmap(130, 130, Bitmap.Config.ARGB_8888);
        // Red 200 and blue 40 are far apart, so only a gray conversion brings them level.
        thumb.eraseColor(Color.rgb(200, 40, 40));
        FilterBarView bar = new FilterBarView(activity, thumb);
        bar.setOnFilterBarViewListener(new FilterBarView.OnFilterBarViewListener() {
            @Override
            public void onFilterSelected(WBRes res, String name, int position, int count) {
                tapped = (FilterRes) res;
            }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(400, 80));
        activity.setContentView(root);
        // The explicit measure and layout give each item a left edge and width, which the tap
        // position below is computed from.
        root.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 400, 80);

        // The bar's first child is the item list; item 1 is the second filter, and its first child
        // holds the icon.
        ViewGroup list = (ViewGroup) bar.getChildAt(0);
        ViewGroup second = (ViewGroup) list.getChildAt(1);
        Bitmap icon = ((BitmapDrawable) ((ImageView) second.getChildAt(0)).getDrawable()).getBitmap();
        int pixel = icon.getPixel(65, 65);
        // A delta of 1 lets rounding in the gray conversion leave the channels one apart.
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);

        // The horizontal middle of the second item; y 40 is half of the 80 px height.
        float x = second.getLeft() + second.getWidth() / 2f;
        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 40, 0);
        MotionEvent up = MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, 40, 0);
        // A down and then an up at the same point, 50 ms apart, count as a tap on that item.
        list.dispatchTouchEvent(down);
        list.dispatchTouchEvent(up);
        assertEquals(GPUFilterType.GRAY, tapped.getFilterType());
        assertEquals("gray", tapped.getName());
    }
}
