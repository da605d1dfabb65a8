package org.aurona.lib.feedback;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.aurona.lib.R;

/**
 * Opens the user's e-mail app with a feedback message about this app; the user enters the
 * address.
 */
public class FeedbackHelper {
    private final Activity activity;

    public FeedbackHelper(Activity activity) {
        this.activity = activity;
    }

    /** Throws ActivityNotFoundException when no e-mail app is installed. */
    public void startFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " Feedback");
        activity.startActivity(intent);
    }
}
