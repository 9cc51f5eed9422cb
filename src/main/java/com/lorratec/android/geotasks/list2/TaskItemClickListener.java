/*
 * Opens the detail screen for a tapped row. The adapter's item at that position is its cursor
 * moved to that row; column 1 is read as a long task id, and the id travels as a string in a
 * bundle under update_geotask_key. The activity is started for result with request code 0, which
 * the fragment's onActivityResult checks.
 */
package com.lorratec.android.geotasks.list2;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;

class TaskItemClickListener implements AdapterView.OnItemClickListener {
    final TaskListFragment fragment;

    TaskItemClickListener(TaskListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle args = new Bundle();

        final Cursor cursor = (Cursor) parent.getItemAtPosition(position);

        if (cursor != null) {
            String taskId = Long.toString(cursor.getLong(1));
            Log.d(TaskListFragment.TAG, "taskId: " + taskId);
            args.putString("update_geotask_key", taskId);
            Intent launchDetailIntent = new Intent(fragment.getActivity(), GeotaskActivity.class);
            launchDetailIntent.putExtra("update_geotask_key", args);
            fragment.startActivityForResult(launchDetailIntent, 0);
        }
    }
}
