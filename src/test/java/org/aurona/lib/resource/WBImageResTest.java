/*
 * Checks how WBImageRes loads its image: an asset entry from GradientResList, a PNG in the cache
 * location, and failures for a deleted file and a missing asset. load returns only what the
 * listener got before loadImageBitmap returned, so each of these cases must report synchronously.
 */
package org.aurona.lib.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.miribex.xmirror.manager.res.GradientResList;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WBImageResTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** What loadImageBitmap handed over before it returned; "failed" when it reported failure. */
    private Object load(WBImageRes res) {
        // A one-element array lets the anonymous listener store the result for load to return; it
        // stays null if no callback came in time.
        final Object[] result = new Object[1];
        res.loadImageBitmap(context, new WBImageRes.ImageLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                result[0] = bitmap;
            }

            @Override
            public void onLoadFailed() {
                result[0] = "failed";
            }
        });
        return result[0];
    }

    @Test
    public void assetImageOfGradientListLoadsAtOnce() {
        GradientResList list = new GradientResList(context);
        list.loadGradients();
        WBImageRes res = (WBImageRes) list.getRes(3);

        Bitmap image = (Bitmap) load(res);
        assertEquals(120, image.getWidth());
        // The icon's colour at (30, 30) must equal the loaded image's at (60, 60), tying the asset
        // to the icon of the same entry.
        assertEquals(res.getIconBitmap().getPixel(30, 30), image.getPixel(60, 60));
        // The count is checked after loading: loadGradients built 15 entries.
        assertEquals(15, list.getCount());
    }

    @Test
    public void cacheImageLoadsFromFileAndMissingFileFails() throws Exception {
        File file = File.createTempFile("res", ".png");
        Bitmap drawn = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the red can be compared exactly after decoding.
            drawn.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        WBImageRes res = new WBImageRes();
        // A resource built by hand gets its context, location type and file name set directly.
        res.setContext(context);
        res.setImageType(WBRes.LocationType.CACHE);
        res.setImageFileName(file.getPath());
        Bitmap image = (Bitmap) load(res);
        assertEquals(8, image.getWidth());
        assertEquals(Color.RED, image.getPixel(4, 3));

        file.delete();
        // The same resource, now pointing at a deleted file, must call onLoadFailed instead of
        // handing back the earlier bitmap.
        assertEquals("failed", load(res));
        res.setImageType(WBRes.LocationType.ASSERT);
        res.setImageFileName("gradient/missing.jpg");
        assertEquals("failed", load(res));
        // After the failed loads getImageBitmap is null, so the red bitmap from the first load is
        // not left on the resource.
        assertNull(res.getImageBitmap());
    }
}
