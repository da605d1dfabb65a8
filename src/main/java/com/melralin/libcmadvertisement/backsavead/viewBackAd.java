/*
 * Builds an exit-confirmation screen. It shows a native ad in a full-screen PopupWindow when one
 * has loaded, and a plain yes/no AlertDialog otherwise. setAds() starts loading an
 * AdmobInterstitial and a NativeAdLoader; the loader's onAdLoaded sets adLoaded and tells the
 * BackAdListener the ad is ready. show() closes any popup or dialog still open and chooses between
 * them from adLoaded. Confirming from either calls onConfirm and then shows the interstitial,
 * while the delete button only closes the popup and calls onDelete.
 */
package com.melralin.libcmadvertisement.backsavead;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.melralin.libcmadvertisement.R;
import com.melralin.libcmadvertisement.admob.AdmobInterstitial;
import com.melralin.libcmadvertisement.nativead.NativeAdLoader;
import com.melralin.libcmadvertisement.nativead.NativeAdView;

public class viewBackAd extends FrameLayout {

    private Context context;

    private View anchorView;
    private View contentView;
    public FrameLayout backAdContainer;
    /**
     * Used when no native ad has loaded. It is kept so that the positive button and show() can
     * dismiss it.
     */
    private Dialog exitDialog;

    private AdmobInterstitial admobInterstitial;
    NativeAdLoader nativeAdLoader;
    NativeAdView backNativeView;
    /**
     * Set only by the native loader's callback and never reset here, so once it is true every
     * later show() uses the popup.
     */
    boolean adLoaded = false;

    public viewBackAd(Context context, View anchorView) {
        super(context);

        this.anchorView = anchorView;
        // 初始化主体view
        initViews(context);
    }

    private PopupWindow popupWindow;

    public interface BackAdListener {

        void onConfirm();

        void onAdReady();

        void onDelete();
    }

    private BackAdListener backAdListener;

    /**
     * initViews: 初始化广告页 View
     *
     * @param context
     */
    private void initViews(Context context) {
        this.context = context;
        // Inflated with this view for layout parameters but not attached to it; the PopupWindow
        // later shows it as its content.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.view_back_ad_style1, this, false);
        backAdContainer = (FrameLayout) contentView.findViewById(R.id.ly_back_ad_container);

        contentView.findViewById(R.id.btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes whichever container is open before running the confirm action.
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                onPositiveAction();
            }
        });
        contentView.findViewById(R.id.btn_giftad_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前页面
                if (popupWindow != null) {
                    popupWindow.dismiss();
                    // Nulled so that a later show() does not dismiss a popup that is already gone.
                    popupWindow = null;
                }

                if (backAdListener != null) {
                    backAdListener.onDelete();
                }
            }
        });
    }

    private void loadInterstitial(AdmobInterstitial admobInterstitial) {
        if (admobInterstitial == null) {
            return;
        }

        this.admobInterstitial = admobInterstitial;
        // Loading starts here so onPositiveAction can show the ad later. If the ad has not loaded
        // by then, AdmobInterstitial.show does nothing.
        admobInterstitial.load();
    }

    private void bindNativeAd(NativeAdLoader nativeAdLoader) {
        if (nativeAdLoader == null) {
            return;
        }
        this.nativeAdLoader = nativeAdLoader;
        // Taken before load(), so this same NativeAdView object is later moved into the popup
        // container.
        backNativeView = nativeAdLoader.getNativeAdView();

        nativeAdLoader.setNativeAdEventListener(new NativeAdLoader.NativeAdEventListener() {
            @Override
            public void onAdLoaded() {
                adLoaded = true;
                if (backAdListener != null) {
                    backAdListener.onAdReady();
                }
            }
        });
        nativeAdLoader.load();
    }

    // 退出确认 ONCLICK
    private void onPositiveAction() {
        if (backAdListener != null) {
            // onConfirm runs before the interstitial is shown.
            backAdListener.onConfirm();
        }
        if (admobInterstitial != null) {
            admobInterstitial.show(context);
        }
    }

    /**
     * showPopupWindow: 显示PopupWindow样式的广告页
     */
    private void showPopupWindow() {

        // Reached only when adLoaded is true, which requires bindNativeAd to have set
        // backNativeView. A view can have only one parent, so its current FrameLayout (such as the
        // save screen's container) is cleared first. Otherwise addView would throw.
        FrameLayout parent = (FrameLayout) backNativeView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        backAdContainer.addView(backNativeView);

        popupWindow = new PopupWindow(this);//自己定义一个布局,PopupWindow显示
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽度
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);//设置高度

        popupWindow.setContentView(contentView);

        // 0x88000000 is ARGB black with alpha 0x88 (136 of 255), about 53% opacity, which dims the
        // screen behind the popup.
        ColorDrawable dw = new ColorDrawable(0x88000000);//设置背景阴影
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setOutsideTouchable(false);//点击外部不关闭
        popupWindow.setFocusable(true);
        //添加显示
        popupWindow.showAtLocation(anchorView, Gravity.CENTER, 0, 0);

    }

    /**
     * showExitDialog: 显示Dialog提示框
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(R.string.quit_string);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, so it is already gone when the interstitial
                // appears.
                dialog.dismiss();
                onPositiveAction();
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        exitDialog = builder.create();
        exitDialog.show();
    }

    public void show() {
        // Tears down any earlier popup or dialog, so repeated show() calls do not stack windows.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }

        if (adLoaded) {
            showPopupWindow();
        } else {
            showExitDialog();
        }
    }

    /**
     * setAds: 给广告页设置广告源
     *
     * @param admobInterstitial
     * @param nativeAdLoader
     */
    public void setAds(AdmobInterstitial admobInterstitial, NativeAdLoader nativeAdLoader) {
        // The interstitial starts loading before the native ad. A null argument is skipped.
        loadInterstitial(admobInterstitial);
        bindNativeAd(nativeAdLoader);
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public AdmobInterstitial getAdmobInterstitial() {
        return admobInterstitial;
    }

    public FrameLayout getBackAdContainer() {
        return backAdContainer;
    }

    public NativeAdView getBackNativeView() {
        return backNativeView;
    }

    public void setOnBackAdNativeItemListener(BackAdListener backAdListener) {
        this.backAdListener = backAdListener;
    }

}
