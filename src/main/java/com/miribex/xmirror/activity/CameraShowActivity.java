/*
 * Shows the photo that CameraActivity left in BitmapHolder.bitmap as a square inset from the
 * screen edges, with buttons to go back or open ShareActivity. onCreate wires both buttons, then
 * reads the holder once to show the image.
 */
package com.miribex.xmirror.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miribex.xmirror.R;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.screen.ScreenInfoUtil;

public class CameraShowActivity extends FragmentActivityTemplate {

    public void showCapturedImage()
    {
        Bitmap capture = BitmapHolder.bitmap;
        ImageView mainImage = (ImageView) findViewById(R.id.img_main);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        int maxWidth = ScreenInfoUtil.getScreenWidth(this);
        // Width and height are both the screen width less 40dp, with a 20dp left margin, so the
        // square has 20dp on each side; e.g. a 1080px screen at 3x density gives a 960px square.
        lp.width = maxWidth - ScreenInfoUtil.dip2px(this, 40);
        lp.height = maxWidth - ScreenInfoUtil.dip2px(this, 40);
        lp.leftMargin =ScreenInfoUtil.dip2px(this, 20);
        // This activity does not recycle the bitmap; CameraActivity recycles the holder's bitmap
        // on its next capture.
        mainImage.setImageBitmap(capture);
    }

    public void openShareActivity()
    {
        Intent intent = new Intent(this, ShareActivity.class);
        startActivity(intent);
    }

    View backButton, shareButton;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_show);
        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareButton = findViewById(R.id.vShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareActivity();
            }
        });
        showCapturedImage();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen and returns to the camera; the method then returns false for
        // every key.
        if(keyCode == KeyEvent.KEYCODE_BACK)
        {
			finish();
        }
        return false;
    }
}
