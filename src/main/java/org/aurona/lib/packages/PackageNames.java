package org.aurona.lib.packages;

/**
 * Android package names of the apps the share screen sends to.
 */
public class PackageNames {
    public static final String QQ = "com.tencent.mobileqq";
    public static final String QZONE = "com.qzone";
    public static final String WECHAT = "com.tencent.mm";
    public static final String WHATSAPP = "com.whatsapp";
    public static final String TWITTER = "com.twitter.android";
}
