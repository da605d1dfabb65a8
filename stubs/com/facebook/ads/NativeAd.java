// Stand-in for Facebook Audience Network (the served versions lack the 4.x calls): every load
// succeeds at once, on the main looper, with a blank ad (no texts, 0x0 images, no rating).
// No network.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener adListener;
    private Image adIcon;
    private Image adCoverImage;
    private View registeredView;

    /**
     * The context and placement id are ignored here; the real class uses the placement id to
     * choose what the ad network serves.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                adIcon = new Image(0, 0);
                adCoverImage = new Image(0, 0);
                if (adListener != null) {
                    adListener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public Image getAdIcon() {
        return adIcon;
    }

    public Image getAdCoverImage() {
        return adCoverImage;
    }

    public Rating getAdStarRating() {
        return null;
    }

    /**
     * Only remembers the view; unlike the real class, no click or impression tracking is attached,
     * so onAdClicked and onLoggingImpression are never called.
     */
    public void registerViewForInteraction(View view) {
        registeredView = view;
    }

    public void unregisterView() {
        registeredView = null;
    }

    // A blank image has nothing to show, so the view is cleared.
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        imageView.setImageDrawable(null);
    }

    public static class Image {

        private final int width;
        private final int height;

        Image(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {

        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
