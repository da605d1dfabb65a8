/*
 * Supplies sticker bitmaps from app assets or from files on disk, chosen by the location type set
 * on the resource. Entries typed CACHE are read from their file path by decodeSample, which
 * decodes at full size and returns a new bitmap on every call. getImageBitmap and getIconBitmap
 * pass other types to WBImageRes, and loadImageBitmap loads asset entries through BitmapUtil.
 */
package com.miribex.stylephotomirror.widget.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.resource.WBImageRes;

public class StickerImageRes extends WBImageRes {

    /**
     * Opens fileName directly from the file system. sample becomes inSampleSize, so 1 keeps full
     * size and 2 would halve each side. An IOException yields null, but a bitmap decoded before a
     * failing close is still returned.
     */
    private Bitmap decodeSample(Context context, String fileName, int sample) {

        InputStream stream = null;
        Bitmap bmp = null;
        try {
            stream = new FileInputStream(fileName);
            BitmapFactory.Options ops = new BitmapFactory.Options();
            ops.inSampleSize = sample;
            ops.inPurgeable = true;
            ops.inInputShareable = true;
            ops.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmp = BitmapFactory.decodeStream(stream, null, ops);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmp;
    }

    @Override
    public void loadImageBitmap(Context context, WBImageRes.ImageLoadListener handler) {

        if (imageType == null) {
            if (handler != null) {
                handler.onLoadFailed();

            }
        }

        // RES and ASSERT both load by imageFileName through BitmapUtil.loadAssetBitmap and skip
        // loading when there is no handler; CACHE decodes the file at getImageFileName.
        if (imageType == LocationType.RES) {
            if (handler == null) {
                return;
            }
            Bitmap bmp = BitmapUtil.loadAssetBitmap(getResources(), imageFileName);
            handler.onLoaded(bmp);

        } else if (imageType == LocationType.ASSERT) {
            if (handler == null) {
                return;
            }
            Bitmap bmp = BitmapUtil.loadAssetBitmap(getResources(), imageFileName);
            handler.onLoaded(bmp);
        } else if (imageType == LocationType.CACHE) {
            Bitmap bmp = decodeSample(context, getImageFileName(), 1);
            if (handler == null) {
                return;
            }
            handler.onLoaded(bmp);
        }
    }

    @Override
    public Bitmap getImageBitmap() {
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.CACHE) {
            return decodeSample(context, getImageFileName(), 1);
        } else {
            return super.getImageBitmap();
        }
    }

    @Override
    public Bitmap getIconBitmap() {

        if (getIconFileName() == null) {
            return null;
        }

        if (getIconType() == LocationType.CACHE) {
            return decodeSample(context, getIconFileName(), 1);
        } else {
            return super.getIconBitmap();
        }

    }

}
