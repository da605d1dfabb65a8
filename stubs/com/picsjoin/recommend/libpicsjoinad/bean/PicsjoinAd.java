// Stand-in for the picsjoin recommend-ad library (in-house, not public): one recommended app.
package com.picsjoin.recommend.libpicsjoinad.bean;

public class PicsjoinAd {

    private String adTitle;
    private String iconUrl;

    public String getAdTitle() {
        return adTitle;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
