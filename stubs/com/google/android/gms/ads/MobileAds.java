// Stand-in for the AdMob SDK (not served for this API): no ad service runs here, so there is
// nothing to initialize.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
    }
}
