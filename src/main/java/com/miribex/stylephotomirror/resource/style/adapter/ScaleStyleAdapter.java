/*
 * Lists eleven ratio tags, each "s", then the width, "_" and the height, and labels each tag by
 * dropping the "s" and turning "_" into ":".
 */
package com.miribex.stylephotomirror.resource.style.adapter;

import android.content.Context;

import com.miribex.stylephotomirror.view.custome.ImageLayoutAdapter;

/**
 * The output aspect ratios, width:height ("s3_4" is 3 wide, 4 high).
 */
public class ScaleStyleAdapter extends ImageLayoutAdapter {

    public ScaleStyleAdapter(Context context) {
        super(context);
        addItems("s1_1", "s2_3", "s3_2", "s3_4", "s4_3", "s3_5", "s5_3", "s5_7", "s7_5", "s9_16", "s16_9");
    }

    /** "s3_4" shows "3:4". */
    @Override
    public String getLabel(int position) {
        // substring(1) drops exactly one leading character, so "s16_9" gives "16:9".
        return getTag(position).substring(1).replace('_', ':');
    }
}
