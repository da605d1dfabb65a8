/*
 * Checks that FragmentActivityTemplate shows a single non-cancelable process dialog fragment,
 * tagged "process", even when asked twice. Also checks that dismissing it hides the dialog and
 * removes the fragment.
 */
package org.aurona.lib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentActivityTemplateTest {

    /**
     * A concrete subclass with no code of its own, so the test runs only the template's behaviour.
     */
    public static class EditorActivity extends FragmentActivityTemplate {
    }

    @Test
    public void processDialogShownOnceAndDismissed() {
        EditorActivity activity = Robolectric.buildActivity(EditorActivity.class).setup().get();
        // CropActivity shows it twice in a row.
        activity.showProcessDialog();
        // The second call must not add a second fragment.
        activity.showProcessDialog();
        // Idling the looper commits the pending fragment transactions.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
        ProcessDialogFragment fragment =
                (ProcessDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("process");
        ProgressDialog dialog = (ProgressDialog) fragment.getDialog();
        assertTrue(dialog.isShowing());
        assertFalse(fragment.isCancelable());

        activity.dismissProcessDialog();
        // Dismissal also goes through a transaction, so the looper is idled again before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("process"));
    }
}
