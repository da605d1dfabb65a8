/*
 * Hosts the effects screen. It loads an image handed in by a share intent or a uri extra, shows it
 * in a SpcialView, and lets the bottom-bar buttons open effect fragments over it. The working
 * bitmap lives in the bitmap field and is written to a cache file at outputPath, which onResume
 * and onActivityResult read back. onActivityResult reloads from BitmapHolder for request codes 1,
 * 2, 3 and 5 and from the cache file for code 4. The splash fragment is given code 1 and the other
 * effect fragments code 4. Sharing puts the bitmap into BitmapHolder and starts ShareActivity,
 * after the save ad when one exists; back goes through the back ad.
 */
package com.miribex.xmirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.fragment.BaseFragment;
import com.miribex.xmirror.fragment.CropFragment;
import com.miribex.xmirror.fragment.SplashFragment;
import com.miribex.xmirror.view.SpcialView;
import com.miribex.xmirror.view.bar.SpcialBottomBar;
import com.miribex.xmirror.widget.BitmapUtils;
import com.google.android.gms.ads.AdSize;
import com.melralin.libcmadvertisement.backsavead.viewBackAd;
import com.melralin.libcmadvertisement.backsavead.viewSaveAd;
import com.melralin.libcmadvertisement.admob.AdmobBanner;
import com.melralin.libcmadvertisement.common.AdUnitIds;

import org.aurona.lib.activity.FragmentActivityTemplate;
import org.aurona.lib.bitmap.AsyncBitmapLoader;
import org.aurona.lib.bitmap.OnBitmapLoadListener;
import org.aurona.lib.holder.BitmapHolder;
import org.aurona.lib.io.BitmapFileCache;
import org.aurona.lib.screen.ScreenInfoUtil;

public class SpcialActivity extends FragmentActivityTemplate {
    Uri imageUri;
    Bitmap bitmap;
    SpcialBottomBar bottomBar;
    private View fisheyeButton;
    private View recursionButton;
    private View splashButton;
    private View deformationButton;
    SpcialView spcialView;
    String outputPath;
    RelativeLayout mainLayout;
    /**
     * screenWidth is in pixels, while screenHeight holds the getScreenHeightDp value unconverted.
     * imageWidth and imageHeight are the same square side computed in adjustLayoutSizes.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected int imageWidth;
    protected int imageHeight;
    FrameLayout spcialLayout;

    private BaseFragment currentFragment;
    private viewBackAd backAd;
    private viewSaveAd saveAd;
    /**
     * Lower bound on the load size in cropAndShowImage. At 0, the configured quality size is used
     * whenever it is positive.
     */
    private int minImageSize = 0;

    /**
     * Loads srcUri through AsyncBitmapLoader with the larger of minImageSize and the configured
     * quality size; with a quality size of 1280, 1280 > 0 picks 1280. A progress dialog covers the
     * load, and both paths through the callback dismiss it. A good result becomes the working
     * bitmap, is cached at outputPath, then shown.
     */
    private void cropAndShowImage(Uri srcUri) {
        int maxSize = MirrorConfig.getImageQualitySize();
        int currentMaxSize = minImageSize;
        if (maxSize > currentMaxSize) {
            currentMaxSize = MirrorConfig.getImageQualitySize();
        }

        showProcessDialog();

        AsyncBitmapLoader.loadBitmap(this, srcUri, currentMaxSize, new OnBitmapLoadListener() {
            @Override
            public void onBitmapLoaded(Bitmap cropped) {
                // The callback arrives later, so a missing view or a null bitmap ends with a toast
                // and leaves the screen unchanged.
                if (spcialView == null || cropped == null) {
                    dismissProcessDialog();
                    showToast("crop photo failed");
                    return;
                }

                bitmap = cropped;

                BitmapFileCache.putBitmap(outputPath, bitmap);
                spcialView.setImageBitmap(bitmap);

                dismissProcessDialog();
            }
        });
    }

    /**
     * initSaveAds sets backAd at the end of onCreate, so from then on back shows the ad and
     * closing waits for its onConfirm. finish() runs directly only when no back ad exists.
     */
    private void goBack() {
        if (backAd != null) {
            backAd.show();
        } else {
            finish();
        }
    }

    private void openSplashFragment() {
        // A send with no image has nothing to work on.
        if (imageUri == null) {
            return;
        }
        SplashFragment fragment = new SplashFragment();
        currentFragment = fragment;
        Intent intent = new Intent();
        intent.putExtra("uri", imageUri.toString());
        // Request code 1 is one of the codes onActivityResult answers by reloading from
        // BitmapHolder.
        fragment.setRequestData(intent, 1);
        // add places the fragment in fragment_layout without removing earlier ones.
        // commitAllowingStateLoss lets the commit go through even after state has been saved,
        // where commit would throw.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragment).commitAllowingStateLoss();
    }

    private void shareImage() {
        // The cache file is read only when neither the holder nor the field has a usable bitmap.
        // The holder is then overwritten with the field in every case, so ShareActivity receives
        // this activity's current bitmap even if the holder held another.
        if (BitmapHolder.bitmap == null || BitmapHolder.bitmap.isRecycled()) {
            if (bitmap == null || bitmap.isRecycled()) {
                bitmap = BitmapFileCache.getBitmap(outputPath);
            }
        }

        // hand the current image to ShareActivity through the shared holder
        BitmapHolder.bitmap = bitmap;

        startActivity(new Intent(this, ShareActivity.class));
    }

    /**
     * Needs setContentView to have run. It wires the top bar and the four effect buttons, then
     * sizes the image area.
     */
    public void initViews() {
        bottomBar = (SpcialBottomBar) findViewById(R.id.view_bottom_bar);

        findViewById(R.id.vBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        findViewById(R.id.vShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onShareClicked();
            }
        });

        mainLayout = (RelativeLayout) findViewById(R.id.ly_main);

        spcialView = (SpcialView) findViewById(R.id.view_spcial);
        spcialLayout = (FrameLayout) findViewById(R.id.ly_spcial);

        splashButton = findViewById(R.id.ly_bottom_splash);
        splashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSplashFragment();
            }
        });

        fisheyeButton = findViewById(R.id.ly_bottom_fisheye);
        fisheyeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFisheyeEffect();
            }
        });

        recursionButton = findViewById(R.id.ly_bottom_recursion);
        recursionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecursionEffect();
            }
        });

        deformationButton = findViewById(R.id.ly_bottom_deformation);
        deformationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeformationEffect();
            }
        });

        adjustLayoutSizes();
    }

    /**
     * The effect name travels as the nextActivity extra along with the source uri. Request code 4
     * makes onActivityResult reload from the cache file rather than from the holder.
     */
    public void openEffectFragment(String effect) {
        if (imageUri == null) {
            return;
        }
        CropFragment fragment = new CropFragment();
        currentFragment = fragment;
        Intent intent = new Intent();
        intent.putExtra("uri", imageUri.toString());
        intent.putExtra("nextActivity", effect);
        fragment.setRequestData(intent, 4);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_layout, fragment).commitAllowingStateLoss();
    }

    public void showToast(String toast) {
        Toast.makeText(this, toast, Toast.LENGTH_LONG).show();
    }

    /**
     * Fits a square image area between a top strip (banner plus a 50dp title bar) and a 100dp
     * bottom menu. At density 3, a 640dp-high, 1080px-wide screen with a 150px banner gives a top
     * strip of 300 and an area height of 1920 - 300 - 300 = 1320. Since 1320 > 1080, the side is
     * 1080, with topMargin 300 + 240 / 2 = 420 and leftMargin 0. A shorter area keeps its height
     * as the side and is centred horizontally instead.
     */
    public void adjustLayoutSizes() {
        int bannerHeight = AdSize.SMART_BANNER.getHeightInPixels(this);

        int titleBarHeight = ScreenInfoUtil.dip2px(this, 50);
        int bottomMenuHeight = ScreenInfoUtil.dip2px(this, 100);

        int topbarHeight = bannerHeight + titleBarHeight;

        int realAreaHeight = ScreenInfoUtil.dip2px(this, ScreenInfoUtil.getScreenHeightDp(this)) - topbarHeight - bottomMenuHeight;
        int screenWidth = ScreenInfoUtil.getScreenWidth(this);

        RelativeLayout.LayoutParams framePara = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
        int realImageSize = realAreaHeight;
        if (realAreaHeight > screenWidth) {
            realImageSize = screenWidth;
            framePara.topMargin = topbarHeight + (realAreaHeight - realImageSize) / 2;
            framePara.leftMargin = 0;
        } else {

            framePara.topMargin = topbarHeight;
            framePara.leftMargin = (screenWidth - realImageSize) / 2;
        }
        framePara.height = realImageSize;
        framePara.width = realImageSize;

        // The local screenWidth above shadows this field, so the field is written through this.
        this.screenWidth = ScreenInfoUtil.getScreenWidth(this);
        screenHeight = ScreenInfoUtil.getScreenHeightDp(this);
        imageWidth = realImageSize;
        imageHeight = realImageSize;
    }

    public void openFisheyeEffect() {
        openEffectFragment("fisheye");
    }

    public void openRecursionEffect() {
        openEffectFragment("recursion");
    }

    public void openDeformationEffect() {
        openEffectFragment("deformation");
    }

    /**
     * Adopts the holder's bitmap as the working image, or returns early and keeps the current one
     * when the holder is empty or recycled. The view is cleared before the old bitmap is recycled,
     * so it does not draw a recycled bitmap. Afterwards the field and the holder refer to the same
     * Bitmap, which is also cached so onResume and shareImage can recover it.
     */
    public void refreshImageFromHolder() {
        if (BitmapHolder.bitmap == null
                || BitmapHolder.bitmap.isRecycled()) {
            return;
        }
        spcialView.setImageBitmap(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;

        bitmap = BitmapHolder.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        spcialView.setImageBitmap(bitmap);
        BitmapFileCache.putBitmap(outputPath, bitmap);
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * Returns the raw getScreenHeightDp value stored by adjustLayoutSizes, not a pixel count like
     * getScreenWidth.
     */
    public int getScreenHeight() {
        return screenHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    /** Hides the bottom and top bars while a fragment renders its result. */
    public void hideBars() {
        bottomBar.setVisibility(View.INVISIBLE);
        findViewById(R.id.topbar).setVisibility(View.INVISIBLE);
    }

    public void showBars() {
        bottomBar.setVisibility(View.VISIBLE);
        findViewById(R.id.topbar).setVisibility(View.VISIBLE);
    }

    /**
     * With a save ad, sharing waits for its onSaveComplete callback; without one it shares at
     * once. initSaveAds sets saveAd during onCreate.
     */
    public void onShareClicked() {
        if (saveAd != null) {
            saveAd.showSaving(new viewSaveAd.SaveProgressListener() {
                @Override
                public void onProgress(int progress) {
                }

                @Override
                public void onSaveComplete() {
                    shareImage();
                }
            });
        } else {
            shareImage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                case 3:
                case 5:
                    refreshImageFromHolder();
                    break;
                case 4:
                    if (bitmap != null && !bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    bitmap = null;
                    bitmap = BitmapFileCache.getBitmap(outputPath);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        if (spcialView != null) {
                            spcialView.setImageBitmap(bitmap);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The working copy lives in the cache folder; one left by an earlier visit is dropped.
        outputPath = getCacheDir() + "/spcial_output.png";
        new java.io.File(outputPath).delete();

        setContentView(R.layout.activity_spcial);

        // There are two launch forms. An ACTION_SEND with an image type carries the image in
        // EXTRA_STREAM, and any other intent, including a send without a type, must carry a uri
        // string extra. A send of a non-image type leaves imageUri null, so nothing loads and the
        // effect buttons return at once.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri == null) {
                    showToast(getResources().getString(R.string.no_image));
                    // finish() does not end onCreate: the rest still runs with imageUri null,
                    // which skips the image load.
                    finish();
                }
            }
        } else {
            imageUri = Uri.parse(intent.getStringExtra("uri"));
            if (imageUri == null) {
                showToast("load image failed");
                finish();
                return;
            }
        }

        initViews();

        if (imageUri != null) {
            cropAndShowImage(imageUri);
        }

        // Both ad setups look up views in activity_spcial, so they run after setContentView and
        // initViews.
        loadBannerAd();
        initSaveAds();
    }

    @Override
    protected void onDestroy() {
        // After shareImage or refreshImageFromHolder, the field can be the same object
        // BitmapHolder holds, so the holder may be left with a recycled bitmap. ShareActivity
        // checks isRecycled before using it.
        super.onDestroy();

        BitmapUtils.recycle(bitmap);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through goBack, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the field is empty or recycled, the image is reread from the cache file before
        // being pushed to the view. spcialView must already be set by initViews.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFileCache.getBitmap(outputPath);
        }
        spcialView.setImageBitmap(bitmap);
    }


    /**
     * Loads an AdMob banner into ad_banner; adjustLayoutSizes reserves the SMART_BANNER height for
     * it in the top strip.
     */
    protected void loadBannerAd() {

        FrameLayout ad = (FrameLayout) findViewById(R.id.ad_banner);

        AdmobBanner admob = new AdmobBanner(
                this,
                "",
                AdUnitIds.nativeUnitId,
                ad
        );
        admob.load();

    }

    /**
     * Both ad views attach to ly_root. The back ad's onConfirm is what finishes the activity after
     * goBack, and the save ad is linked to the back ad.
     */
    protected void initSaveAds() {

        backAd = new viewBackAd(this, (FrameLayout)findViewById(R.id.ly_root));
        backAd.setOnBackAdNativeItemListener(new viewBackAd.BackAdListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onAdReady() {

            }

            @Override
            public void onDelete() {

            }
        });
        backAd.setAds(
                XMirrorApplication.getPrimaryAdLoader(this),
                XMirrorApplication.createNativeAd(this)
        );


        saveAd = new viewSaveAd(this, (FrameLayout)findViewById(R.id.ly_root));
        if (backAd != null) {
            saveAd.setViewBackAd(backAd);
        }
    }
}
