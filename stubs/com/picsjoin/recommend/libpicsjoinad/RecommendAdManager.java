// Stand-in for the picsjoin recommend-ad library (in-house, not public): no recommend server is
// reached, so nothing is fetched for the given app ids.
package com.picsjoin.recommend.libpicsjoinad;

import android.content.Context;

public class RecommendAdManager {

    private static final RecommendAdManager INSTANCE = new RecommendAdManager();

    private RecommendAdManager() {
    }

    public static RecommendAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String[] appIds) {
    }
}
