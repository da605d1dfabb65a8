package org.aurona.lib.resource;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A named resource shown in the editors' bars, with an icon read from the app's resources, its
 * assets or a file on disk.
 */
public class WBRes {

    /** Where a file name points: RES a drawable name, ASSERT an asset path, CACHE a file path. */
    public enum LocationType {
        RES, ASSERT, CACHE
    }

    protected Context context;
    private String name;
    private String iconFileName;
    private LocationType iconType;
    private String showText;
    private boolean isShowText;

    public void setContext(Context context) {
        this.context = context;
    }

    public Resources getResources() {
        return context.getResources();
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setIconFileName(String iconFileName) {
        this.iconFileName = iconFileName;
    }

    public String getIconFileName() {
        return iconFileName;
    }

    public void setIconType(LocationType iconType) {
        this.iconType = iconType;
    }

    public LocationType getIconType() {
        return iconType;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    public void setIsShowText(boolean isShowText) {
        this.isShowText = isShowText;
    }

    /** A new bitmap on each call, owned by the caller; null when the icon can't be read. */
    public Bitmap getIconBitmap() {
        return decodeBitmap(context, iconFileName, iconType);
    }

    protected static Bitmap decodeBitmap(Context context, String fileName, LocationType type) {
        if (fileName == null || type == null) {
            return null;
        }
        if (type == LocationType.RES) {
            Resources res = context.getResources();
            int id = res.getIdentifier(fileName, "drawable", context.getPackageName());
            return id == 0 ? null : BitmapFactory.decodeResource(res, id);
        }
        try (InputStream in = type == LocationType.CACHE ? new FileInputStream(fileName) : context.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
