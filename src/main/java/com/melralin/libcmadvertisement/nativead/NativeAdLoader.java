/*
 * Wraps one AdmobNative whose load callback casts the loaded object to UnifiedNativeAd, binds it
 * into the NativeAdView, and then calls the optional event listener. A failed load is only logged.
 * The listener field is read when the callback fires, not when the loader is built, so a listener
 * set after construction still hears any load that finishes after it was set.
 */
package com.melralin.libcmadvertisement.nativead;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.melralin.libcmadvertisement.admob.AdmobNative;
import com.melralin.libcmadvertisement.common.AdLoadListener;

/**
 * Loads a native ad through AdmobNative, binds it into its NativeAdView and then tells the event
 * listener.
 */
public class NativeAdLoader {

    public interface NativeAdEventListener {
        void onAdLoaded();
    }

    private final NativeAdView nativeAdView;
    private final AdmobNative admobNative;
    private NativeAdEventListener nativeAdEventListener;

    /**
     * The label argument is "" at every call and is not used.
     */
    public NativeAdLoader(Context context, String adUnitId, String label, NativeAdView nativeAdView) {
        this.nativeAdView = nativeAdView;
        this.admobNative = new AdmobNative(context, adUnitId, new AdLoadListener() {
            @Override
            public void onAdLoaded(Object object) {
                // The cast expects AdmobNative to report a UnifiedNativeAd; any other object type
                // throws ClassCastException here. A non-null ad makes the view VISIBLE.
                NativeAdLoader.this.nativeAdView.setNativeAd((UnifiedNativeAd) object);
                // The listener is optional: a load that finishes before setNativeAdEventListener
                // is called still shows the ad, but nobody is told.
                if (nativeAdEventListener != null) {
                    nativeAdEventListener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailed(String errorCode) {
                // Nothing else happens on failure, so the view keeps its current visibility, which
                // is GONE if no ad was ever bound.
                Log.d("NativeAdLoader", "native ad failed: " + errorCode);
            }
        });
    }

    public void load() {
        admobNative.load();
    }

    public NativeAdView getNativeAdView() {
        return nativeAdView;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.nativeAdEventListener = listener;
    }
}
