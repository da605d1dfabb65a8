package org.aurona.lib.packages;

/**
 * Names derived from a package name.
 */
public class AppPackageInfo {

    /** The last segment of the package name, e.g. "xmirror" for com.miribex.xmirror. */
    public static String getAppName(String packageName) {
        return packageName.substring(packageName.lastIndexOf('.') + 1);
    }
}
