/*
 * Declining to rate writes the opt-out flag, so shouldShowRateAppDialog returns false from then
 * on, and then closes the dialog.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.content.DialogInterface;

import com.lorratec.android.geotasks.prefs.AppPreferences;

class Step2RateNoListener implements DialogInterface.OnClickListener {

    final Step2RateDialog dialog;

    Step2RateNoListener(Step2RateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AppPreferences.setRateAppOptOut(this.dialog.getActivity(), true);
        this.dialog.dismiss();
    }
}
