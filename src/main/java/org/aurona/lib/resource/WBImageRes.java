package org.aurona.lib.resource;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A resource with a main image besides its icon (a gradient overlay, a sticker, a background, a
 * template).
 */
public class WBImageRes extends WBRes {

    /** How a background image fills its area: TITLE tiles it, SCALE stretches it. */
    public enum FitType {
        TITLE, SCALE
    }

    /** Told the result of loadImageBitmap. */
    public interface ImageLoadListener {
        void onLoaded(Bitmap bitmap);

        void onLoadFailed();
    }

    protected String imageFileName;
    protected LocationType imageType;
    private FitType fitType;

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public String getImageFileName() {
        return imageFileName;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public LocationType getImageType() {
        return imageType;
    }

    public void setFitType(FitType fitType) {
        this.fitType = fitType;
    }

    /** A new bitmap on each call, owned by the caller; null when the image can't be read. */
    public Bitmap getImageBitmap() {
        return decodeBitmap(context, imageFileName, imageType);
    }

    /**
     * Loads the main image and calls the listener on the caller's thread before returning, so a
     * caller may draw with the bitmap at once. The given context serves when none was set.
     */
    public void loadImageBitmap(Context context, ImageLoadListener listener) {
        if (this.context == null) {
            setContext(context);
        }
        Bitmap bitmap = getImageBitmap();
        if (listener == null) {
            return;
        }
        if (bitmap != null) {
            listener.onLoaded(bitmap);
        } else {
            listener.onLoadFailed();
        }
    }
}
