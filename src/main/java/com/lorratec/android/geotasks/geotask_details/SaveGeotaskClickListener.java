package com.lorratec.android.geotasks.geotask_details;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import java.util.concurrent.TimeUnit;

/**
 * Builds the task row from the fragment's fields, then updates it in edit mode or inserts it in
 * create mode. It then broadcasts the change and finishes the activity with actionKey 2 or 1.
 */
class SaveGeotaskClickListener implements View.OnClickListener {

    final GeotaskDetailsFragment fragment;

    SaveGeotaskClickListener(GeotaskDetailsFragment geotaskDetailsFragment) {
        fragment = geotaskDetailsFragment;
    }

    @Override
    public void onClick(View view) {

        String title = fragment.titleInput.getText().toString();
        String notes = fragment.notesInput.getText().toString();

        ContentValues values = new ContentValues();
        values.put("task_id", fragment.taskId);
        values.put("title", title);
        values.put("latitude", fragment.location.latitude);
        values.put("longitude", fragment.location.longitude);
        values.put("radius", fragment.radius);
        values.put("notes", notes);
        values.put("notification_type", fragment.notificationType);

        long fromDateMillis;
        long toDateMillis;

        // 1: notify on a date, 2: notify between custom dates
        if (fragment.notificationType == 1) {
            fromDateMillis = fragment.onDateCalendar.getTimeInMillis();
            // The on-date window is 24 hours (86,400,000 ms) from the stored moment, which keeps
            // the time of day at which the date was picked.
            toDateMillis = fragment.onDateCalendar.getTimeInMillis() + TimeUnit.DAYS.toMillis(1);
        } else if (fragment.notificationType == 2) {
            fromDateMillis = fragment.fromDateCalendar.getTimeInMillis();
            toDateMillis = fragment.toDateCalendar.getTimeInMillis();
        } else {
            // Set from milliseconds to 1 and to milliseconds to the maximum value
            fromDateMillis = 1;
            // For the every-time type the window runs from 1 ms to Long.MAX_VALUE, so any time
            // falls inside it.
            toDateMillis = Long.MAX_VALUE;
        }

        values.put("notification_from_date", fromDateMillis);
        values.put("notification_to_date", toDateMillis);

        // Check to make sure geotask's title not empty
        if (title.length() == 0) {

            // An empty title saves nothing and keeps the activity open, with the error shown on
            // the field.
            fragment.titleInput.setError(fragment.getString(R.string.geotasker_title_blank_error_message));
        }

        // If in edit mode we need to update and not insert geotask
        else if (fragment.editMode) {

            // The URI already names the task; the where clause also limits the update to rows with
            // that task_id.
            final String whereClause = "task_id = ? ";
            String[] whereArgs = {fragment.taskId};

            Uri updateUri = TaskContract.buildTaskUriWithPath(fragment.taskId);

            // Update task item in database with new input values
            fragment.getActivity().getContentResolver().update(updateUri, values, whereClause, whereArgs);
            AppPreferences.sendDataUpdatedBroadcast(fragment.getActivity());

            // If user has made any changed to this geofence during edit, we will remove
            // it from notifyEnterTaskIds so that it does not trigger a notification.
            // If the user has just opened the view and has not touched it, we will keep it
            // in notifyEnterTaskIds.
            if (fragment.userTouched) {
                // An untouched task keeps its notify-enter entry.
                fragment.removeTaskFromPreferences(fragment.getActivity(), fragment.taskId);
            }

            // Create return intent and pass data back to the calling activity
            Intent returnIntent = new Intent();
            // actionKey 2 tells the caller a task was updated; 1 below means one was added.
            returnIntent.putExtra("actionKey", 2);
            fragment.getActivity().setResult(Activity.RESULT_OK, returnIntent);
            fragment.getActivity().finish();

        }

        // Otherwise we are in add mode and need to insert task
        else {

            // Insert task item in database
            fragment.getActivity().getContentResolver().insert(
                    TaskContract.buildTaskUriWithPath(fragment.taskId), values);
            AppPreferences.sendDataUpdatedBroadcast(fragment.getActivity());

            // Create return intent telling the calling activity that a task was added
            Intent returnIntent = new Intent();
            returnIntent.putExtra("actionKey", 1);
            fragment.getActivity().setResult(Activity.RESULT_OK, returnIntent);
            fragment.getActivity().finish();
        }
    }

}
