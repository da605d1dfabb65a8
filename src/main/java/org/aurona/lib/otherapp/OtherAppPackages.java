package org.aurona.lib.otherapp;

/**
 * Package and launcher activity names of the other apps that LocalRecommendList recommends.
 * The real names are not known here: these are placeholders, so the apps show as not installed.
 */
public class OtherAppPackages {

    public static String getInstaSquarePackage() {
        return "com.example.instasquare";
    }

    public static String getInstaSquareActivity() {
        return "com.example.instasquare.MainActivity";
    }

    public static String getLidowPackage() {
        return "com.example.lidow";
    }

    public static String getLidowActivity() {
        return "com.example.lidow.MainActivity";
    }

    public static String getBlendPicPackage() {
        return "com.example.blendpic";
    }

    public static String getBlendPicActivity() {
        return "com.example.blendpic.MainActivity";
    }

    public static String getInstaBoxPackage() {
        return "com.example.instabox";
    }

    public static String getInstaBoxActivity() {
        return "com.example.instabox.MainActivity";
    }
}
