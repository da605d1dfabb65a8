package org.aurona.lib.bitmap;

import android.graphics.Bitmap;

public interface OnBitmapLoadListener {
    /** Called on the main thread with the bitmap, or null when it couldn't be loaded. */
    void onBitmapLoaded(Bitmap bitmap);
}
