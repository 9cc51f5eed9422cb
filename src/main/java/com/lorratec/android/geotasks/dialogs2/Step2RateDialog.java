/*
 * Shows the rating request reached from the first question's yes. The positive button opens the
 * app's Play Store page and the negative one dismisses; both leave the opt-out set.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.lorratec.android.geotasks.R;

public class Step2RateDialog extends AppCompatDialogFragment {

    public static final String TAG =
            Step2RateDialog.class.getSimpleName();

    public Step2RateDialog() {
    }

    /**
     * Step1YesListener calls this with null; no arguments are read when the dialog is built.
     */
    public static Step2RateDialog newInstance(Bundle args) {
        Step2RateDialog dialog = new Step2RateDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string
                .dialog_step_2_rate_message));
        builder.setPositiveButton(getString(R.string
                        .dialog_button_step_2_rate_yes), new Step2RateYesListener(this));
        // Both listeners hold this fragment rather than using the DialogInterface they receive.
        builder.setNegativeButton(getString(R.string.dialog_button_step_2_rate_no), new Step2RateNoListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
