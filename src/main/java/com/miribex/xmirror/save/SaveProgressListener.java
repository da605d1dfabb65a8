/*
 * Adds percentage progress callbacks to the save-done listener that ImageSaver reports to.
 */
package com.miribex.xmirror.save;

import org.aurona.lib.bitmap.output.save.SaveDoneListener;

public interface SaveProgressListener extends SaveDoneListener {
    public void onProgress(Integer... values);
}
