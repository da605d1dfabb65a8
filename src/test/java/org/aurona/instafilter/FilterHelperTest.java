/*
 * Checks that FilterHelper.asyncFilter runs the filter's apply off the main thread and hands the
 * result to the listener on the main thread. The test records each thread and polls until the
 * result arrives.
 */
package org.aurona.instafilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import org.aurona.lib.filter.gpu.GPUImageFilter;
import org.aurona.lib.filter.listener.OnPostFilteredListener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterHelperTest {
    /**
     * These fields are set from the two callbacks and read after the poll.
     */
    private Thread filterThread;
    private Thread deliveryThread;
    private Bitmap result;

    @Test
    public void filtersOnAWorkerAndDeliversOnTheMainThread() throws InterruptedException {
        Bitmap source = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        FilterHelper.asyncFilter(source, new GPUImageFilter() {
            @Override
            public Bitmap apply(Bitmap bitmap) {
                filterThread = Thread.currentThread();
                // The filter works on a copy, so the source bitmap isn't painted.
                Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                out.eraseColor(Color.RED);
                return out;
            }
        }, new OnPostFilteredListener() {
            @Override
            public void postFiltered(Bitmap bitmap) {
                deliveryThread = Thread.currentThread();
                result = bitmap;
            }
        });
        // The loop tries up to 500 times with 10 ms sleeps. Each round idles the main looper so a
        // delivery posted there runs.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Color.RED, result.getPixel(1, 1));
        assertSame(Looper.getMainLooper().getThread(), deliveryThread);
        // Delivery on the main thread and filtering on another show that the work left the main
        // thread.
        assertNotSame(deliveryThread, filterThread);
    }
}
