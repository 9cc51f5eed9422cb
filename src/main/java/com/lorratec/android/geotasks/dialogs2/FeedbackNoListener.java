/*
 * Closes the feedback question without writing any preference, so declining feedback only
 * dismisses the dialog.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.content.DialogInterface;

class FeedbackNoListener implements DialogInterface.OnClickListener {

    final Step2FeedbackDialog dialog;

    FeedbackNoListener(Step2FeedbackDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.dismiss();
    }
}
