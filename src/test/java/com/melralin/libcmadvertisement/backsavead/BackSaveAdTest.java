/*
 * Robolectric tests of the back-press ad prompt and the saving popup. setUp gives each test a
 * fresh Activity whose content is an empty FrameLayout root. The listeners append tokens to the
 * shared events buffer, so one string comparison checks both which callbacks fired and in what
 * order. Popups and dialogs are read back through Robolectric's shadows and clicked directly.
 */
package com.melralin.libcmadvertisement.backsavead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.melralin.libcmadvertisement.R;
import com.miribex.xmirror.application.XMirrorApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackSaveAdTest {

    private Activity activity;
    private FrameLayout root;
    /**
     * Collects one token per listener call in call order, such as "ready;" then "confirm;".
     */
    private final StringBuilder events = new StringBuilder();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    // As the editors set it up in initBackAd.
    private viewBackAd backAd(boolean withAds) {
        viewBackAd backAd = new viewBackAd(activity, root);
        backAd.setOnBackAdNativeItemListener(new viewBackAd.BackAdListener() {
            @Override
            public void onConfirm() {
                events.append("confirm;");
            }

            @Override
            public void onAdReady() {
                events.append("ready;");
            }

            @Override
            public void onDelete() {
            }
        });
        if (withAds) {
            backAd.setAds(XMirrorApplication.getPrimaryAdLoader(activity), XMirrorApplication.createNativeAd(activity));
        }
        // Runs what the setup posted to the main looper, so callbacks such as onAdReady have fired
        // before the test reads events.
        shadowOf(Looper.getMainLooper()).idle();
        return backAd;
    }

    @Test
    public void readyNativeAdShowsThePopupWhoseConfirmConfirms() {
        viewBackAd backAd = backAd(true);
        // With ads set, onAdReady has fired once and onConfirm not yet.
        assertEquals("ready;", events.toString());
        backAd.show();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The container's first child is the ad view, which must be visible while the popup shows.
        View nativeView = backAd.getBackAdContainer().getChildAt(0);
        assertEquals(View.VISIBLE, nativeView.getVisibility());

        popup.getContentView().findViewById(R.id.btn_positive).performClick();
        assertEquals("ready;confirm;", events.toString());
    }

    @Test
    public void withoutAnAdTheYesNoDialogAsks() {
        // Without setAds, show() asks through an AlertDialog instead of the popup.
        backAd(false).show();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the click posted before events is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("confirm;", events.toString());
    }

    @Test
    public void savingPopupReachesSaveComplete() throws InterruptedException {
        viewSaveAd saveAd = new viewSaveAd(activity, root);
        saveAd.showSaving(new viewSaveAd.SaveProgressListener() {
            @Override
            public void onSaveComplete() {
                events.append("saved;");
            }

            @Override
            public void onProgress(int progress) {
            }
        });
        View close = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.btn_giftad_delete);
        // The bar climbs on a timer thread whose steps run on the main looper.
        for (int i = 0; i < 1000 && close.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Clicking close once the bar has finished must report onSaveComplete exactly once.
        close.performClick();
        assertEquals("saved;", events.toString());
    }
}
