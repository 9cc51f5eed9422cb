/*
 * Handles the about dialog's rate button by passing the dialog's activity to
 * AppPreferences.openPlayStore.
 */
package com.lorratec.android.geotasks.about;

import android.view.View;

import com.lorratec.android.geotasks.prefs.AppPreferences;

class RateClickListener implements View.OnClickListener {

    final AboutDialog dialog;

    RateClickListener(AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppPreferences.openPlayStore(dialog.getActivity());
    }
}
