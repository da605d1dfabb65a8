/*
 * Holds the ad unit ID for each ad type in public static fields, which any code can read or
 * reassign at run time.
 */
package com.melralin.libcmadvertisement.common;

public class AdUnitIds {
    public static String bannerUnitId = "YOUR_BANNER_AD_UNIT_ID";
    public static String interstitialUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    public static String nativeUnitId = "YOUR_NATIVE_AD_UNIT_ID";
    public static String backUnitId = "YOUR_BACK_AD_UNIT_ID";
    public static String saveUnitId = "YOUR_SAVE_AD_UNIT_ID";
    public static String rewardUnitId = "YOUR_REWARD_AD_UNIT_ID";
}
