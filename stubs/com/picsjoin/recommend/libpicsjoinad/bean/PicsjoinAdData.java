// Stand-in for the picsjoin recommend-ad library (in-house, not public): the ads of one ad type.
package com.picsjoin.recommend.libpicsjoinad.bean;

import java.util.List;

public class PicsjoinAdData {

    public static class PicsjoinAdDataUnit {

        private List<PicsjoinAd> adinfo;

        public List<PicsjoinAd> getAdinfo() {
            return adinfo;
        }
    }
}
