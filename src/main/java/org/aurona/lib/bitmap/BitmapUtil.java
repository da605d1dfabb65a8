package org.aurona.lib.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap loading and scaling.
 */
public class BitmapUtil {

    /** Decodes an image from the assets, or returns null when it can't be read. */
    public static Bitmap loadAssetBitmap(Resources res, String path) {
        try (InputStream in = res.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Scales to exactly width x height. The result may be src itself when it already has that
     * size, so callers compare before recycling.
     */
    public static Bitmap scaleBitmap(Bitmap src, int width, int height) {
        return Bitmap.createScaledBitmap(src, width, height, true);
    }

    /** Scales to the given width, keeping the aspect ratio. A width of 0 or less returns src. */
    public static Bitmap scaleToWidth(Bitmap src, int width) {
        if (width <= 0 || width == src.getWidth()) {
            return src;
        }
        int height = Math.max(1, Math.round((float) src.getHeight() * width / src.getWidth()));
        return scaleBitmap(src, width, height);
    }

    /**
     * Decodes the image at uri with its longer side at most maxSide: decoded with a power-of-two
     * sample size, then scaled down to maxSide. Returns null when it can't be read.
     */
    public static Bitmap loadSampledBitmap(Context context, Uri uri, int maxSide) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int longer = Math.max(options.outWidth, options.outHeight);
            if (longer <= 0) {
                return null;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            while (longer / (options.inSampleSize * 2) >= maxSide) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (longer <= maxSide) {
                return bitmap;
            }
            float scale = (float) maxSide / longer;
            Bitmap scaled = scaleBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)));
            if (scaled != bitmap) {
                bitmap.recycle();
            }
            return scaled;
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }
}
