/*
 * On the cancel button, tells the host activity that location services were declined and marks the
 * dialog cancelled so isCancelled reports true.
 */
package com.lorratec.android.geotasks.dialogs;

import android.content.DialogInterface;

class CancelLocationListener implements DialogInterface.OnClickListener {

    final LocationServicesDialog dialog;

    CancelLocationListener(LocationServicesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((LocationServicesCallback) this.dialog.getActivity())
                .onLocationServicesDeclined();
        this.dialog.cancelled = true;
    }
}
