/*
 * Checks the bitmaps that BorderProcess.createBorder draws for two borders from BorderResSource.
 * One border is built from parts laid inside fixed insets, the other from a frame image stretched
 * over the area. Each test probes single pixels for colour or alpha.
 */
package com.miribex.lib.border;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.RuntimeEnvironment;

import com.miribex.stylephotomirror.resource.BorderResSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BorderProcessTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final BorderResSource source = new BorderResSource(context);

    /**
     * Searches linearly by name; an unknown name fails the test with an AssertionError carrying
     * that name.
     */
    private TBorderRes border(String name) {
        for (int i = 0; i < source.getCount(); i++) {
            if (source.getRes(i).getName().equals(name)) {
                return (TBorderRes) source.getRes(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void partBorderHasItsPartsInsideTheInsetsAndATransparentCentre() {
        // b01: insets left 20, top 30, right 20, bottom 30; every part is red (E53935).
        Bitmap bitmap = BorderProcess.createBorder(context, 612, 400, border("b01")).bitmap;
        int red = Color.rgb(0xE5, 0x39, 0x35);
        assertEquals(612, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // (5, 5) lies in the top left corner, inside both the 20 px side inset and the 30 px top
        // inset; (606, 394) is the opposite corner.
        assertEquals(red, bitmap.getPixel(5, 5));
        assertEquals(red, bitmap.getPixel(606, 394));
        assertEquals(red, bitmap.getPixel(10, 200));
        assertEquals(red, bitmap.getPixel(300, 385));
        // x 25 is just past the 20 px left inset, so it is already in the transparent centre;
        // (300, 35) likewise sits 5 px below the top inset.
        assertEquals(0, Color.alpha(bitmap.getPixel(25, 200)));
        assertEquals(0, Color.alpha(bitmap.getPixel(306, 200)));
        assertEquals(0, Color.alpha(bitmap.getPixel(300, 35)));
    }

    @Test
    public void imageBorderStretchesItsFrameOverTheArea() {
        // f12's frame is a 64 px ring 6 px thick, so at 640 x 320 it is 60 px wide left and right.
        Bitmap bitmap = BorderProcess.createBorder(context, 640, 320, border("f12")).bitmap;
        // x 50 is inside the 60 px side band; the top band is 6 x 320 / 64 = 30 px high, so y 10
        // is inside it too.
        assertEquals(255, Color.alpha(bitmap.getPixel(50, 160)));
        assertEquals(255, Color.alpha(bitmap.getPixel(320, 10)));
        assertEquals(0, Color.alpha(bitmap.getPixel(320, 160)));
    }
}
