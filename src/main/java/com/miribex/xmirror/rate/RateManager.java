/*
 * Opens the app's own store page, and starts the rating-dialog flow after logging a Firebase show
 * event.
 */
package com.miribex.xmirror.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

public class RateManager {
    /**
     * Passed unchanged to RateManager2.showRateIfNeeded.
     */
    private boolean fromHome = false;

    public RateManager(boolean fromHome){
        this.fromHome = fromHome;
    }

    /**
     * Only ActivityNotFoundException is caught; when no app handles the market URI, a short toast
     * is shown instead.
     */
    public static void openPlayStore(Context context) {
        try {
            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * context must be a FragmentActivity or the cast throws ClassCastException. The event name has
     * the user type appended and carries no parameters.
     */
    public void showRateDialog(final Context context) {
        FirebaseAnalytics.getInstance(context).logEvent("RateShow" + RateManager2.getUserType(), null);
        RateManager2.showRateIfNeeded((FragmentActivity) context,fromHome);
    }

}
