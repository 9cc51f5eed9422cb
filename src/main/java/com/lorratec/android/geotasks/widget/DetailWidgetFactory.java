/*
 * Supplies the rows of the task list widget from a cursor over all tasks. onDataSetChanged closes
 * any old cursor and queries the task content URI under this app's own identity. getCount and
 * getViewAt read from that cursor, and onDestroy closes it. Each row shows the title, the
 * description or a fallback text, and a formatted radius, and carries a fill-in intent holding the
 * task's URI for the provider's click template.
 */
package com.lorratec.android.geotasks.widget;

import android.annotation.TargetApi;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.util.Log;
import android.widget.AdapterView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.constants.TaskColumns;
import com.lorratec.android.geotasks.data.TaskContract;

class DetailWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    final DetailWidgetRemoteViewsService service;
    /**
     * Null until the first onDataSetChanged and again after onDestroy, and getCount treats null as
     * an empty list.
     */
    private Cursor cursor;

    DetailWidgetFactory(DetailWidgetRemoteViewsService service) {
        this.service = service;
        cursor = null;
    }

    /**
     * Sits in its own method so the call that needs API 15 is only reached behind the version
     * check in getViewAt.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void setItemDescription(RemoteViews itemView, String description) {
        itemView.setContentDescription(R.id.widget_list_item, description);
    }

    @Override public int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override public long getItemId(int position) {
        // Column 1 holds the task id. When the row cannot be reached, the position is returned in
        // its place.
        return cursor.moveToPosition(position) ? cursor.getLong(1) : position;
    }

    @Override public RemoteViews getLoadingView() {
        return new RemoteViews(service.getPackageName(), R.layout.widget_list_item);
    }

    @Override public RemoteViews getViewAt(int position) {
        RemoteViews rv;
        // A row that cannot be read, because of an invalid position, no cursor or an unreachable
        // row, yields null.
        if (position == AdapterView.INVALID_POSITION || cursor == null || !cursor
                .moveToPosition(position)) {
            rv = null;
            Log.d(service.TAG, "getViewAt null returned.");
        } else {
            rv = new RemoteViews(service.getPackageName(), R.layout.widget_list_item);

            // Cursor columns: 1 id, 2 title, 5 radius, 6 description
            String taskId = Long.toString(cursor.getLong(1));
            String taskTitle = cursor.getString(2);
            String taskDescription = cursor.getString(6);
            String taskRadius = cursor.getString(5);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                setItemDescription(rv, taskDescription);
            }

            rv.setTextViewText(R.id.geotask_title, taskTitle);
            rv.setTextViewText(R.id.geotask_description, taskDescription);

            // If the task description is not present, we show an alternate text.
            if (!taskDescription.equals("null") && !taskDescription.equals("")) {
                rv.setTextViewText(R.id.geotask_description, taskDescription);
            } else {
                rv.setTextViewText(R.id.geotask_description, service.getString(
                        R.string.geotask_no_description_text));
            }

            // The radius column text is inserted as is into the format string from resources.
            rv.setTextViewText(R.id.geotask_radius,
                    String.format(service.getString(R.string.geotask_radius_list_item_value),
                            taskRadius));

            // Only the data URI is set here. The template built in DetailWidgetProvider supplies
            // the target activity, and this intent is merged into it on a tap.
            final Intent intentFromWidget = new Intent();
            Uri taskUri = TaskContract.buildTaskUriWithPath(taskId);
            Log.d(service.TAG, "getViewAt intentFromWidget TaskUri: " + taskUri);
            intentFromWidget.setData(taskUri);
            rv.setOnClickFillInIntent(R.id.widget_list_item, intentFromWidget);
        }
        return rv;
    }

    @Override public int getViewTypeCount() {
        // With only one type of view to show we treat our list as a collection of the same layout
        // (nothing like headers/footers or any dividers).
        return 1;
    }

    @Override public boolean hasStableIds() {
        // Ids come from the task id column, so they stay tied to tasks across refreshes.
        return true;
    }

    @Override public void onCreate() {
        // Nothing to add here
    }

    @Override public void onDataSetChanged() {
        if (cursor != null) {
            // The previous cursor is closed before the requery replaces it.
            cursor.close();
        }
        // Clearing the binder caller identity makes the content query run with this app's own
        // permissions rather than the widget host's, and the identity is restored right after.
        final long identityToken = Binder.clearCallingIdentity();
        cursor = service.getContentResolver().query(TaskContract.CONTENT_URI, TaskColumns.PROJECTION,
                null, null, null);
        Binder.restoreCallingIdentity(identityToken);
    }

    @Override public void onDestroy() {
        if (cursor != null) {
            cursor.close();
            // Nulling the field makes getCount report zero after destruction.
            cursor = null;
        }
    }
}
