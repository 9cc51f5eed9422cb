/*
 * Asks the user to turn on location services, offering to open the system location settings or to
 * cancel. The cancelled flag records how the dialog ended: onCreate resets it to false, and
 * onCancel and both button listeners set it to true. Once the user has chosen either button or
 * cancelled with back, isCancelled returns true.
 */
package com.lorratec.android.geotasks.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.lorratec.android.geotasks.R;

public class LocationServicesDialog extends AppCompatDialogFragment {

    public static String tag =
            LocationServicesDialog.class.getSimpleName();

    /**
     * Package-private so the button listeners in this package can set it directly.
     */
    boolean cancelled;
    LocationServicesCallback callback;

    public static LocationServicesDialog newInstance(Bundle args) {
        LocationServicesDialog dialog = new LocationServicesDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement LocationServicesCallback fails here, at
            // attach time.
            callback = (LocationServicesCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() +
                    " must implement DialogCallback");
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so the flag starts false each time the fragment is
        // created.
        cancelled = false;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Setting the dialog content
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(
                getResources().getString(R.string.location_services_required_title));
        builder.setMessage(
                getResources().getString(R.string.location_services_required_message));
        builder.setPositiveButton(
                getResources().getString(R.string.open_location_settings),
                new OpenLocationSettingsListener(this));
        builder.setNegativeButton(
                getString(R.string.dialog_cancel_button),
                new CancelLocationListener(this));
        return builder.create();
    }
}
