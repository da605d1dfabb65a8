package org.aurona.lib.io;

import android.os.Environment;

public class StorageUtil {

    /** Free space on external storage in kilobytes. */
    public static long getAvailableSize() {
        return Environment.getExternalStorageDirectory().getUsableSpace() / 1024;
    }
}
