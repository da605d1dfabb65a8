/*
 * Robolectric tests for two effect views whose share renders arrive through listener callbacks.
 * Each test's listener stores the bitmap in result, and waitForResult polls until it shows up. The
 * fisheye test checks the output size, that the photo inside the sphere is turned round, and the
 * tint outside it. The splash test checks that a LEFTRIGHT mirror keeps the picked red and turns
 * the other colour grey.
 */
package com.miribex.xmirror.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The X Effect views' share renders: the fisheye and the colour splash. */
@RunWith(RobolectricTestRunner.class)
public class SpcialEffectViewsTest {
    /**
     * The listener callbacks write this field and waitForResult reads it. It stays null until a
     * render reports.
     */
    private Bitmap result;

    /** w x h: red where x < split, blue elsewhere. */
    private static Bitmap redBlue(int w, int h, int split) {
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Columns 0 to split - 1 are red and the rest are blue.
                photo.setPixel(x, y, x < split ? Color.RED : Color.BLUE);
            }
        }
        return photo;
    }

    private void waitForResult() throws InterruptedException {
        // The loop tries up to 500 times with 10 ms sleeps, about 5 s in all. Each round idles the
        // main looper so callbacks posted to it can run. If nothing arrives, result stays null and
        // the first assertion throws.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void fisheyeRendersTheTintedSphereAtTheAskedSize() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpecialFisheyeView view = new SpecialFisheyeView(activity);
        view.setFisheyeInterface(new SpecialFisheyeView.FisheyeListener() {
            public void onRenderStart() {
            }

            public void onResult(Bitmap bitmap) {
                result = bitmap;
            }

            public void onRenderEnd() {
            }
        });
        view.setImage(redBlue(100, 100, 50));
        view.setColor(Color.GREEN);

        // The 100x100 photo is rendered to the asked 50 px side, so the centre is at (25, 25).
        view.renderFisheye(50);
        waitForResult();

        assertEquals(50, result.getWidth());
        assertEquals(50, result.getHeight());
        // The sphere turns the photo round: right of the centre shows the red left half.
        assertEquals(Color.RED, result.getPixel(32, 25));
        assertEquals(Color.BLUE, result.getPixel(18, 25));
        // Outside it, the blurred photo half-way to green.
        int corner = result.getPixel(1, 1);
        // The thresholds only require both red and green to be well above zero, not an exact
        // blend.
        assertTrue(Color.red(corner) > 100 && Color.green(corner) > 100);
    }

    @Test
    public void splashRendersAMirrorThatKeepsOnlyThePickedColour() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpcialSplashView view = new SpcialSplashView(activity);
        // Setting the view as content with 100x100 params gives it a size, which the mirror layout
        // needs.
        activity.setContentView(view, new ViewGroup.LayoutParams(100, 100));
        view.setSplashInterface(new SpcialSplashView.SplashListener() {
            public void onRenderStart() {
            }

            public void onRenderDone() {
            }

            public void onBitmapReady(Bitmap bitmap) {
                result = bitmap;
            }

            public void onColorChanged() {
            }
        });
        // As SplashFragment does once the photo is loaded; the photo fills one 50x100 half.
        view.setColor(Color.RED);
        // The 50x100 photo is red in columns 0 to 24 and blue in columns 25 to 49.
        view.setPictureImageBitmap(redBlue(50, 100, 25));
        view.setLayoutType(SpcialSplashView.LayoutType.LEFTRIGHT);
        view.setMirrorStyle(100, 100);
        // Idling the looper runs any layout work posted by the setters before the render starts.
        shadowOf(Looper.getMainLooper()).idle();

        // The argument is the output side. The result is checked as 100x100.
        view.renderMirror(100);
        waitForResult();

        assertEquals(100, result.getWidth());
        assertEquals(100, result.getHeight());
        // Left half as it is, right half flipped: red | grey | grey | red.
        assertEquals(Color.RED, result.getPixel(10, 50));
        assertEquals(Color.RED, result.getPixel(90, 50));
        int grey = result.getPixel(40, 50);
        // The blue half, which isn't the picked colour, comes out as a grey with equal red and
        // blue channels.
        assertEquals(Color.red(grey), Color.blue(grey));
        // x 40 falls in the left half's grey columns, 25 to 49. x 60 falls in the flipped copy's
        // grey columns, 50 to 74.
        assertEquals(grey, result.getPixel(60, 50));
    }
}
