/*
 * Opens the feedback screen when the about dialog's feedback button is tapped, starting it through
 * the dialog fragment.
 */
package com.lorratec.android.geotasks.about;

import android.content.Intent;
import android.view.View;

import com.lorratec.android.geotasks.support.FeedbackActivity;

class FeedbackClickListener implements View.OnClickListener {

    final AboutDialog dialog;

    FeedbackClickListener(AboutDialog dialog) {
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(dialog.getActivity(),
                FeedbackActivity.class);
        // If FeedbackActivity is already in the task, the activities above it are cleared instead
        // of a second copy being pushed on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dialog.startActivity(intent);
    }
}
