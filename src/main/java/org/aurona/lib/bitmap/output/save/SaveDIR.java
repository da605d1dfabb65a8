package org.aurona.lib.bitmap.output.save;

/**
 * Where ImageSaver.saveBitmapToDir writes: Pictures, the storage root, an app folder in the root,
 * or an app folder in Pictures.
 */
public enum SaveDIR {
    PICTURES, SDROOT, APPDIR, PICTURESAPPDIR
}
