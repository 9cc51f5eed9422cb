/*
 * Passes a tap on the legal notice text to the activity stored as the about dialog's callback.
 */
package com.lorratec.android.geotasks.about;

import android.view.View;

class LegalNoticeClickListener implements View.OnClickListener {

    final AboutDialog dialog;

    LegalNoticeClickListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.callback.onLegalNoticeClicked();
    }
}
