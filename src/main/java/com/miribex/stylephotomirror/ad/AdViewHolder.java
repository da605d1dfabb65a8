/*
 * Holds a Google Mobile Ads view, and release destroys it when one is set.
 */
package com.miribex.stylephotomirror.ad;

import com.google.android.gms.ads.AdView;

public class AdViewHolder extends AdHolder {

    AdView adView;

    @Override
    public void release() {
        if (adView != null) {
            adView.destroy();
        }
    }
}
