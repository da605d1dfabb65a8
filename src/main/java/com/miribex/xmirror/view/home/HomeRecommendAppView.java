/*
 * Shows a promo image for a recommended app, chosen by a hex code in recAppIndex. updateImage
 * loads the asset image for that code and shows it. Each time refreshRunnable runs, it reschedules
 * itself for 8 seconds later, picks a new random code and updates the image. getBlurBmp builds a
 * small blurred copy of the current image. A click on the download area passes the current code to
 * the listener.
 */
package com.miribex.xmirror.view.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.miribex.xmirror.widget.BitmapUtils;

import org.aurona.lib.bitmap.BitmapUtil;
import org.aurona.lib.screen.ScreenInfoUtil;

public class HomeRecommendAppView extends FrameLayout {
    ImageView recImageView;
    /**
     * advert image of current.
     */
    Bitmap currentBitmap;
    /**
     * recommend app index for click.
     */
    private int recAppIndex = 0x0A01;

    /**
     * Five codes have images, but getRecAppIndex returns only the first two because recAppCount is
     * 2.
     */
    private final int recAppIndxMirror = 0x0A01;
    private final int recAppIndxSplash = 0x0A02;
    private final int recAppIndxGradient = 0x0A03;
    private final int recAppIndxDeformation = 0x0A04;
    private final int recAppIndxFisheye = 0x0A05;


    private final int recAppCount = 2;

    private int refreshIntervalMs = 8000;
    private Handler handler = new Handler();
    private Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {
            // Schedules the next run before doing this run's work, which keeps the 8000 ms cycle
            // going.
            handler.postDelayed(this, refreshIntervalMs);
            recAppIndex = getRecAppIndex();
            updateImage();
        }
    };
    /**
     * mirror recommended APP click listener.
     */
    private OnRecommendAppClickListener clickListener;

    public HomeRecommendAppView(Context context) {
        super(context);
        initViews();
    }

    /**
     * This method demonstrate current image..
     */
    public void updateImage() {
        // The previous image is recycled before the next one is loaded, so any bitmap taken from
        // here earlier must not be used after this call.
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            currentBitmap.recycle();
            currentBitmap = null;
        }

        if (recAppIndex == recAppIndxMirror) {
            currentBitmap = BitmapUtil.loadAssetBitmap(getResources(), "home/home_mirror.jpg");
            recImageView.setImageBitmap(currentBitmap);
        } else if (recAppIndex == recAppIndxSplash) {
            currentBitmap = BitmapUtil.loadAssetBitmap(getResources(), "home/home_splash.jpg");
            recImageView.setImageBitmap(currentBitmap);
        }else if (recAppIndex == recAppIndxGradient) {
            currentBitmap = BitmapUtil.loadAssetBitmap(getResources(), "home/home_gradient.jpg");
            recImageView.setImageBitmap(currentBitmap);
        }else if (recAppIndex == recAppIndxDeformation) {
            currentBitmap = BitmapUtil.loadAssetBitmap(getResources(), "home/home_deformation.jpg");
            recImageView.setImageBitmap(currentBitmap);
        }else if (recAppIndex == recAppIndxFisheye) {
            currentBitmap = BitmapUtil.loadAssetBitmap(getResources(), "home/home_fisheye.jpg");
            recImageView.setImageBitmap(currentBitmap);
        }


    }

    /**
     * During initialization of the mirror recommend.
     */
    public void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_home_top_app, this, true);
        recImageView = (ImageView) findViewById(R.id.img_rec);
        View downloadLayout = findViewById(R.id.ly_rec_download);
        // The download area starts hidden; its listener still passes the code that is current when
        // it is clicked.
        downloadLayout.setVisibility(GONE);
        downloadLayout.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onRecAppClick(recAppIndex);
                }

            }
        });
    }


    public Bitmap getBlurBmp() {
        // Targets a height of 200 pixels at the screen's aspect ratio. For example, a 1080x1920
        // screen gives a width of 112, so the blur runs on a small copy.
        int screenHeight = ScreenInfoUtil.dip2px(XMirrorApplication.getAppContext(), ScreenInfoUtil.getScreenHeightDp(XMirrorApplication.getAppContext()));
        int height = 200;
        int width = (int) (height * ((float) ScreenInfoUtil.getScreenWidth(XMirrorApplication.getAppContext()) / screenHeight));
        Bitmap scaledBmp = null;
        if (currentBitmap != null && !currentBitmap.isRecycled()) {
            scaledBmp = BitmapUtil.scaleBitmap(currentBitmap, width, height);
        }
        // The scaled copy is freed after blurring; the caller owns the blurred bitmap it gets
        // back.
        Bitmap backBmp = BitmapUtils.blur(scaledBmp, 30, false);
        BitmapUtils.recycle(scaledBmp);
        return backBmp;
    }

    /**
     * Picks a random recommended app index.
     */
    public int getRecAppIndex() {
        // The random value lies in [0, 100), is truncated to an int and taken modulo 2. For
        // example, 37.8 gives 37, then 1, which picks the splash code.
        float random = (float) (Math.random() * 100);
        int index = (int) random % recAppCount;
        if (index == 0) {
            index = recAppIndxMirror;
        } else if (index == 1) {
            index = recAppIndxSplash;
        }
        return index;
    }

    public void setOnRecommendAppViewClickListener(OnRecommendAppClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnRecommendAppClickListener {
        void onRecAppClick(int recAppIndex);
    }


}
