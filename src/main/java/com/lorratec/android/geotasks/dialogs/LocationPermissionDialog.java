/*
 * Explains why location permission is needed and offers two choices. Retry passes true to the
 * host's setLocationEnabled; disable passes false and cancels the dialog. onAttach stores the host
 * context as the callback before the dialog is built, and both button listeners read that field.
 */
package com.lorratec.android.geotasks.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

import com.lorratec.android.geotasks.R;

public class LocationPermissionDialog extends AppCompatDialogFragment {

    public static final String tag =
            LocationPermissionDialog.class.getSimpleName();

    /**
     * Set in onAttach and read by both button listeners; it is null before attach.
     */
    LocationPermissionCallback callback;

    public static LocationPermissionDialog newInstance(Bundle args) {
        LocationPermissionDialog dialog = new LocationPermissionDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Uses the Context form of onAttach, while the other dialogs here take an Activity; a
            // host without LocationPermissionCallback fails here on attach.
            callback = (LocationPermissionCallback) context;
        } catch (ClassCastException ce) {
            throw new ClassCastException(context.toString() +
                    " must implement Callback");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.dialog_location_permission_request_title));
        builder.setMessage(getString(R.string.dialog_permission_location_explanation));
        builder.setPositiveButton(
                getString(R.string.dialog_permission_retry_button),
                new RetryPermissionListener(this));
        builder.setNegativeButton(
                getString(R.string.dialog_permission_disable_location_functionality),
                new DisableLocationListener(this));
        return builder.create();
    }
}
