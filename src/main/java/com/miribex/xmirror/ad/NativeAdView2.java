/*
 * Fills caller-supplied title, icon and action views with one rotated ad from a category. The
 * title shows the ad's text, Glide loads the icon from its URL, and a click on the action view
 * opens the ad. The views are set through the setters before bindData, and any left null is
 * skipped.
 */
package com.miribex.xmirror.ad;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.picsjoin.recommend.libpicsjoinad.PicsjoinAdOpener;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;

public class NativeAdView2 extends BaseAd {
    private ImageView iconView;
    private TextView titleView;
    private View actionView;

    public NativeAdView2(Context context) {
        super(context);
    }

    public void setActionView(View v) {
        actionView = v;
    }

    public void setIconView(ImageView img) {
        iconView = img;
    }

    public void setTitleView(TextView title) {
         titleView = title;
    }

    @Override
    public void bindData(String category, final String path) {
        // When no ad is found, bindData returns before touching any view, so each keeps what it
        // showed before.
        final PicsjoinAd ad = loadAd(category);
        if (ad == null) {
            return;
        }

        if (getTitleView() != null) {
            getTitleView().setText(ad.getAdTitle());
        }

        if (getIconView() != null) {
            Glide.with(getContext()).load(ad.getIconUrl()).into(getIconView());

        }

        if (getActionView() != null) {
            // The action view is made visible only once an ad is bound, and its click handler
            // holds the ad picked by this call.
            getActionView().setVisibility(View.VISIBLE);
            getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PicsjoinAdOpener.open(ad);
                }
            });
        }

    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public View getActionView() {
        return actionView;
    }
}
