/*
 * Answers no to the first question: opens the feedback dialog and records the rating opt-out.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.content.DialogInterface;

import com.lorratec.android.geotasks.prefs.AppPreferences;

class Step1NoListener implements DialogInterface.OnClickListener {

    final Step1Dialog dialog;

    Step1NoListener(Step1Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Step2FeedbackDialog step2FeedbackDialog = Step2FeedbackDialog.newInstance(null);
        // Uses the first dialog's FragmentManager, so the new dialog is hosted by the same
        // activity.
        step2FeedbackDialog.show(this.dialog.getFragmentManager(), "askFeedbackDialogTag");
        AppPreferences.setRateAppOptOut(this.dialog.getActivity(), true);
    }
}
