package com.miribex.lib.border;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.aurona.lib.bitmap.BitmapUtil;

/**
 * Draws a TBorderRes at a given size.
 */
public class BorderProcess {

    /**
     * Never null. An IMAGE border stretches its frame picture over width x height; a part border
     * puts each corner in its corner, inset-sized, and stretches each edge between its corners,
     * inset-thick. Parts that can't be read are left out, so the result may be fully transparent.
     */
    public static BorderResult createBorder(Context context, int width, int height, TBorderRes res) {
        BorderResult result = new BorderResult();
        result.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result.bitmap);
        if (res.borderType == TBorderRes.BorderType.IMAGE) {
            draw(context, canvas, res.imagePath + "border.png", new Rect(0, 0, width, height));
            return result;
        }
        int l = res.leftInset, t = res.topInset, r = width - res.rightInset, b = height - res.bottomInset;
        draw(context, canvas, res.leftTopCornerUri, new Rect(0, 0, l, t));
        draw(context, canvas, res.rightTopCornerUri, new Rect(r, 0, width, t));
        draw(context, canvas, res.leftBottomCornerUri, new Rect(0, b, l, height));
        draw(context, canvas, res.rightBottomCornerUri, new Rect(r, b, width, height));
        draw(context, canvas, res.leftUri, new Rect(0, t, l, b));
        draw(context, canvas, res.rightUri, new Rect(r, t, width, b));
        draw(context, canvas, res.topUri, new Rect(l, 0, r, t));
        draw(context, canvas, res.bottomUri, new Rect(l, b, r, height));
        return result;
    }

    private static void draw(Context context, Canvas canvas, String assetPath, Rect dest) {
        if (assetPath == null || assetPath.isEmpty() || dest.isEmpty()) {
            return;
        }
        Bitmap bitmap = BitmapUtil.loadAssetBitmap(context.getResources(), assetPath);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, dest, new Paint(Paint.FILTER_BITMAP_FLAG));
            bitmap.recycle();
        }
    }
}
