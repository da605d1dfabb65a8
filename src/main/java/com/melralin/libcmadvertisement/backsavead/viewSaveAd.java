/*
 * Shows a full-screen saving window whose progress bar a Timer advances by one step every 30 ms
 * from 0 to 100. It then switches the title to saved and reveals the close button. If an attached
 * viewBackAd has a loaded native ad, that ad is moved into this window's container. The close
 * button reports onSaveWindowClosed, reports onSaveComplete once the bar has reached 100, and
 * shows the viewBackAd's interstitial. setViewBackAd() must be called before showSaving() for the
 * ad and the interstitial to appear.
 */
package com.melralin.libcmadvertisement.backsavead;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.nativead.NativeAdView;

import java.util.Timer;
import java.util.TimerTask;

public class viewSaveAd extends FrameLayout {

    private Context context;
    private FrameLayout anchorView;
    private PopupWindow popupWindow;
    private View contentView;
    private ProgressBar progressBar;
    private TextView progressText;
    private TextView titleText;
    private View deleteButton;
    /**
     * Drives the progress from a background thread. It is cancelled on completion, when the popup
     * is no longer showing, or when showSaving() starts again.
     */
    private Timer timer;
    private FrameLayout backAdContainer;
    private viewBackAd backAd;

    public interface SaveAdListener {
        void onSaveWindowClosed();
    }

    public interface SaveProgressListener {
        void onSaveComplete();
        void onProgress(int progress);
    }

    private SaveProgressListener progressListener;
    private SaveAdListener listener;

    public viewSaveAd(Context context, FrameLayout anchorView) {
        super(context);
        this.anchorView = anchorView;
        initViews(context);
    }


    private void initViews(Context context) {
        this.context = context;
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_save_window, this, false);
        backAdContainer = (FrameLayout) contentView.findViewById(R.id.ly_back_ad_container);
        progressBar = (ProgressBar) contentView.findViewById(R.id.pb_save);
        progressText = (TextView) contentView.findViewById(R.id.tv_save_progress);
        titleText = (TextView) contentView.findViewById(R.id.tv_save_title);
        deleteButton = contentView.findViewById(R.id.btn_giftad_delete);

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前页面
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (listener != null) {
                    listener.onSaveWindowClosed();
                }

                // Fires onSaveComplete only if the bar shows 100, meaning the window was closed
                // after saving finished.
                if (progressListener != null && progressBar.getProgress() == 100) {
                    progressListener.onSaveComplete();
                }

                // Shows the interstitial that the viewBackAd loaded, using this window's context.
                if (backAd != null && backAd.getAdmobInterstitial() != null) {
                    backAd.getAdmobInterstitial().show(viewSaveAd.this.context);
                }
            }
        });
    }

    public void showSaving(SaveProgressListener progressListener) {
        this.progressListener = progressListener;
        // Hidden until the timer finishes, then made visible on the UI thread.
        deleteButton.setVisibility(View.INVISIBLE);
        // Reset to 0 so that every call counts up from the start again.
        progressBar.setProgress(0);
        titleText.setText(context.getResources().getString(R.string.ad_title_saveing));
        // Cancels the timer from any earlier call, so two timers never advance the same bar.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Replaces any earlier popup. It is shown before the timer starts, because a tick that
        // finds it not showing stops the timer.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setContentView(contentView);

        ColorDrawable dw = new ColorDrawable(0x88000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);

        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

        // The first tick comes at 20 ms, then every 30 ms after that. The bar reaches 100 on tick
        // 100, at 20 + 99 × 30 = 2,990 ms, and tick 101 at 3,020 ms computes 101 and ends the run.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (popupWindow != null && popupWindow.isShowing()) {
                    // Read on the timer thread; the new value is applied through runOnUiThread
                    // because views may only be changed on the UI thread.
                    final int progress = progressBar.getProgress() + 1;
                    // A value of 101 means the bar is already full, so 101 is never written to it.
                    if (progress > 100 || progress <= 0) {
                        // complete
                        timer.cancel();
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleText.setText(context.getResources().getString(R.string.ad_title_saved));
                                deleteButton.setVisibility(View.VISIBLE);
                            }
                        });
                    } else {
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(progress);
                                progressText.setText(progress + "%");
                            }
                        });
                    }
                    // Called on the timer thread with 1 through 100 and then 101 at completion. It
                    // throws if showSaving() was given a null listener.
                    progressListener.onProgress(progress);
                } else {
                    // If the popup was closed or replaced, the timer stops itself on its next
                    // tick.
                    timer.cancel();
                }
            }
        }, 20, 30);

        // 显示广告
        if (backAd != null && backAd.isAdLoaded()) {
            NativeAdView nativeAdView = backAd.getBackNativeView();
            // The same NativeAdView object that viewBackAd uses is detached from its current
            // FrameLayout parent first, since a view can have only one parent.
            FrameLayout parent = (FrameLayout) nativeAdView.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            backAdContainer.addView(nativeAdView);
            backAdContainer.setVisibility(View.VISIBLE);
        } else {
            // GONE, so the layout reserves no space for an empty ad area.
            backAdContainer.setVisibility(View.GONE);
        }
    }

    public void setOnSaveAdNativeItemListener(SaveAdListener listener) {
        this.listener = listener;
    }

    public void setViewBackAd(viewBackAd backAd) {
        this.backAd = backAd;
    }

}
