/*
 * Shows the first question of the rate-app flow as an AlertDialog. Its positive button leads to
 * the Play Store rating dialog and its negative button to the feedback dialog. Both record the
 * rate-app opt-out, so shouldShowRateAppDialog stops returning true.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.lorratec.android.geotasks.R;

public class Step1Dialog extends AppCompatDialogFragment {

    public static final String TAG =
            Step1Dialog.class.getSimpleName();

    /**
     * The empty public constructor lets the framework recreate the fragment after a configuration
     * change; newInstance is the way to pass arguments.
     */
    public Step1Dialog() {
    }

    public static Step1Dialog newInstance(Bundle args) {
        Step1Dialog dialog = new Step1Dialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string
                .dialog_step_1_message));
        builder.setPositiveButton(getString(R.string
                        .dialog_button_step_1_yes), new Step1YesListener(this));
        builder.setNegativeButton(getString(R.string
                        .dialog_button_step_1_no), new Step1NoListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
