/*
 * Shows, hides and restores the single application-wide ad view as this activity moves through its
 * lifecycle, and forwards pause and resume to the analytics agent. showAd and hideAd record the
 * last requested state in visibleOnResume so that onResume can bring it back. onPause hides the
 * view whenever one exists, and onDestroy hides it only while hideOnDestroy is set. Nothing
 * happens to the view while XMirrorApplication.adView is null.
 */
package com.miribex.mirror.activity.templateMirror;

import android.view.View;

import com.miribex.xmirror.application.XMirrorApplication;
import com.umeng.analytics.MobclickAgent;

import org.aurona.lib.activity.FragmentActivityTemplate;

public class fatherActivity extends FragmentActivityTemplate {
    /**
     * Clear this to leave the shared view's visibility untouched when this activity is destroyed.
     */
    protected boolean hideOnDestroy = true;
    /**
     * Only showAd and hideAd change this, and only when an ad view exists, so with no view it
     * keeps its last value.
     */
    boolean visibleOnResume = true;

    public void showAd() {
        if(XMirrorApplication.adView != null) {
            XMirrorApplication.adView.setVisibility(View.VISIBLE);
            visibleOnResume = true;
        }
    }

    public void hideAd() {
        if(XMirrorApplication.adView != null) {
            XMirrorApplication.adView.setVisibility(View.INVISIBLE);
            visibleOnResume = false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(XMirrorApplication.adView != null) {
            if(hideOnDestroy){
                XMirrorApplication.adView.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(XMirrorApplication.adView != null) {
            XMirrorApplication.adView.setVisibility(View.INVISIBLE);
        }
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(XMirrorApplication.adView != null) {
            if(visibleOnResume){
                XMirrorApplication.adView.setVisibility(View.VISIBLE);
            }
        }
        MobclickAgent.onResume(this);
    }
}
