/*
 * A full-width bar that inflates the view_top_bar layout into itself. updateShareIcon swaps the
 * image of the share button. Both constructors run the same setup.
 */
package com.miribex.xmirror.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.xmirror.R;

public class TopBar extends LinearLayout {
    public TopBar(Context context) {
        super(context);
        initView(context);
    }

    public TopBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    private void initView(Context context) {
        // The same params object sets the width to match the parent and the height to wrap the
        // content, both for this bar and for the inflated child.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(layoutParams);
        // The layout is inflated without a parent, so its root XML layout params are dropped and
        // replaced by the params passed to addView.
        View view = LayoutInflater.from(context).inflate(R.layout.view_top_bar, null);
        this.addView(view, layoutParams);
    }

    public void updateShareIcon() {
        // The inflated layout must contain an ImageView with id btShare, or this lookup and cast
        // fail.
        ImageView btShare = (ImageView) findViewById(R.id.btShare);
        btShare.setImageResource(R.drawable.xml_top_next);
        btShare.invalidate();
    }
}
