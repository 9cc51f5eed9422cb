/*
 * Handles the positive button of the feedback question by opening FeedbackActivity, started from
 * the dialog fragment.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.content.DialogInterface;
import android.content.Intent;

import com.lorratec.android.geotasks.support.FeedbackActivity;

class FeedbackYesListener implements DialogInterface.OnClickListener {

    final Step2FeedbackDialog dialog;

    FeedbackYesListener(Step2FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent2FeedbackActivity = new Intent(this.dialog.getActivity(),
                FeedbackActivity.class);
        // If FeedbackActivity is already running in this task, the activities above it are closed
        // rather than a second copy being stacked.
        intent2FeedbackActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.dialog.startActivity(intent2FeedbackActivity);
    }
}
