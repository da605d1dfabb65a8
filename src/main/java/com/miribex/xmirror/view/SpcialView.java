/*
 * A RelativeLayout that inflates view_spcial and shows a bitmap in its img_main ImageView.
 * setImageBitmap passes the bitmap on and invalidates the ImageView.
 */
package com.miribex.xmirror.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;

public class SpcialView extends RelativeLayout{
    ImageView imageView;
    Context context;

    public SpcialView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SpcialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SpcialView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Every constructor runs this, so imageView is already set before setImageBitmap can be
     * called.
     */
    public void init() {
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_spcial, this, true);
        imageView = (ImageView) findViewById(R.id.img_main);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        imageView.invalidate();
    }
}
