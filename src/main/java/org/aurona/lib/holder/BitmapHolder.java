package org.aurona.lib.holder;

import android.graphics.Bitmap;

/**
 * Hands bitmaps between screens, which are too large for intent extras. bitmap carries an
 * editor's result (to ShareActivity, or an effect's result back to SpcialActivity); sharedBitmap
 * carries CropFragment's crop to the effect fragment that follows it.
 */
public class BitmapHolder {
    public static Bitmap bitmap;
    public static Bitmap sharedBitmap;
}
