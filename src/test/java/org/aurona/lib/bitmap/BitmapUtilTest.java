/*
 * Tests the bitmap helpers: a sampled load from a PNG Uri, exact scaling, scaling to a width,
 * centre cropping, and the asynchronous loader's callback on success and on a missing file. Images
 * are three equal colour bands, so a band's colour shows which part of the source survived.
 */
package org.aurona.lib.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilTest {
    /**
     * Files are written to this context's cache folder, which Robolectric provides.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Three vertical bands of equal width: red, green, blue. */
    private static Bitmap bands(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        int[] colours = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            paint.setColor(colours[i]);
            // The band edges use float division, so a width that isn't a multiple of 3 still
            // splits into thirds.
            canvas.drawRect(i * width / 3f, 0, (i + 1) * width / 3f, height, paint);
        }
        return bitmap;
    }

    private Uri writePng(Bitmap bitmap) throws Exception {
        // The same file name is used on every call, so each write replaces the previous file.
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void sampledLoadOfLargeImageFitsTheAskedSide() throws Exception {
        // The longest side, 1800, becomes 130, and the height becomes 1200 * 130 / 1800 = 86.7,
        // which is expected as 87. Pixel (65, 43) is near the centre, in the green band.
        Bitmap loaded = BitmapUtil.loadSampledBitmap(context, writePng(bands(1800, 1200)), 130);
        assertEquals(130, loaded.getWidth());
        assertEquals(87, loaded.getHeight());
        assertEquals(Color.GREEN, loaded.getPixel(65, 43));
    }

    @Test
    public void scaleGivesExactSizeAndCentreCropKeepsTheMiddle() {
        Bitmap source = bands(300, 100);
        // Both sides become exactly 130, whatever the source's aspect ratio.
        Bitmap scaled = BitmapUtil.scaleBitmap(source, 130, 130);
        assertEquals(130, scaled.getWidth());
        assertEquals(130, scaled.getHeight());
        // A width of 0 returns the source unchanged.
        assertSame(source, BitmapUtil.scaleToWidth(source, 0));
        // For 300x100 at width 180, the height is 100 * 180 / 300 = 60.
        assertEquals(60, BitmapUtil.scaleToWidth(source, 180).getHeight());

        // Deformation: 100x200 from the middle band, scaled up.
        Bitmap cropped = BitmapCrop.cropCenter(source, 100, 200);
        // A 1:2 shape from a source 100 tall takes 50 columns centred on 150, so x 125 to 175.
        // That lies inside the green band, x 100 to 200, and is scaled up to 100x200.
        assertEquals(100, cropped.getWidth());
        assertEquals(200, cropped.getHeight());
        assertEquals(Color.GREEN, cropped.getPixel(2, 100));
        assertEquals(Color.GREEN, cropped.getPixel(97, 100));
        // Camera: the whole width, half as tall.
        Bitmap band = BitmapCrop.cropCenter(bands(300, 300), 300, 150);
        assertEquals(150, band.getHeight());
        assertEquals(Color.RED, band.getPixel(0, 0));
    }

    private Bitmap loadAsync(Uri uri, AtomicReference<Thread> thread) throws Exception {
        final AtomicReference<Bitmap> result = new AtomicReference<>();
        // A final alias, so the anonymous listener can set the caller's reference.
        final AtomicReference<Thread> called = thread;
        AsyncBitmapLoader.loadBitmap(context, uri, 100, new OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                result.set(bitmap);
                called.set(Thread.currentThread());
            }
        });
        // The loop waits on the thread rather than the bitmap, because a null bitmap is a valid
        // callback value. Each round idles the main looper so a posted callback runs.
        for (int i = 0; i < 500 && called.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result.get();
    }

    @Test
    public void asyncLoadCallsBackOnMainThreadWithBitmapOrNull() throws Exception {
        AtomicReference<Thread> thread = new AtomicReference<>();
        Bitmap loaded = loadAsync(writePng(bands(400, 200)), thread);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        // The 400x200 source is loaded at side 100, which gives a width of 100.
        assertEquals(100, loaded.getWidth());

        // The thread is cleared so the second poll waits for a new callback.
        thread.set(null);
        assertNull(loadAsync(Uri.fromFile(new File(context.getCacheDir(), "missing.jpg")), thread));
        // A missing file still calls back, with null, on the main thread.
        assertNotNull(thread.get());
        assertSame(Looper.getMainLooper().getThread(), thread.get());
    }
}
