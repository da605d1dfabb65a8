/*
 * Checks the mirror splash filter: with 255, 0, 0 as its first three arguments it keeps red pixels
 * and greys every other one, the boolean choosing the flipped layout, and with show-original set
 * apply hands back its input untouched.
 */
package org.aurona.lib.filter.gpu.newfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GPUImageMirrorSplashFilterTest {

    /** Red at x 0, blue at x 1. */
    private static Bitmap redBlue() {
        Bitmap bitmap = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        bitmap.setPixel(0, 0, Color.RED);
        bitmap.setPixel(1, 0, Color.BLUE);
        return bitmap;
    }

    /**
     * A pixel counts as grey when its red, green and blue are equal; alpha is not compared.
     */
    private static void assertGrey(int color) {
        assertEquals(Color.red(color), Color.green(color));
        assertEquals(Color.green(color), Color.blue(color));
    }

    @Test
    public void keepsThePickedColourAndGreysTheRest() {
        Bitmap left = new GPUImageMirrorSplashFilter(255, 0, 0, 0, false).apply(redBlue());
        assertEquals(Color.RED, left.getPixel(0, 0));
        assertGrey(left.getPixel(1, 0));

        // The right half is the photo flipped.
        Bitmap right = new GPUImageMirrorSplashFilter(255, 0, 0, 0, true).apply(redBlue());
        // With the flag true the image is flipped, so the red from x 0 is kept at x 1 and the blue
        // moved to x 0 is greyed.
        assertEquals(Color.RED, right.getPixel(1, 0));
        assertGrey(right.getPixel(0, 0));
    }

    @Test
    public void showOriginalReturnsTheInput() {
        GPUImageMirrorSplashFilter filter = new GPUImageMirrorSplashFilter(false);
        filter.setIsShowOri(true);
        Bitmap input = redBlue();
        // assertSame requires the very same Bitmap object, not an equal copy.
        assertSame(input, filter.apply(input));
    }
}
