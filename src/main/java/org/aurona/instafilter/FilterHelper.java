package org.aurona.instafilter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import org.aurona.lib.filter.gpu.GPUImageFilter;
import org.aurona.lib.filter.listener.OnPostFilteredListener;

public class FilterHelper {
    /**
     * Filters src on a worker thread and hands the result to the listener on the main thread.
     * src is only read.
     */
    public static void asyncFilter(final Bitmap src, final GPUImageFilter filter,
                                   final OnPostFilteredListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = filter.apply(src);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.postFiltered(result);
                    }
                });
            }
        }).start();
    }
}
