/*
 * Dialog button listener that dismisses the HelpDialogFragment it was given, whichever button is
 * clicked.
 */
package com.lorratec.android.geotasks.support;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final HelpDialogFragment helpDialog;

    DismissClickListener(HelpDialogFragment helpDialog) {
        this.helpDialog = helpDialog;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        this.helpDialog.dismiss();
    }
}
