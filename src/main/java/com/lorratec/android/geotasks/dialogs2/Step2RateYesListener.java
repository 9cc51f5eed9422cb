/*
 * Opens the app's Play Store page, falling back to the web listing in a browser when no market app
 * handles the link, then records the opt-out.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.content.DialogInterface;

import com.lorratec.android.geotasks.prefs.AppPreferences;

class Step2RateYesListener implements DialogInterface.OnClickListener {

    final Step2RateDialog dialog;

    Step2RateYesListener(Step2RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.openPlayStore(this.dialog.getActivity());
        AppPreferences.setRateAppOptOut(this.dialog.getActivity(), true);
    }
}
