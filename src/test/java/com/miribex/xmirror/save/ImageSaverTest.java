/*
 * Tests of ImageSaver.saveBitmapToDir. The listener records the reported path, URI or exception
 * and releases a latch. The successful save is written on a worker thread, so that test waits on
 * the latch. The null-bitmap test reads failure straight after the call, so that path must report
 * before the call returns.
 */
package com.miribex.xmirror.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.miribex.xmirror.R;

import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final File appDir = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES), "xmirror");
    /**
     * One count is enough: whichever of the success or failure callbacks runs first releases the
     * wait.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private String savedPath;
    private Uri savedUri;
    private Exception failure;

    /**
     * The callbacks write these fields on the saver's thread, and the latch's countDown and await
     * make those writes visible to the test thread.
     */
    private final SaveProgressListener listener = new SaveProgressListener() {
        @Override
        public void onSaveDone(String path, Uri uri) {
            savedPath = path;
            savedUri = uri;
            done.countDown();
        }

        @Override
        public void onSavingException(Exception e) {
            failure = e;
            done.countDown();
        }

        @Override
        public void onProgress(Integer... values) {
        }
    };

    @Before
    public void mountStorage() {
        // External storage is marked mounted before each test, since the saves target public
        // Pictures.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The share screen's save: a JPEG under Pictures/<app name>, reported and scanned. */
    @Test
    public void savesJpegIntoPicturesAppDirAndScansIt() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ImageSaver.saveBitmapToDir(context, bitmap, SaveDIR.PICTURESAPPDIR,
                Bitmap.CompressFormat.JPEG, listener);
        // The wait is bounded at 10 seconds; a false result fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        assertEquals(null, failure);
        File file = new File(savedPath);
        assertEquals(appDir, file.getParentFile());
        // The name must be xmirror_ followed by digits and the .jpg extension.
        assertTrue(file.getName(), file.getName().matches("xmirror_\\d+\\.jpg"));
        assertEquals(Uri.fromFile(file), savedUri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap saved = BitmapFactory.decodeFile(savedPath, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(64, saved.getWidth());
        assertEquals(48, saved.getHeight());
        // JPEG is lossy, so the red channel only has to be within 8 of 255.
        assertEquals(255, Color.red(saved.getPixel(10, 10)), 8);
        // The scan is started on the worker thread just after onSaveDone.
        for (int i = 0; i < 500 && !ShadowMediaScannerConnection.getSavedPaths().contains(savedPath); i++) {
            Thread.sleep(10);
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(savedPath));
    }

    @Test
    public void nullBitmapWarnsAndWritesNothing() {
        ImageSaver.saveBitmapToDir(context, null, SaveDIR.PICTURESAPPDIR,
                Bitmap.CompressFormat.JPEG, listener);

        assertEquals(context.getString(R.string.warning_no_image), ShadowToast.getTextOfLatestToast());
        // A null bitmap reports an exception to the listener as well as showing the toast.
        assertNotNull(failure);
        String[] files = appDir.list();
        // The folder is either missing or empty, so no file was written.
        assertFalse(files != null && files.length > 0);
    }
}
