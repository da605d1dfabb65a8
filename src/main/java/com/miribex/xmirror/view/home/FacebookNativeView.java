/*
 * Loads one Facebook native ad and shows it inside a RelativeLayout supplied by the caller; the
 * view itself draws nothing. setNativeView stores the container and starts the load. When the ad
 * loads, the listener calls bindAd, which inflates the ad layout, fills it through fillAdViews and
 * adds it to the container. The container must be set before bindAd runs, because bindAd clears it
 * and adds to it.
 */
package com.miribex.xmirror.view.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.xmirror.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;

import org.aurona.lib.screen.ScreenInfoUtil;

public class FacebookNativeView extends View {
    /**
     * 广告view的容器
     */
    private ViewGroup adView;
    /**
     * facebook的NativeAd
     */
    private NativeAd nativeAd;
    /**
     * Created and added only on the first bind; later binds do not add it to the newly inflated
     * adView.
     */
    AdChoicesView adChoicesView;
    /**
     * 上下文句柄
     */
    private Context context;
    private RelativeLayout containerLayout;

    public FacebookNativeView(Context context) {
        super(context);
        this.context = context;
    }

    private void loadAd() {
        nativeAd = new NativeAd(context, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new AdListener() {
            // Load errors are ignored, so the container stays as it was.
            @Override
            public void onError(Ad ad, AdError error) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The listener hands back the loaded ad, and bindAd stores it as the current ad.
                bindAd((NativeAd) ad);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // Exceptions thrown while starting the load are printed and not passed on.
        try {
            nativeAd.loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns at once if no ad is held. Otherwise it unregisters the held ad's views before it
     * stores the passed ad. Synchronized so that two binds cannot run interleaved on this
     * instance.
     */
    public synchronized void bindAd(NativeAd ad) {
        if (nativeAd == null) {
            return;
        } else {
            if (nativeAd != null) {
                nativeAd.unregisterView();
                nativeAd = null;
            }
        }
        // Clears any earlier ad layout so the container holds only one ad.
        containerLayout.removeAllViews();
        nativeAd = ad;

        //inflate views
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout params are supplied when the view is added
        // below.
        adView = (ViewGroup)inflater.inflate(R.layout.ad_unit_share, null);
        fillAdViews(ad, adView);
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(adChoicesView == null) {
            adChoicesView = new AdChoicesView(context, ad, true);
            adView.addView(adChoicesView);
        }
        containerLayout.addView(adView, rllp);


    }

    /**
     * Finds the fixed child views by id and fills them from the ad, so the layout must contain
     * every id listed here.
     */
    public void fillAdViews(NativeAd ad, ViewGroup container) {
        //1.get the adView
        ImageView nativeAdIcon = (ImageView) container.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) container.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) container.findViewById(R.id.nativeAdBody);
        ImageView nativeAdImage = (ImageView) container.findViewById(R.id.nativeAdImage);
        TextView nativeAdSocialContext = (TextView) container.findViewById(R.id.nativeAdSocialContext);
        Button nativeAdCallToAction = (Button) container.findViewById(R.id.nativeAdCallToAction);
        RatingBar nativeAdStarRating = (RatingBar) container.findViewById(R.id.nativeAdStarRating);
        //2.data
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);

        nativeAdTitle.setText(ad.getAdTitle());
        nativeAdBody.setText(ad.getAdBody());
        NativeAd.downloadAndDisplayImage(ad.getAdIcon(), nativeAdIcon);
        NativeAd.Image adImage = ad.getAdCoverImage();
        int realWidth = adImage.getWidth();
        int realHeight = adImage.getHeight();
        // The cover image is as wide as the screen less 50dp, and its height keeps the image's
        // aspect ratio. For example, a 1080-pixel screen at density 3 gives 930, and a 1200x628
        // image then gets a height of 486.
        int layoutWidth = ScreenInfoUtil.getScreenWidth(context) - ScreenInfoUtil.dip2px(context, 50.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(layoutWidth,(int)(layoutWidth * 1d / realWidth * realHeight));
        nativeAdImage.setLayoutParams(layoutParams);
        NativeAd.downloadAndDisplayImage(adImage, nativeAdImage);

        NativeAd.Rating rating = ad.getAdStarRating();
        // The rating bar shows only when the ad has a rating; its star count is the rating's
        // scale, truncated to an int.
        if (rating != null) {
            nativeAdStarRating.setVisibility(View.VISIBLE);
            nativeAdStarRating.setNumStars((int)rating.getScale());
            nativeAdStarRating.setRating((float)rating.getValue());
        } else {
            nativeAdStarRating.setVisibility(View.GONE);
        }

        // Makes the filled container respond to clicks and impressions for this ad.
        ad.registerViewForInteraction(container);

    }
    /**
     * Entry point: stores the container and then starts the load that leads to bindAd.
     */
    public void setNativeView(RelativeLayout layout){
        this.containerLayout = layout;
        loadAd();

    }
}
