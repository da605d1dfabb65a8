/*
 * Sends a bitmap to the Instagram app through AppShare, optionally padding a non-square picture
 * onto a white square first.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class InstagramShare {

    /** With square, the bitmap is first centred on a white square so that no side is cut. */
    public static void shareImage(Activity activity, Bitmap bitmap, boolean square) {
        if (square && bitmap.getWidth() != bitmap.getHeight()) {
            // The side is the longer edge: 800x600 gives an 800 square with the picture drawn 100
            // px down.
            int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
            Bitmap padded = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(padded);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap, (side - bitmap.getWidth()) / 2f, (side - bitmap.getHeight()) / 2f, null);
            AppShare.shareToApp(activity, "com.instagram.android", padded);
            // shareToApp has already written the JPEG to the cache, so the padded copy can be
            // freed here.
            padded.recycle();
            return;
        }
        AppShare.shareToApp(activity, "com.instagram.android", bitmap);
    }
}
