// Stand-in for the picsjoin recommend-ad library (in-house, not public): counts the ads shown per
// ad type, kept in SharedPreferences.
package com.picsjoin.recommend.libpicsjoinad.record;

import android.content.Context;
import android.content.SharedPreferences;

public class AdShowRecorder {

    private static final String PREFS_NAME = "picsjoin_ad_show";
    private static final AdShowRecorder INSTANCE = new AdShowRecorder();

    private AdShowRecorder() {
    }

    public static AdShowRecorder getInstance() {
        return INSTANCE;
    }

    public int getShowIndex(Context context, String adType) {
        return prefs(context).getInt(adType, 0);
    }

    public void increaseShowIndex(Context context, String adType) {
        prefs(context).edit().putInt(adType, getShowIndex(context, adType) + 1).apply();
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
