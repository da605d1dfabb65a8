/*
 * Sends the bitmap to the app with package name com.facebook.katana through AppShare.shareToApp.
 */
package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.graphics.Bitmap;

public class FacebookShare {

    public static void shareImage(Activity activity, Bitmap bitmap) {
        AppShare.shareToApp(activity, "com.facebook.katana", bitmap);
    }
}
