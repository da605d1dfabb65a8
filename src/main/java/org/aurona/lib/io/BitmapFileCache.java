package org.aurona.lib.io;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Bitmaps kept as PNG files between screens. A key is a file path, or a name (such as
 * "SWAP_CROP_FILE") for a file in the temp folder, which Android sets to the app's cache folder.
 */
public class BitmapFileCache {

    public interface OnSaveListener {
        void onSaved(Boolean result);
    }

    private static File fileFor(String key) {
        File file = new File(key);
        return file.isAbsolute() ? file : new File(System.getProperty("java.io.tmpdir"), key);
    }

    /** Writes bitmap under key at once; true when written. */
    public static boolean putBitmap(String key, Bitmap bitmap) {
        if (key == null || bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File file = fileFor(key);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    /** Writes bitmap under key on a worker thread and reports the outcome on the main thread. */
    public static void putBitmap(final String key, final Bitmap bitmap, final OnSaveListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean result = putBitmap(key, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSaved(result);
                        }
                    }
                });
            }
        }).start();
    }

    /** Decodes a new bitmap from the file under key, or returns null when there is none. */
    public static Bitmap getBitmap(String key) {
        if (key == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(fileFor(key))) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
