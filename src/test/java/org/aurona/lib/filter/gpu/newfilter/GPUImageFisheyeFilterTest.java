/*
 * Checks that the fisheye filter keeps the photo's size, turns its middle round as if on a sphere,
 * and fills what lies outside the sphere from the background bitmap given by setBitmap before
 * apply.
 */
package org.aurona.lib.filter.gpu.newfilter;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPUImageFisheyeFilterTest {

    @Test
    public void sphereTurnsTheCentreRoundOverTheBackground() {
        // Red on the left half, blue on the right.
        Bitmap photo = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 60; y++) {
                photo.setPixel(x, y, x < 50 ? Color.RED : Color.BLUE);
            }
        }
        Bitmap background = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.GREEN);
        GPUImageFisheyeFilter filter = new GPUImageFisheyeFilter();
        filter.setBitmap(background);

        Bitmap out = filter.apply(photo);

        assertEquals(100, out.getWidth());
        assertEquals(60, out.getHeight());
        // Point (60, 30) is 10 px right of the centre (50, 30), yet it comes out red, the colour
        // 10 px left of the centre, so the middle is turned round.
        assertEquals(Color.RED, out.getPixel(60, 30));
        assertEquals(Color.BLUE, out.getPixel(40, 30));
        // Corner (2, 2) lies outside the sphere, so it takes the green of the 4x4 background.
        assertEquals(Color.GREEN, out.getPixel(2, 2));
    }
}
