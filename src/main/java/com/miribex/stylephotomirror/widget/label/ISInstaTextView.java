package com.miribex.stylephotomirror.widget.label;

import android.content.Context;
import android.util.AttributeSet;

import org.aurona.instatextview.textview.InstaTextView;
import org.aurona.instatextview.textview.ShowTextStickerView;

/**
 * The editors' text overlay (instaTextView in their layouts); its text layer is an
 * ISShowTextStickerView.
 */
public class ISInstaTextView extends InstaTextView {

    public ISInstaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ShowTextStickerView createShowTextView() {
        return new ISShowTextStickerView(getContext());
    }
}
