package org.aurona.lib.bitmap.output.save;

import android.net.Uri;

/**
 * The outcome of a save.
 */
public interface SaveDoneListener {
    void onSaveDone(String path, Uri uri);

    void onSavingException(Exception e);
}
