/*
 * Taps the third child of a BottomBar. The listener must receive the Scale item and the child must
 * be marked selected. resetSelectedItem must then clear that mark.
 */
package com.miribex.stylephotomirror.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomBarTest {

    @Test
    public void aTappedItemIsHighlightedAndReportedUntilReset() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BottomBar bar = new BottomBar(activity);
        final List<BottomBar.MirrorBottomItem> items = new ArrayList<BottomBar.MirrorBottomItem>();
        bar.setBottomBarItemClickListener(new BottomBar.OnBottomBarItemClickListener() {
            @Override
            public void onItemClick(BottomBar.MirrorBottomItem item) {
                items.add(item);
            }
        });

        // Child 2 is the Scale button in the bar's order.
        bar.getChildAt(2).performClick();
        assertEquals(BottomBar.MirrorBottomItem.Scale, items.get(0));
        // The tap both reports the item and leaves its view selected.
        assertTrue(bar.getChildAt(2).isSelected());
        bar.resetSelectedItem();
        // After the reset the same child is no longer selected.
        assertFalse(bar.getChildAt(2).isSelected());
    }
}
