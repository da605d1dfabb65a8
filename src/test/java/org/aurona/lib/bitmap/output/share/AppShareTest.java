package org.aurona.lib.bitmap.output.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.FileProvider;

import org.aurona.lib.packages.PackageNames;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppShareTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * FileProvider keeps each authority's roots in a static cache, while Robolectric gives every
     * test a new data folder; the cache is cleared so the roots are read for this test's folder.
     */
    @Before
    public void clearFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Bitmap image() {
        Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        return bitmap;
    }

    /** A share button: ACTION_SEND to the named app with a readable Uri of the image. */
    @Test
    public void sharesImageToNamedPackage() throws Exception {
        AppShare.shareToApp(activity, PackageNames.WHATSAPP, image());

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(PackageNames.WHATSAPP, sent.getPackage());
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        InputStream in = activity.getContentResolver().openInputStream(uri);
        Bitmap shared = BitmapFactory.decodeStream(in);
        in.close();
        assertEquals(30, shared.getWidth());
        assertEquals(20, shared.getHeight());
    }

    /** "More": a chooser around the same send intent, for no app in particular. */
    @Test
    public void moreOpensChooser() {
        AppShare.shareToOthers(activity, image());

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, target.getAction());
        assertEquals(null, target.getPackage());
        assertNotNull(target.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
