/*
 * Tests of the zooming image view. Laid out at 100x100 with fit-to-screen on, it renders its
 * current view of the picture into a bitmap of any requested size. It also hands a fresh render to
 * bitmapListener after each change: the picture being set, a zoom and a move. The test picture's
 * red, blue and green regions let pixel checks tell which part of it lands where.
 */
package com.miribex.xmirror.imagezoom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaskScrollImageViewTouchTest {

    /** A 100x100 view showing a 100x100 picture: red left half, blue right half, a green square top-left. */
    private static MaskScrollImageViewTouch laidOutView(List<Bitmap> reports) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaskScrollImageViewTouch view = new MaskScrollImageViewTouch(activity, null);
        // The view is measured and laid out by hand, so it has its 100x100 size before the picture
        // is set.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        // The listener is set before setImageBitmap so that the first report, from setting the
        // picture, is caught.
        view.bitmapListener = reports::add;
        view.setFitToScreen(true);
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.RED);
        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        canvas.drawRect(50, 0, 100, 100, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, 20, 20, paint);
        view.setImageBitmap(picture, true, null, 2.5f);
        return view;
    }

    @Test
    public void rendersPictureAtAskedSizeAndReportsEachChange() {
        List<Bitmap> reports = new ArrayList<>();
        MaskScrollImageViewTouch view = laidOutView(reports);
        assertEquals(1, reports.size());

        // At 50x40 the picture is scaled down. The 20 px green square covers about 10x8 px, so
        // (2,2) is green, while x=15 and x=45 fall in the red and blue halves.
        Bitmap render = view.getRenderBitmap(50, 40);
        assertEquals(50, render.getWidth());
        assertEquals(40, render.getHeight());
        assertEquals(Color.GREEN, render.getPixel(2, 2));
        assertEquals(Color.RED, render.getPixel(15, 30));
        assertEquals(Color.BLUE, render.getPixel(45, 30));

        // Doubling about the centre shows the picture's middle, roughly x 25 to 75. Its edges are
        // still red and blue, but the green square at 0 to 20 is out of view.
        view.zoomBy(2f);
        Bitmap zoomed = reports.get(reports.size() - 1);
        assertEquals(100, zoomed.getWidth());
        assertEquals(Color.RED, zoomed.getPixel(2, 50));
        assertEquals(Color.BLUE, zoomed.getPixel(98, 50));
        assertFalse(zoomed.getPixel(2, 2) == Color.GREEN);

        // Zoomed 2x about the centre, the picture's left edge is 50 px off screen: a move of 60
        // brings it to the view's edge and no further.
        view.moveBy(60f, 60f);
        Bitmap moved = reports.get(reports.size() - 1);
        assertEquals(Color.GREEN, moved.getPixel(2, 2));
        assertEquals(Color.RED, moved.getPixel(98, 98));
        // The three reports come from setting the picture, the zoom and the move.
        assertEquals(3, reports.size());
    }

    @Test
    public void horizontalMirrorFlipsTheRender() {
        MaskScrollImageViewTouch view = laidOutView(new ArrayList<Bitmap>());
        // With the horizontal mirror on, the green square moves to the top right and the red and
        // blue halves swap sides.
        view.setIsHorizontalMirror(true);
        Bitmap render = view.getRenderBitmap(100, 100);
        assertEquals(Color.GREEN, render.getPixel(97, 2));
        assertEquals(Color.BLUE, render.getPixel(10, 50));
        assertEquals(Color.RED, render.getPixel(90, 50));
        assertTrue(render.getPixel(2, 2) != Color.GREEN);
    }
}
