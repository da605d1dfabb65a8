// Stand-in for the picsjoin recommend-ad library (in-house, not public): no ad is ever held, so
// there is nothing to open.
package com.picsjoin.recommend.libpicsjoinad;

import com.picsjoin.recommend.libpicsjoinad.bean.PicsjoinAd;

public class PicsjoinAdOpener {

    private PicsjoinAdOpener() {
    }

    public static void open(PicsjoinAd ad) {
    }
}
