package com.melralin.libcmadvertisement.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Holds one native ad in the layout it is given. It stays hidden until NativeAdLoader binds a
 * loaded ad.
 */
public class NativeAdView extends FrameLayout {

    /**
     * The style argument is 0 at every call and selects nothing; the layout decides the look.
     */
    public NativeAdView(Context context, int style, int layoutResId) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResId, this, true);
        setVisibility(View.GONE);
    }

    public void setNativeAd(UnifiedNativeAd ad) {
        setVisibility(ad == null ? View.GONE : View.VISIBLE);
    }
}
