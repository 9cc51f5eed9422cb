/*
 * Shows the follow-up that asks for feedback after the user declines to rate. Yes starts
 * FeedbackActivity and no only dismisses.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.lorratec.android.geotasks.R;

public class Step2FeedbackDialog extends AppCompatDialogFragment {

    public static final String TAG =
            Step2FeedbackDialog.class.getSimpleName();

    /**
     * The empty public constructor lets the framework recreate the fragment; state must go through
     * the arguments Bundle.
     */
    public Step2FeedbackDialog() {
    }

    /**
     * Step1NoListener passes null here, which leaves the fragment with no arguments;
     * onCreateDialog reads none.
     */
    public static Step2FeedbackDialog newInstance(Bundle args) {
        Step2FeedbackDialog dialog = new Step2FeedbackDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());
        builder.setMessage(getString(R.string
                .dialog_step_2_feedback_message));
        // Each listener keeps this fragment so it can reach the host activity or dismiss it.
        builder.setPositiveButton(getString(R.string
                        .dialog_button_step_2_feedback_yes), new FeedbackYesListener(this));
        builder.setNegativeButton(getString(R.string
                        .dialog_button_step_2_feedback_no), new FeedbackNoListener(this));

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
