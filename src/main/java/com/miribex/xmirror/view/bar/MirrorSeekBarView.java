/*
 * One seek bar shared between a simple and an advanced setting. setCurMode switches the mode,
 * loads that mode's level into the bar, shows the side button only in advanced mode and shifts the
 * bar's left margin to make room for it. Every progress change and every release is reported
 * through CropSeekBarListener together with the current mode, and the button click is forwarded.
 */
package com.miribex.xmirror.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.miribex.xmirror.R;

import org.aurona.lib.screen.ScreenInfoUtil;

public class MirrorSeekBarView extends LinearLayout {
    private SeekBar seekBar;
    private View buttonLayout;
    private int mode = MODE_NONE;
    private Context context;
    /**
     * Mode values passed to setCurMode and reported back to the listener. MODE_NONE, which is 0,
     * is reported until setCurMode is called.
     */
    public static int MODE_NONE = 0;
    public static int MODE_SIMPLE = 1;
    public static int MODE_ADVANCED = 2;


    /**
     * Both constructors inflate view_toolbar_seekbar before initView looks up its children.
     */
    public MirrorSeekBarView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_toolbar_seekbar, this, true);
        initView();
    }

    public MirrorSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.view_toolbar_seekbar, this, true);
        initView();
    }

    public void initView() {
        seekBar = (SeekBar) findViewById(R.id.blurSeekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener());
        buttonLayout = findViewById(R.id.ly_btn);
        buttonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onButtonClick();
                }
            }
        });
    }

    /**
     * Any mode other than simple or advanced is stored and reported, but it leaves progress,
     * button and margin unchanged.
     */
    public void setCurMode(int mode, int simple_level, int advanced_level) {
        // Stored before setProgress because SeekBar calls onProgressChanged when the value
        // changes, and that callback must carry the new mode.
        this.mode = mode;
        if (mode == MODE_SIMPLE) {
            seekBar.setProgress(simple_level);
            buttonLayout.setVisibility(GONE);
            // The seek bar's parent must be a FrameLayout for this cast. The margin is 50 dp
            // without the button and 70 dp with it.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.leftMargin = ScreenInfoUtil.dip2px(context, 50f);
        } else if (mode == MODE_ADVANCED) {
            seekBar.setProgress(advanced_level);
            buttonLayout.setVisibility(VISIBLE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) seekBar.getLayoutParams();
            layoutParams.leftMargin = ScreenInfoUtil.dip2px(context, 70f);
        }

    }

    public CropSeekBarListener listener;

    public void setOnCropSeekBarChangeListener(CropSeekBarListener listener) {
        this.listener = listener;
    }

    class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (listener != null) {
                // Fires for user drags and for programmatic setProgress alike; fromUser is not
                // passed on.
                listener.onProgressChanged(mode, progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (listener != null) {
                // Sent only when a drag ends, so the setProgress changes made in setCurMode never
                // reach onProgressStopped.
                listener.onProgressStopped(mode, seekBar.getProgress());
            }
        }
    }

    public interface CropSeekBarListener {
        public void onProgressChanged(int mode, int progress);

        public void onProgressStopped(int mode, int progress);

        public void onButtonClick();
    }

}
