/*
 * Checks FilterUtil.filterBitmap with three filter types on a 20x10 bitmap of one colour: GRAY,
 * INVERT and ORI.
 */
package org.aurona.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FilterUtilTest {

    @Test
    public void aFilterChangesThePixelsAndOriLeavesThem() {
        Bitmap photo = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(200, 40, 40));

        Bitmap gray = FilterUtil.filterBitmap(RuntimeEnvironment.getApplication(), photo, GPUFilterType.GRAY);
        int pixel = gray.getPixel(5, 5);
        assertEquals(20, gray.getWidth());
        // Gray output has equal channels, within 1 for rounding.
        assertEquals(Color.red(pixel), Color.green(pixel), 1);
        assertEquals(Color.red(pixel), Color.blue(pixel), 1);
        // The source keeps its colour, so the filter worked on a new bitmap.
        assertEquals(Color.rgb(200, 40, 40), photo.getPixel(5, 5));

        // Invert gives 255 - 200 = 55 and 255 - 40 = 215. A null context is passed for this type.
        assertEquals(Color.rgb(55, 215, 215), FilterUtil.filterBitmap(null, photo, GPUFilterType.INVERT).getPixel(5, 5));
        // ORI returns the source object itself.
        assertSame(photo, FilterUtil.filterBitmap(null, photo, GPUFilterType.ORI));
    }
}
