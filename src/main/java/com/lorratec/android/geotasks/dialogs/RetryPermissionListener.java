/*
 * On the retry button, passes true to the host's setLocationEnabled; the dialog then closes
 * through the default button behaviour without calling cancel.
 */
package com.lorratec.android.geotasks.dialogs;

import android.content.DialogInterface;

class RetryPermissionListener implements DialogInterface.OnClickListener {

    final LocationPermissionDialog dialog;

    RetryPermissionListener(LocationPermissionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.callback.setLocationEnabled(true);
    }
}
