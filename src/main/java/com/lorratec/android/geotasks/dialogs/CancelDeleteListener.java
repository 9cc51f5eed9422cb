/*
 * Handles the delete dialog's cancel button by only logging the choice; no data changes, and the
 * dialog closes through the default button behaviour.
 */
package com.lorratec.android.geotasks.dialogs;

import android.content.DialogInterface;
import android.util.Log;

class CancelDeleteListener implements DialogInterface.OnClickListener {

    final DeleteTaskDialog dialog;

    CancelDeleteListener(DeleteTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        Log.d(DeleteTaskDialog.tag, "User canceled delete action");
    }
}
