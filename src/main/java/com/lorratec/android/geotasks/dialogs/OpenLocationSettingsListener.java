/*
 * Opens the system location settings screen from the services dialog, then marks the dialog
 * cancelled, so isCancelled is true even when the user chose to go to settings.
 */
package com.lorratec.android.geotasks.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class OpenLocationSettingsListener implements DialogInterface.OnClickListener {

    final LocationServicesDialog dialog;

    OpenLocationSettingsListener(LocationServicesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(
            DialogInterface dialog,
            int which) {
        // Configuring intent to open location settings
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Opening location settings screen
        this.dialog.startActivity(intent);
        this.dialog.cancelled = true;
    }
}
