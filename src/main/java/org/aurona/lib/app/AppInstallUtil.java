/*
 * Tells whether a package is present by asking the package manager for it and catching the
 * not-found error.
 */
package org.aurona.lib.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInstallUtil {

    /** True when the package manager knows the package. */
    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 ask only that the package resolve.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
