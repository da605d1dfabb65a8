/*
 * Bottom bar of camera tools: a mirror button and five layout buttons numbered 1 to 5. A layout
 * click first reports its number through CameraStyleListener.onModeChanged and then highlights its
 * own button via setCurBottomBarMode, which clears every layout icon before marking one. The
 * mirror click is only forwarded and changes no icon. The bar keeps no current mode; the
 * highlighted icon is its only record of it.
 */
package com.miribex.xmirror.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miribex.xmirror.R;

public class CameraBottomBar extends LinearLayout {
    private ImageView mirrorButton;
    private ImageView lrButton;
    private ImageView tbButton;
    private ImageView lrThinButton;
    private ImageView threeButton;
    private ImageView fourButton;
    /**
     * May stay null. Every click handler checks it, so clicks made before setCameraStyleListener
     * still move the highlight.
     */
    private CameraStyleListener styleListener;

    public CameraBottomBar(Context context) {
        super(context);
        initViews();
    }

    public CameraBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_camera_bottom_bar, this, true);
        mirrorButton = (ImageView) findViewById(R.id.img_camera_mirror);
        lrButton = (ImageView) findViewById(R.id.img_camera_lr);
        tbButton = (ImageView) findViewById(R.id.img_camera_tb);
        lrThinButton = (ImageView) findViewById(R.id.img_camera_lr_thin);
        threeButton = (ImageView) findViewById(R.id.img_camera_three);
        fourButton = (ImageView) findViewById(R.id.img_camera_four);


        // The mirror button is outside the icon reset in updateIcons, so it never shows a selected
        // state.
        mirrorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(styleListener!=null)
                {
                    styleListener.onMirrorClicked();
                }
            }
        });

        lrButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (styleListener != null) {
                    // Each layout button sends the same number to the listener and to
                    // setCurBottomBarMode. Changing one without the other leaves the highlight on
                    // a different button than the mode reported.
                    styleListener.onModeChanged(1);
                }
                setCurBottomBarMode(1);

            }
        });

        tbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (styleListener != null) {
                    styleListener.onModeChanged(2);
                }
                setCurBottomBarMode(2);

            }
        });

        lrThinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (styleListener != null) {
                    styleListener.onModeChanged(3);
                }
                setCurBottomBarMode(3);

            }
        });

        threeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (styleListener != null) {
                    styleListener.onModeChanged(4);
                }
                setCurBottomBarMode(4);

            }
        });

        fourButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (styleListener != null) {
                    styleListener.onModeChanged(5);
                }
                setCurBottomBarMode(5);

            }
        });
    }

    /**
     * Resets the five layout buttons to their unselected icons and leaves the mirror button as it
     * is.
     */
    public void updateIcons() {

        lrButton.setImageResource(R.mipmap.img_camera_tool_lr);
        tbButton.setImageResource(R.mipmap.img_camera_tool_tb);
        lrThinButton.setImageResource(R.mipmap.img_camera_tool_lr_thin);
        threeButton.setImageResource(R.mipmap.img_camera_tool_three);
        fourButton.setImageResource(R.mipmap.img_camera_tool_four);

    }

    public void setCameraStyleListener(CameraStyleListener listener) {
        styleListener = listener;
    }

    /**
     * Clears all highlights, then marks the button for mode. Any value outside 1 to 5, such as 0,
     * leaves every layout button unselected. Callers outside the bar can use it to show a mode
     * without notifying the listener.
     */
    public void setCurBottomBarMode(int mode) {
        updateIcons();
        if (mode == 1) {
            lrButton.setImageResource(R.mipmap.img_camera_tool_lr_select);
        } else if (mode == 2) {
            tbButton.setImageResource(R.mipmap.img_camera_tool_tb_select);
        } else if (mode == 3) {
            lrThinButton.setImageResource(R.mipmap.img_camera_tool_lr_thin_select);
        }else if(mode==4)
        {
            threeButton.setImageResource(R.mipmap.img_camera_tool_three_select);
        }else if(mode==5)
        {
            fourButton.setImageResource(R.mipmap.img_camera_tool_four_select);
        }
    }


    /**
     * onModeChanged receives 1 to 5 in the order of the lrButton, tbButton, lrThinButton,
     * threeButton and fourButton fields.
     */
    public interface CameraStyleListener {
        public void onModeChanged(int mode);
        public void onMirrorClicked();
    }

}
