/*
 * Releases ads by creating a holder through the factory and calling release.
 */
package com.miribex.stylephotomirror.ad;

public class AdManager {

    public static void destroyAds() {
        AdHolder adHolder = AdHolderFactory.create();
        adHolder.release();
    }

}
