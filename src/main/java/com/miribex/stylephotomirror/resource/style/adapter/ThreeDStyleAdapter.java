package com.miribex.stylephotomirror.resource.style.adapter;

import android.content.Context;

import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;

/**
 * The 3D mirror styles: tilted hearts and the shaped styles (butterfly, peach heart, page, book,
 * stamp, bat, leaf, double heart, merry strips).
 */
public class ThreeDStyleAdapter extends ImageLayoutAdapter {

    public ThreeDStyleAdapter(Context context) {
        super(context);
        addItems("style_heartleftright", "style_heartrightleft", "style_heartleftright_t",
                "style_heartrightleft_t", "style_heart_merry3dleftright", "style_heart_merry3drightleft",
                "style_butterflyleftright", "style_butterflyrightleft", "style_taoxinleftright",
                "style_taoxinrightleft", "style_pageleftright", "style_pagerightleft", "style_bookleftright",
                "style_bookrightleft", "style_stamp2", "style_batleftright", "style_batrightleft",
                "style_leafleftright", "style_leafrightleft", "style_heartdbleftright", "style_heartdbrightleft",
                "style_fourscreen5_merry", "style_fourscreen6_merry", "style_fourscreen7_merry",
                "style_fourscreen8_merry");
    }
}
