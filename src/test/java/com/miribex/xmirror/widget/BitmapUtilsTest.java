/*
 * Tests BitmapUtils.blur on a black-and-white edge, including its in-place mode and the inputs it
 * rejects. Also tests PageCurlMatrix's two fold matrices by mapping the corners of a 1500x1000
 * page.
 */
package com.miribex.xmirror.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

    /** A 20x20 bitmap, black on the left half and white on the right. */
    private static Bitmap sharpEdge() {
        // The edge lies between columns 9 and 10.
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 20; y++) {
            for (int x = 0; x < 20; x++) {
                bitmap.setPixel(x, y, x < 10 ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    @Test
    public void blurSoftensSharpEdgeAndKeepsFlatAreas() {
        Bitmap input = sharpEdge();
        // A radius of 3, with false asking for a new bitmap.
        Bitmap out = BitmapUtils.blur(input, 3, false);

        int left = Color.red(out.getPixel(9, 10));
        int right = Color.red(out.getPixel(10, 10));
        // The columns either side of the edge become grey, and the black side stays darker than
        // the white side.
        assertTrue("edge pixels become grey: " + left + "," + right, left > 0 && left < right && right < 255);
        // Columns 0 and 19 are more than 3 px from the edge, so they keep their pure colours.
        assertEquals(0, Color.red(out.getPixel(0, 10)));
        assertEquals(255, Color.red(out.getPixel(19, 10)));
        // With false, the input keeps its sharp edge.
        assertEquals(Color.BLACK, input.getPixel(9, 10));
        assertEquals(0xff, Color.alpha(out.getPixel(9, 10)));
    }

    @Test
    public void blurReusesInputOnRequestAndRefusesBadArguments() {
        Bitmap input = sharpEdge();
        // With true, the same object comes back blurred in place: pixel (9, 5) is no longer black.
        assertSame(input, BitmapUtils.blur(input, 2, true));
        assertTrue(Color.red(input.getPixel(9, 5)) > 0);
        // A null bitmap and a radius of 0 each give null.
        assertNull(BitmapUtils.blur(null, 2, false));
        assertNull(BitmapUtils.blur(sharpEdge(), 0, false));
    }

    @Test
    public void foldRightShrinksRightEdgeAroundItsCentre() {
        Matrix matrix = PageCurlMatrix.foldRightMatrix(1f, 1500, 1000);
        float[] pts = {0, 0, 1500, 0, 1500, 1000};
        matrix.mapPoints(pts);
        assertEquals(0f, pts[1], 0.5f);
        // A factor of 1 shrinks the right edge to 250 to 750, half of the 1000 height centred on
        // 500. The top-left corner stays at 0.
        assertEquals(250f, pts[3], 0.5f);
        assertEquals(750f, pts[5], 0.5f);

        float[] flat = {1500, 0};
        // A factor of 0 leaves the top-right corner at y 0.
        PageCurlMatrix.foldRightMatrix(0f, 1500, 1000).mapPoints(flat);
        assertEquals(0f, flat[1], 0.5f);
    }

    @Test
    public void foldBottomShrinksLeftEdgeAndKeepsRightCorners() {
        Matrix matrix = PageCurlMatrix.foldBottomMatrix(1f, 1500, 1000);
        float[] pts = {0, 0, 0, 1000, 1500, 1000};
        matrix.mapPoints(pts);
        // The left edge shrinks to 250 to 750, while the bottom-right corner keeps y 1000.
        assertEquals(250f, pts[1], 0.5f);
        assertEquals(750f, pts[3], 0.5f);
        assertEquals(1000f, pts[5], 0.5f);
    }
}
