/*
 * Runs CropActivity under Robolectric, with the crop source read from BitmapFileCache under the
 * SWAP_CROP_FILE key. One test stores a 300 x 200 green bitmap, picks the square crop and saves.
 * It then polls until the activity finishes and checks the 200 x 200 result written back under the
 * same key. The other test removes the cached file so the crop area is empty, and checks that
 * saving only shows a toast.
 */
package com.miribex.stylephotomirror.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.miribex.xmirror.R;

import org.aurona.lib.io.BitmapFileCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void aSquareCropIsSavedToTheSwapStoreWithResultOk() throws Exception {
        // With 300 x 200 the largest square is 200 x 200, the size checked after saving.
        Bitmap source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.GREEN);
        // The bitmap goes in before the activity is built, so setup finds it.
        BitmapFileCache.putBitmap("SWAP_CROP_FILE", source);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();

        activity.findViewById(R.id.bottom_square_crop).performClick();
        activity.findViewById(R.id.vShare).performClick();
        // The save runs on a worker thread and reports on the main looper.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            // Up to 500 rounds of 10 ms give the worker about five seconds. Each round idles the
            // looper so the posted result can run and finish the activity.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The crop overwrites the source under the same key.
        Bitmap crop = BitmapFileCache.getBitmap("SWAP_CROP_FILE");
        assertEquals(200, crop.getWidth());
        assertEquals(200, crop.getHeight());
    }

    @Test
    public void anEmptyCropAreaShowsTheToastAndNoSpinner() {
        // Removing the cached file from the temp directory leaves no source, so the crop area has
        // zero width and height.
        new File(System.getProperty("java.io.tmpdir"), "SWAP_CROP_FILE").delete();
        CropActivity activity = Robolectric.buildActivity(CropActivity.class).setup().get();

        activity.findViewById(R.id.vShare).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Select the height and width of the area must be > 0", ShadowToast.getTextOfLatestToast());
        // No fragment tagged "process" means no progress dialog was shown before the size check
        // failed.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
        assertFalse(activity.isFinishing());
    }
}
