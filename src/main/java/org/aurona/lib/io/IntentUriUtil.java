package org.aurona.lib.io;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * The image Uri in a picker's result intent.
 */
public class IntentUriUtil {

    /** The intent's data, else EXTRA_STREAM, else the first Uri among its extras; null if none. */
    public static Uri getUri(Intent intent) {
        if (intent.getData() != null) {
            return intent.getData();
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        Object stream = extras.get(Intent.EXTRA_STREAM);
        if (stream instanceof Uri) {
            return (Uri) stream;
        }
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof Uri) {
                return (Uri) value;
            }
        }
        return null;
    }
}
