package org.aurona.lib.io;

/**
 * Where a resource's files are: on storage (downloaded) or in the assets.
 */
public enum FileLocation {
    SDCARD, ASSERT
}
