package org.aurona.lib.save;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Writes a bitmap into the public Pictures folder.
 */
public class BitmapSaver {

    /**
     * Writes bitmap to Pictures/folder/fileName (the name is used as given) in format; true when
     * written.
     */
    public static Boolean save(Context context, String folder, String fileName, Bitmap bitmap,
                               Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folder);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            return false;
        }
    }
}
