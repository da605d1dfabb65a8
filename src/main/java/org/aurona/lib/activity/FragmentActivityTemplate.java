package org.aurona.lib.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import org.aurona.lib.R;

/**
 * Base of the app's screens: a FragmentActivity with one modal process dialog.
 */
public class FragmentActivityTemplate extends FragmentActivity {

    protected ProcessDialogFragment processDialog;

    /**
     * Shows the "process" dialog. While one is shown, a second call does nothing. A call after
     * the state is saved is dropped.
     */
    public void showProcessDialog() {
        if (processDialog != null) {
            return;
        }
        try {
            processDialog = new ProcessDialogFragment();
            Bundle args = new Bundle();
            args.putString("text", getResources().getString(R.string.dlg_processing));
            processDialog.setArguments(args);
            processDialog.show(getSupportFragmentManager(), "process");
        } catch (Exception e) {
            processDialog = null;
        }
    }

    /**
     * Dismisses the dialog if one is shown, even after the state is saved.
     */
    public void dismissProcessDialog() {
        if (processDialog == null) {
            return;
        }
        try {
            processDialog.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
        processDialog = null;
    }
}
