/*
 * Checks that BestStickerBarView reports a tapped sticker, with its name and bitmap width, and
 * then the close tap, through one listener.
 */
package com.miribex.xmirror.widget.libsticker;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.AdapterView;

import org.aurona.lib.resource.WBImageRes;
import org.aurona.lib.resource.WBRes;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BestStickerBarViewTest {
    /**
     * Each callback appends its text, so the string records the order of the events.
     */
    private String events = "";

    @Test
    public void reportsTheTappedStickerAndTheClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BestStickerBarView bar = new BestStickerBarView(activity);
        bar.setOnStickerChooseListener(new BestStickerBarView.OnStickerChooseListener() {
            @Override
            public void onStickerChoose(WBRes res) {
                events += res.getName() + " " + ((WBImageRes) res).getImageBitmap().getWidth() + " ";
            }

            @Override
            public void onCancel() {
                events += "cancel";
            }
        });
        // Child 1 of the bar is the sticker list and child 0 is the close control.
        AdapterView<?> list = (AdapterView<?>) bar.getChildAt(1);
        assertEquals(47, list.getAdapter().getCount());
        // The click is at position 3 with id 3 and no item view.
        list.performItemClick(null, 3, 3);
        bar.getChildAt(0).performClick();
        // The 4emoji_0003 sticker comes first with a bitmap 64 px wide, then the cancel.
        assertEquals("4emoji_0003 64 cancel", events);
    }
}
