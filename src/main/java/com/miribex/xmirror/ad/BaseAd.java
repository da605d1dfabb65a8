/*
 * Picks one promotional ad per call for a given ad type, rotating through that type's list with a
 * per-type show counter kept by AdShowRecorder. Subclasses override bindData to put the picked ad
 * into their views.
 */
package com.miribex.xmirror.ad;

import android.content.Context;

import com.picsjoin.recommend.libpicsjoinad.PicsjoinAdManager;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;
import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAdData;
import com.picsjoin.recommend.libpicsjoinad.record.AdShowRecorder;

import java.util.List;

public abstract class BaseAd {
    private Context context;

    public BaseAd(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void bindData(String category, String imgPath) {
    }

    protected PicsjoinAd loadAd(String adType) {
        int index = AdShowRecorder.getInstance().getShowIndex(context, adType);
        PicsjoinAdData.PicsjoinAdDataUnit unit = PicsjoinAdManager.getInstance().getAdDataUnit(adType);
        if (unit == null) {
            return null;
        }
        List<PicsjoinAd> adlist = unit.getAdinfo();
        if (adlist == null || adlist.size() == 0) {
            return null;
        }

        // The stored counter wraps over the list size; e.g. counter 7 with 3 ads picks index 1.
        // The counter is increased only when an ad is returned, so a missing unit or an empty list
        // leaves it unchanged.
        int realIndex = index % adlist.size();
        PicsjoinAd ad = adlist.get(realIndex);
        AdShowRecorder.getInstance().increaseShowIndex(context, adType);
        return ad;
    }
}
