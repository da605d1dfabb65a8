/*
 * Requests one unified native ad through an AdLoader, with video set to start muted, and records
 * the result in plain fields. On success the ad is stored, marked loaded, and passed to the
 * AdLoadListener. On failure the failed flag is set and the listener gets the error code as a
 * string. The constructor only stores its arguments, so no request goes out until load() is
 * called.
 */
package com.melralin.libcmadvertisement.admob;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.melralin.libcmadvertisement.common.AdLoadListener;

public class AdmobNative {

    private Context context;
    private boolean loaded = false;
    private String adUnitId;
    /**
     * Typed as Object, so callers must cast. Holds the UnifiedNativeAd from the latest success, or
     * null before one.
     */
    private Object nativeAd;
    private boolean failed = false;
    private AdLoadListener listener;

    public AdmobNative(Context context, String adUnitId, AdLoadListener listener) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    public void load() {
        // Each call builds a new AdLoader, so calling load() again starts a fresh request, and its
        // success overwrites nativeAd.
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                Log.d("AdmobNative", "onAdFailedToLoad: admob loaded");
                // The ad is stored and marked loaded before the listener runs, so the listener can
                // already read it through getNativeAd() and isLoaded().
                setNativeAd(ad);
                setLoaded(true);
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.d("AdmobNative", "onAdFailedToLoad: admob failed" + errorCode);
                setFailed(true);
                if (listener != null) {
                    // The int code is passed on as its decimal text, e.g. 3 becomes "3".
                    listener.onAdFailed("" + errorCode);
                }
            }

        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void setNativeAd(Object ad) {
        this.nativeAd = ad;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public Object getNativeAd() {
        return nativeAd;
    }

}
