/*
 * Keeps one interstitial ad ready and shows it on demand. load() reuses the current ad when it is
 * loaded or loading and its last load was under 30 minutes ago. Otherwise it builds a new
 * InterstitialAd on the application context and requests it. The callbacks record the load time,
 * answer a pending InterstitialListener once and then clear it, and request a new ad each time the
 * shown ad is closed.
 */
package com.melralin.libcmadvertisement.admob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class AdmobInterstitial {

    private InterstitialAd interstitialAd;
    /**
     * While false, load() returns at once.
     */
    private boolean enabled = true;
    private Context context;
    private String adUnitId;
    /**
     * Epoch milliseconds of the last successful load, or -1 before any, which makes isAdFresh
     * false.
     */
    private long lastLoadTime = -1;
    private AdRequest adRequest;

    public interface InterstitialListener {
        void onLoaded();
        void onFailed();
    }

    private InterstitialListener listener;

    public AdmobInterstitial(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void load() {
        if (!enabled) {
            return;
        }
        boolean isAdExists = interstitialAd != null && (interstitialAd.isLoaded() || interstitialAd.isLoading());
        // 30 * 60 * 1000 = 1,800,000 ms, so an ad loaded at time T counts as fresh until T +
        // 1,800,000. A first ad that is still loading has lastLoadTime -1, so it is not fresh, and
        // a new ad replaces it.
        boolean isAdFresh = lastLoadTime > 0 && (new Date().getTime() - lastLoadTime < 30 * 60 * 1000);
        if (isAdExists && isAdFresh) {
            // A cached ad that is still loading leaves the listener set, so onAdLoaded answers it
            // later instead.
            if (this.listener != null && interstitialAd.isLoaded()) {
                this.listener.onLoaded();
                this.listener = null;
            }
            return;
        }
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(adUnitId);
        adRequest = new AdRequest.Builder().build();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // 广告播放完毕，重新加载
                if (interstitialAd != null) {
                    // Reuses the stored request. A successful reload goes through onAdLoaded and
                    // so refreshes lastLoadTime.
                    interstitialAd.loadAd(adRequest);
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("AdmobInterstitial", "onAdFailedToLoad: " + i);
                // Cleared after answering, so each listener hears at most one outcome.
                if (listener != null) {
                    listener.onFailed();
                    listener = null;
                }
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                lastLoadTime = new Date().getTime();
                if (listener != null) {
                    listener.onLoaded();
                    listener = null;
                }
                Log.d("AdmobInterstitial", "onAdLoaded: ");
            }
        });
        interstitialAd.loadAd(adRequest);
    }


    public void show(Context context) {
        // Transitions are turned off for any Activity passed in, even when no ad ends up shown.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(0, 0);
        }
        // With no loaded ad this does nothing and does not start a load.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            Log.d("AdmobInterstitial", "show: " + interstitialAd.toString());
            interstitialAd.show();
        }
    }
}
