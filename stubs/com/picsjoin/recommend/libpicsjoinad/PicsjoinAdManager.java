// Stand-in for the picsjoin recommend-ad library (in-house, not public): holds no ad data, so
// every ad type has no unit.
package com.picsjoin.recommend.libpicsjoinad;

import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAdData;

public class PicsjoinAdManager {

    private static final PicsjoinAdManager INSTANCE = new PicsjoinAdManager();

    private PicsjoinAdManager() {
    }

    public static PicsjoinAdManager getInstance() {
        return INSTANCE;
    }

    public PicsjoinAdData.PicsjoinAdDataUnit getAdDataUnit(String adType) {
        return null;
    }
}
