/*
 * Round-trips bitmaps through BitmapFileCache in both its forms: the asynchronous put with a
 * listener, read back by a bare name, and the synchronous put to a full path, read back after a
 * null for the missing file. A 40x20 red image with one blue pixel in the far corner lets
 * assertSameImage check both the size and that pixels kept their places.
 */
package org.aurona.lib.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class BitmapFileCacheTest {

    private static Bitmap twoColours() {
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        // The lone blue pixel at (39, 19) would move or vanish if the stored image came back
        // flipped, cropped or scaled.
        bitmap.setPixel(39, 19, Color.BLUE);
        return bitmap;
    }

    private static void assertSameImage(Bitmap expected, Bitmap actual) {
        assertEquals(expected.getWidth(), actual.getWidth());
        assertEquals(expected.getHeight(), actual.getHeight());
        assertEquals(Color.RED, actual.getPixel(0, 0));
        assertEquals(Color.BLUE, actual.getPixel(39, 19));
    }

    /** The editors write the crop source with the async put; CropActivity reads it by name. */
    @Test
    public void swapFileWrittenAsyncIsReadBackUnderItsName() throws Exception {
        Bitmap source = twoColours();
        // The listener sets these from another thread, so atomic references carry the result and
        // the calling thread back to the test; null means it has not been called yet.
        final AtomicReference<Boolean> saved = new AtomicReference<>();
        final AtomicReference<Thread> thread = new AtomicReference<>();
        BitmapFileCache.putBitmap("SWAP_CROP_FILE", source, new BitmapFileCache.OnSaveListener() {
            @Override
            public void onSaved(Boolean result) {
                thread.set(Thread.currentThread());
                saved.set(result);
            }
        });
        // Polls at most 500 times 10 ms, about five seconds, idling the paused Robolectric main
        // looper each round so a result posted to it gets delivered.
        for (int i = 0; i < 500 && saved.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Boolean.TRUE, saved.get());
        // The listener must run on the main looper's thread, not on the thread that wrote the
        // file.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertSameImage(source, BitmapFileCache.getBitmap("SWAP_CROP_FILE"));
    }

    /** SpcialActivity keeps its working copy under a path in the cache folder. */
    @Test
    public void workingCopyUnderPathIsReadBackAndMissingGivesNull() {
        String path = RuntimeEnvironment.getApplication().getCacheDir() + "/spcial_output.png";
        // Read before any write: with no file there, null is expected rather than an exception.
        assertNull(BitmapFileCache.getBitmap(path));
        Bitmap source = twoColours();
        assertTrue(BitmapFileCache.putBitmap(path, source));
        assertSameImage(source, BitmapFileCache.getBitmap(path));
    }
}
