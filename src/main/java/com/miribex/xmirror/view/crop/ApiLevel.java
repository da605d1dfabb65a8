/*
 * Reports whether the running device is at API level 11 (Honeycomb) or higher.
 */
package com.miribex.xmirror.view.crop;

import android.os.Build;

public class ApiLevel {
    public static boolean isApi11OrAbove(){
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
