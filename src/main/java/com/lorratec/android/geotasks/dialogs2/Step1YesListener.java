/*
 * Answers yes to the first question: opens the rating dialog and records the opt-out at once, so
 * shouldShowRateAppDialog returns false even if the rating dialog is then dismissed.
 */
package com.lorratec.android.geotasks.dialogs2;

import android.content.DialogInterface;

import com.lorratec.android.geotasks.prefs.AppPreferences;

class Step1YesListener implements DialogInterface.OnClickListener {

    final Step1Dialog dialog;

    Step1YesListener(Step1Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Step2RateDialog step2RateDialog = Step2RateDialog.newInstance(null);
        step2RateDialog.show(this.dialog.getFragmentManager(), "rateAppDialogTag");
        AppPreferences.setRateAppOptOut(this.dialog.getActivity(), true);
    }
}
