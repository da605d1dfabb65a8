package org.aurona.lib.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Loads an image off the main thread.
 */
public class AsyncBitmapLoader {

    /**
     * Decodes uri on a worker thread with its longer side at most maxSize
     * (BitmapUtil.loadSampledBitmap) and hands the result, or null, to the listener on the main
     * thread.
     */
    public static void loadBitmap(Context context, final Uri uri, final int maxSize,
                                  final OnBitmapLoadListener listener) {
        final Context appContext = context.getApplicationContext();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = BitmapUtil.loadSampledBitmap(appContext, uri, maxSize);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onBitmapLoaded(bitmap);
                    }
                });
            }
        }).start();
    }
}
