/*
 * Shows the finished image held in the static BitmapHolder and lets the user save it or send it to
 * other apps. onCreate wires the home, back and save buttons, inflates one of two rows of share
 * buttons chosen by the device language, loads a native ad and calls the rate helper. A save tap
 * goes through saveImageOnce to ImageSaver. Its callbacks move to the UI thread to grow the
 * progress bar and then run onSavedRunnable or onSaveFailedRunnable. Those steps share the
 * saveDone flag, imageUri and the views. Every share button reads BitmapHolder.bitmap when tapped
 * and clears it from the holder when it has been recycled.
 */
package com.miribex.xmirror.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.rate.RateManager;
import com.miribex.xmirror.rate.RemoteConfigHelper;
import com.miribex.xmirror.save.ImageSaver;
import com.miribex.xmirror.save.SaveProgressListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.melralin.libcmadvertisement.common.AdUnitIds;
import com.melralin.libcmadvertisement.nativead.NativeAdLoader;
import com.melralin.libcmadvertisement.nativead.NativeAdView;

import java.io.File;
import java.util.Locale;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.output.save.SaveDIR;
import org.aurona.lib.bitmap.output.share.AppShare;
import org.aurona.lib.bitmap.output.share.FacebookShare;
import org.aurona.lib.bitmap.output.share.InstagramShare;
import org.aurona.lib.bitmap.output.share.WeiboShare;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.packages.PackageNames;
import org.aurona.lib.screen.ScreenInfoUtil;

public class ShareActivity extends FragmentActivityTemplate {

    ImageView facebookButton;
    ImageView instagramButton;
    ImageView twitterButton;
    ImageView whatsappButton;
    ImageView qqButton;
    ImageView weiboButton;
    ImageView qqZoneButton;
    ImageView moreButton;

    ImageView wechatButton;

    View backButton;
    View saveLayout;
    TextView saveTextView;

    /**
     * Set from the saver's output URI in onSaveDone. onSavedRunnable builds the shown path from it
     * and OpenImageListener opens it, so both stay inactive until a save has finished.
     */
    Uri imageUri = null;
    int maxSize = 960;

    ImageView saveProgressView;
    TextView saveSuccessText;
    /**
     * Underlined HTML form of the saved path, rendered with Html.fromHtml. While it is null,
     * onSavedRunnable shows the data_error text instead of a path.
     */
    String savedPathText = null;

    boolean imageSaved = false;

    private RelativeLayout adContainer;

    private boolean saveDone = false;

    /**
     * Repeated taps start at most one save. The flag is set as the save starts, and stays set when
     * nothing was saved because the holder was empty or recycled, so a later tap never retries;
     * only a failed save clears it (onSaveFailedRunnable).
     */
    private void saveImageOnce() {
        if (!saveDone) {
            saveDone = true;
            saveBitmapToPictures();
        }
    }

    /**
     * A null bitmap saves nothing. A recycled one is also dropped from the holder so later readers
     * see null. An exception raised while starting the save fails it like one the saver reports.
     */
    private void saveBitmapToPictures() {
        try {
            Bitmap bitmap = BitmapHolder.bitmap;
            if (bitmap == null) return;
            if (bitmap.isRecycled()) {
                BitmapHolder.bitmap = null;
                return;
            }
            // Writes the bitmap as JPEG into SaveDIR.PICTURESAPPDIR. Each callback below moves its
            // view work onto the main thread before touching any view.
            ImageSaver.saveBitmapToDir(
                    getActivity(),
                    bitmap,
                    SaveDIR.PICTURESAPPDIR,
                    Bitmap.CompressFormat.JPEG,
                    new SaveProgressListener() {
                        @Override
                        public void onSaveDone(String outputPath, Uri outputUri) {
                            // Stored before any UI work is posted, so onSavedRunnable reads the
                            // new URI when it runs.
                            imageUri = outputUri;
                            // The saved-state UI is posted only while saveLayout is not yet
                            // selected. The runnable selects it, so a second onSaveDone does not
                            // repeat the update. runOnUiThread runs at once on the UI thread and
                            // posts otherwise.
                            if (saveLayout != null && !saveLayout.isSelected()) {
                                getActivity().runOnUiThread(onSavedRunnable);
                            }
                        }

                        @Override
                        public void onSavingException(Exception e) {
                            e.printStackTrace();
                            getActivity().runOnUiThread(onSaveFailedRunnable);
                        }

                        @Override
                        public void onProgress(Integer... integers) {
                            // A fresh main-looper Handler carries each progress step to the UI
                            // thread. The bar's width is a share of the save button's width less
                            // 60dp, with integers[0] read as a percent. For a 600px button at
                            // density 3, maxw is 600 - 180 = 420, and progress 50 gives 420 * 50 /
                            // 100 = 210px. Multiplying before dividing keeps the integer result
                            // from truncating to zero.
                            new Handler(getActivity().getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The cast needs the progress view's parent to be a
                                        // FrameLayout. Any exception here, including an empty
                                        // integers array, is only logged and the bar keeps its
                                        // last width.
                                        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) saveProgressView
                                                .getLayoutParams();
                                        View saveView = findViewById(R.id.btn_save_layout);
                                        if (saveView == null) return;
                                        int maxw = saveView.getWidth() - ScreenInfoUtil.dip2px(getActivity(), 60);
                                        lp.width = maxw * integers[0] / 100;
                                        saveProgressView.setLayoutParams(lp);
                                        saveProgressView.invalidate();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }
            );
        } catch (Exception e) {
            // Runs the failure runnable directly rather than posting it. saveBitmapToPictures is
            // reached only from the save button's click handler, which already runs on the UI
            // thread.
            onSaveFailedRunnable.run();
        }
    }

    /**
     * Runs on the UI thread when a save fails. It empties the progress bar, shows the failure under
     * the save button and clears saveDone, so a later tap saves again.
     */
    Runnable onSaveFailedRunnable = new Runnable() {
        @Override
        public void run() {
            saveDone = false;
            // Changing the width on the existing LayoutParams and calling requestLayout resets the
            // bar without replacing its params.
            saveProgressView.getLayoutParams().width = 0;
            saveProgressView.requestLayout();
            saveSuccessText.setText(R.string.data_error);
        }
    };

    /**
     * Runs on the UI thread after a successful save. It hides the progress bar and marks
     * saveLayout selected, which onSaveDone checks so the update does not run twice. It then turns
     * the message under the button into the underlined saved path.
     */
    Runnable onSavedRunnable = new Runnable() {
        @Override
        public void run() {
            if (saveProgressView != null) {
                saveProgressView.setVisibility(View.INVISIBLE);
            }

            if (imageUri != null) {
                // The u tag makes Html.fromHtml underline the path. That text is the one
                // OpenImageListener answers when tapped.
                savedPathText = "<u>" + imageUri.getPath() + "</u>";
            }

            if (saveLayout != null) {
                saveLayout.setSelected(true);
            }
            // All three views must exist for the saved-state look. With no path, or with only
            // saveSuccessText present, it shows data_error instead.
            if (savedPathText != null
                    && saveSuccessText != null
                    && saveTextView != null) {
                saveSuccessText.setText(Html.fromHtml(savedPathText));
                saveSuccessText.setBackgroundResource(R.drawable.img_share_text_bg);
                saveTextView.setTextColor(Color.rgb(0xE8, 0x31, 0x5F));
                saveTextView.setText(R.string.save_to);
            } else if (saveSuccessText != null) {
                saveSuccessText.setText(getResources().getString(R.string.data_error));
            }
            findViewById(R.id.img_save_ic).setVisibility(View.GONE);

            // let the media scanner pick up the saved file
            try {
                Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                // The file path is taken from imageUri.getPath(). If that throws, the exception is
                // only logged, and the saved-state update above has already been applied.
                File f = new File(imageUri.getPath());
                Uri contentUri = Uri.fromFile(f);
                scanFileIntent.setData(contentUri);
                XMirrorApplication.getAppContext().sendBroadcast(scanFileIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void setupShareButtons() {
        // Locale language codes are lowercase ISO 639 codes, so every Chinese locale, simplified
        // or traditional, reports zh and gets the China row. All other languages get the foreign
        // row.
        String language = Locale.getDefault().getLanguage();
        if (language.compareTo("zh") == 0) {
            setupChinaShare();
        } else {
            setupForeignShare();
        }
    }

    /**
     * Hides the foreign container and inflates view_share_china into ly_china. The view is
     * inflated with no parent, so its root layout params come from addView's defaults rather than
     * from the XML.
     */
    private void setupChinaShare() {
        findViewById(R.id.ly_foreign).setVisibility(View.GONE);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_share_china, null, false);
        FrameLayout shareLayout = (FrameLayout) findViewById(R.id.ly_china);
        shareLayout.addView(view);

        // Each handler reads BitmapHolder.bitmap at tap time rather than when the row is built, so
        // it sends whatever image the holder has at that moment. A null bitmap makes the tap do
        // nothing, and a recycled one is also cleared from the holder.
        qqButton = (ImageView) view.findViewById(R.id.img_qq);
        qqButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToApp(getActivity(), PackageNames.QQ, bmp);
            }
        });

        qqZoneButton = (ImageView) view.findViewById(R.id.img_qqzone);
        qqZoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToApp(getActivity(), PackageNames.QZONE, bmp);
            }
        });

        wechatButton = (ImageView) view.findViewById(R.id.img_wechat);
        wechatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToApp(getActivity(), PackageNames.WECHAT, bmp);
            }
        });

        weiboButton = (ImageView) view.findViewById(R.id.img_weibo);
        weiboButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                WeiboShare.shareImage(getActivity(), bmp);
            }
        });

        moreButton = (ImageView) view.findViewById(R.id.img_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToOthers(getActivity(), bmp);
            }
        });
    }

    /**
     * Hides ly_china and fills ly_foreign from view_share_foreign. The handlers keep the same
     * tap-time null and recycled checks as the China row.
     */
    private void setupForeignShare() {
        findViewById(R.id.ly_china).setVisibility(View.GONE);
        LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.view_share_foreign, null, false);
        FrameLayout shareLayout = (FrameLayout) findViewById(R.id.ly_foreign);
        shareLayout.addView(view);

        facebookButton = (ImageView) view.findViewById(R.id.img_facebook);
        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                FacebookShare.shareImage(getActivity(), bmp);
            }
        });

        instagramButton = (ImageView) view.findViewById(R.id.img_instagram);
        instagramButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }

                InstagramShare.shareImage(getActivity(), bmp, true);
            }
        });

        whatsappButton = (ImageView) view.findViewById(R.id.img_whatsapp);
        whatsappButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToApp(getActivity(), PackageNames.WHATSAPP, bmp);
            }
        });

        twitterButton = (ImageView) view.findViewById(R.id.img_twitter);
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToApp(getActivity(), PackageNames.TWITTER, bmp);
            }
        });

        // moreButton is assigned in both setup methods, but only the row for the current language
        // is built. The field therefore refers to that row's button.
        moreButton = (ImageView) view.findViewById(R.id.img_more);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bitmap bmp = BitmapHolder.bitmap;
                if (bmp == null) return;
                if (bmp.isRecycled()) {
                    BitmapHolder.bitmap = null;
                    return;
                }
                AppShare.shareToOthers(getActivity(), bmp);
            }
        });
    }


    /**
     * adContainer must be assigned first, which onCreate does just before calling this. The ad
     * view joins the layout before NativeAdLoader is given it to fill.
     */
    private void loadNativeAd() {
        NativeAdView adView = new NativeAdView(
                this,
                0,
                R.layout.view_ad_native_share_admob
        );
        adContainer.addView(adView);

        NativeAdLoader loader = new NativeAdLoader(
                this,
                AdUnitIds.rewardUnitId,
                "",
                adView
        );
        loader.load();

    }

    /**
     * Lets the anonymous listeners and runnables refer to this activity without writing
     * ShareActivity.this.
     */
    private Activity getActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come first, because every findViewById below and the share-row setup
        // look up views in activity_share.
        setContentView(R.layout.activity_share);

        findViewById(R.id.btHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP with SINGLE_TOP returns to an existing HomeActivity in this task. The
                // activities above it are finished and it receives this intent through
                // onNewIntent. If none is in the task, a new one starts.
                Intent intent = new Intent();
                intent.setClass(getActivity(), HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("IsFromShare", true);
                startActivity(intent);
            }
        });

        backButton = findViewById(R.id.vBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with the intent that started this activity, then closes. The
                // back key in onKeyDown does the same.
                setResult(Activity.RESULT_OK, getIntent());
                finish();
            }
        });

        saveLayout = findViewById(R.id.btn_save_layout);
        saveLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImageOnce();
            }
        });

        saveProgressView = (ImageView) findViewById(R.id.img_save_progress);

        saveSuccessText = (TextView) findViewById(R.id.txtSaveSuccess);
        // The message under the save button also works as a link: once a save has set imageUri,
        // tapping it opens the image.
        saveSuccessText.setOnClickListener(new OpenImageListener());

        saveTextView = (TextView) findViewById(R.id.img_save_text);

        setupShareButtons();
        // Assigned here, before loadNativeAd, which adds its ad view to this container.
        adContainer = (RelativeLayout) findViewById(R.id.nativeView);
        loadNativeAd();


        RemoteConfigHelper.fetchRemoteConfig(this, FirebaseRemoteConfig.getInstance());
        RateManager rateManager = new RateManager(false);
        rateManager.showRateDialog(this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key returns false, so none is reported as handled. The back key still sets
        // RESULT_OK and finishes, like the back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        }
        return false;
    }

    protected class OpenImageListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (imageUri != null) {
                Intent route = new Intent(Intent.ACTION_VIEW);
                route.setDataAndType(imageUri, "image/*");
                startActivity(route);
            }
        }
    }
}
