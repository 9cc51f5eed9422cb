/*
 * On the disable button, passes false to the host's setLocationEnabled, then cancels the
 * permission dialog so its cancel handling runs.
 */
package com.lorratec.android.geotasks.dialogs;

import android.content.DialogInterface;

class DisableLocationListener implements DialogInterface.OnClickListener {

    final LocationPermissionDialog dialog;

    DisableLocationListener(LocationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.setLocationEnabled(false);
        this.dialog.getDialog().cancel();
    }
}
