/*
 * Runs BorderProcess.createBorder on a new thread for each call and posts the BorderResult back
 * through a main-looper Handler, so the listener runs on the UI thread and may touch views.
 */
package com.miribex.lib.border;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * BorderProcess.createBorder on a worker thread; the result reaches the listener on the main
 * thread.
 */
public class AsyncBorderProcess {

    public interface OnBorderCreatedListener {
        void onBorderCreated(BorderResult result);
    }

    public static void createBorderAsync(final Context context, final TBorderRes res, final int width,
                                         final int height, final OnBorderCreatedListener listener) {
        // The Handler is bound to the main looper whatever thread the caller is on.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BorderResult result = BorderProcess.createBorder(context, width, height, res);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The result and its bitmap are new on each call, so the listener should
                        // free them with BorderResult.recycle when done.
                        listener.onBorderCreated(result);
                    }
                });
            }
        }).start();
    }
}
