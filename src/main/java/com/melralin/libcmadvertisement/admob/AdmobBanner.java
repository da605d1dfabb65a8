/*
 * Wraps one fixed-size AdMob banner that is set up in the constructor and placed into a
 * caller-supplied FrameLayout only after an ad arrives. load() sends the request built at
 * construction. On success, the listener clears the container, adds the banner centered at its
 * natural size, and then notifies an OnBannerLoadedListener if one is set. All other ad events are
 * only logged.
 */
package com.melralin.libcmadvertisement.admob;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class AdmobBanner {

    private Context context;
    private String label;
    private String adUnitId;
    /**
     * Final, so load() reuses the single AdView created in the constructor on every call.
     */
    private final AdView adView;
    private AdRequest adRequest;
    private FrameLayout container;

    public interface OnBannerLoadedListener {
        void onLoaded();
    }

    private OnBannerLoadedListener listener;

    public AdmobBanner(Context context, String label, String adUnitId, FrameLayout container) {
        this.container = container;
        this.context = context;
        this.label = label;
        this.adUnitId = adUnitId;
        /* 横幅 */
        adView = new AdView(this.context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnitId);
        // Built once and reused by each load() call.
        adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.d("AdmobBanner", "onAdClosed: ");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("AdmobBanner", "onAdFailedToLoad: " + i);
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.d("AdmobBanner", "onAdLeftApplication: ");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d("AdmobBanner", "onAdLoaded: ");
                // A reload would otherwise try to add an AdView that already has this container as
                // parent, which addView rejects with an exception.
                container.removeAllViews();
                container.addView(adView, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.CENTER
                ));
                // Runs after the banner is attached, so the callback finds it already in the
                // container.
                if (listener != null) {
                    listener.onLoaded();
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.d("AdmobBanner", "onAdOpened: ");
            }
        });
    }

    public void load() {
        adView.loadAd(adRequest);
    }

}
