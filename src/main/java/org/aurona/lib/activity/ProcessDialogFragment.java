package org.aurona.lib.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A modal spinner with the message given in the "text" argument. It cannot be cancelled by the
 * user; the activity that shows it dismisses it.
 */
public class ProcessDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        if (getArguments() != null) {
            dialog.setMessage(getArguments().getString("text"));
        }
        return dialog;
    }
}
