package com.miribex.xmirror.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.miribex.xmirror.R;

/**
 * The X Effect bottom menu: the splash, fisheye, recursion and deformation buttons. SpcialActivity
 * finds the buttons by id and handles their clicks.
 */
public class SpcialBottomBar extends LinearLayout {
    public SpcialBottomBar(Context context) {
        super(context);
        initViews();
    }

    public SpcialBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_spcial_bottom_bar, this, true);
    }
}
