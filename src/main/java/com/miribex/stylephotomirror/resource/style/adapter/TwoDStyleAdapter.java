/*
 * Registers the 2D mirror style tags with ImageLayoutAdapter in a single addItems call at
 * construction. The class adds no behaviour of its own beyond choosing which tags to list.
 */
package com.miribex.stylephotomirror.resource.style.adapter;

import android.content.Context;

import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;

/**
 * The 2D mirror styles: plain halves, quarters and reflections, the flat heart and the four-screen
 * strips.
 */
public class TwoDStyleAdapter extends ImageLayoutAdapter {

    public TwoDStyleAdapter(Context context) {
        super(context);
        // Thirty-one tags: halves, quarters (fourleftleft, fourrightright, 4_1 to 4_6),
        // reflections, the flat heart and fourscreen1 to 8. ThreeDStyleAdapter lists the merry
        // variants of fourscreen5 to 8 under tags of their own.
        addItems("style_leftright", "style_rightleft", "style_topbottom", "style_bottomtop",
                "style_leftleft", "style_rightright", "style_toptop", "style_leftbottom", "style_topright",
                "style_fourleftleft", "style_fourrightright", "style_4_1", "style_4_2", "style_4_3",
                "style_4_4", "style_4_5", "style_4_6", "style_reflcation_leftright",
                "style_reflcation_rightleft", "style_reflcation_left", "style_reflcation_right",
                "style_heart2dleftright", "style_heart2drightleft", "style_fourscreen1", "style_fourscreen2",
                "style_fourscreen3", "style_fourscreen4", "style_fourscreen5", "style_fourscreen6",
                "style_fourscreen7", "style_fourscreen8");
    }
}
