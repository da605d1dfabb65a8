/*
 * Splash screen that shows an underlined privacy link and starts loading an interstitial ad. After
 * splashDelayMillis it opens HomeActivity and shows the ad if initAds obtained a loader. A second
 * delayed task, posted on the link view, finishes this activity 1500 ms after that.
 */
package com.miribex.xmirror.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.miribex.xmirror.R;
import com.miribex.xmirror.application.XMirrorApplication;
import com.melralin.libcmadvertisement.admob.AdmobInterstitial;

public class LanchActivity extends Activity {
    Handler delayHandler = new Handler();
    /**
     * Delay before goToHome runs. finish runs at this value plus 1500, so 6500 ms with the value
     * set here.
     */
    int splashDelayMillis = 5000;

    private void initAds() {
        XMirrorApplication application = XMirrorApplication.getXMirrorApplication(this);
        // Without the application object, interstitial stays null and goToHome skips the ad.
        if (application == null) {
            return;
        }
        interstitial = application.secondaryAdLoader;
        interstitial.load();
    }

    /**
     * Set only by initAds, from the application's shared loader. While null, goToHome shows no ad.
     */
    private AdmobInterstitial interstitial;

    /**
     * Starts the home screen first and shows the interstitial afterwards from this activity, which
     * stays open until its own delayed finish.
     */
    private void goToHome() {
        Intent intent = new Intent(LanchActivity.this, HomeActivity.class);
        startActivity(intent);
        if (interstitial != null) {
            interstitial.show(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        TextView tvPrivacyLink = (TextView) findViewById(R.id.hint_privacy_link_id);
        // ORs in the underline flag, so the paint's existing flags are kept.
        tvPrivacyLink.getPaint().setFlags(tvPrivacyLink.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvPrivacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to open the page, such as no app handling ACTION_VIEW, is caught and
                // ignored.
                try {
                    Uri webpage = Uri.parse("http://203.0.113.7/Policy/Android/Xmirror/PrivacyPolicy.html");
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    LanchActivity.this.startActivity(webIntent);
                } catch (Throwable t) {
                }
            }
        });

        initAds();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goToHome();
            }
        }, splashDelayMillis);
        tvPrivacyLink.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, splashDelayMillis + 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before its 5000 ms opens nothing later.
        delayHandler.removeCallbacksAndMessages(null);
    }
}
