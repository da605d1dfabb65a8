package org.aurona.lib.bitmap.output.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import org.aurona.lib.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Sends a bitmap to another app: written as a JPEG into the cache folder and passed as a
 * content Uri through the app's FileProvider in an ACTION_SEND intent.
 */
public class AppShare {

    /** Sends to the app with that package name; a toast says so when it isn't installed. */
    public static void shareToApp(Activity activity, String packageName, Bitmap bitmap) {
        Intent intent = createSendIntent(activity, bitmap);
        if (intent == null) {
            return;
        }
        intent.setPackage(packageName);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.share_app_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /** Lets the user pick the app from a chooser. */
    public static void shareToOthers(Activity activity, Bitmap bitmap) {
        Intent intent = createSendIntent(activity, bitmap);
        if (intent != null) {
            activity.startActivity(Intent.createChooser(intent, null));
        }
    }

    private static Intent createSendIntent(Activity activity, Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "share/share.jpg");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            return null;
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
