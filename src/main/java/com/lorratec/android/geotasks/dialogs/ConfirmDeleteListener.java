/*
 * Carries out a confirmed task delete. The task's row is deleted through the content resolver; on
 * success, a data-update broadcast is sent, matching entries are dropped from the saved geofence
 * list, and the host is told through the dialog's DeleteCallback. If no row was deleted, an error
 * toast is shown instead.
 */
package com.lorratec.android.geotasks.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.model.Geotask;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import java.util.ArrayList;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {

    final DeleteTaskDialog dialog;

    ConfirmDeleteListener(DeleteTaskDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        // Perform delete row from database operation
        int rowsDeleted = dialog.getActivity().getContentResolver()
                .delete(TaskContract.buildTaskUriWithPath(dialog.taskId),
                        null, null);
        Log.d(DeleteTaskDialog.tag, "rows deleted: " + rowsDeleted);

        // A count of zero means no row matched the task's URI, so the saved geofences and the
        // callback are left untouched.
        if (rowsDeleted != 0) {
            AppPreferences.sendDataUpdatedBroadcast(dialog.getActivity());

            // Remove the related item from the saved Geofences list
            ArrayList<Geotask> currentGeofences =
                    AppPreferences.getSavedGeofences(dialog.getActivity());
            // A null saved list means there is nothing to update, so nothing is saved.
            if (currentGeofences != null) {
                // Create updated list of saved Geofences
                @SuppressWarnings("unchecked")
                ArrayList<Geotask> updateGeofences = new ArrayList<>(currentGeofences);
                // Remove the related item from the updated list
                for (Geotask geofence : currentGeofences) {
                    // The loop walks the original list while removing from the copy, which avoids
                    // a ConcurrentModificationException; every geofence whose title equals the
                    // task id is removed, including duplicates.
                    if (dialog.taskId.equals(geofence.getTitle())) {
                        updateGeofences.remove(geofence);
                    }
                }
                // Save updated list to preferences
                AppPreferences.saveGeofences(dialog.getActivity(),
                        updateGeofences);
            }

            // Confirm delete operation to Activity
            dialog.callback.onTaskDeleted(dialog.taskId);
        } else {
            Toast.makeText(dialog.getActivity(),
                    dialog.getString(R.string.task_delete_error_message),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
