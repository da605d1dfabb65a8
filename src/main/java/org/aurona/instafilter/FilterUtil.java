package org.aurona.instafilter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Applies a filter to a whole picture on the calling thread.
 */
public class FilterUtil {

    /**
     * A new bitmap of the source's size, or the source itself for ORI, a null type or a null
     * source. The source is not changed.
     */
    public static Bitmap filterBitmap(Context context, Bitmap src, GPUFilterType filterType) {
        if (src == null || filterType == null || filterType.colorMatrix == null) {
            return src;
        }
        Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(filterType.colorMatrix));
        new Canvas(result).drawBitmap(src, 0, 0, paint);
        return result;
    }
}
