package com.lorratec.android.geotasks.data;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * _id comes from BaseColumns, but tasks are addressed by the task_id column, which is what the
 * provider's selections use.
 */
public final class TaskContract implements BaseColumns {
    // The base content uri used to access the tasks
    public static final Uri CONTENT_URI = GeotaskerContract.CONTENT_URI.buildUpon().appendPath
            (GeotaskerContract.PATH_TASKS).build();

    // ARGS
    public static final String TASK_ID_EQUALS_ARG = "task_id = ? ";

    // Builds a uri with an appended task id for individual task queries
    public static Uri buildTaskUriWithId(long taskId) {
        return ContentUris.withAppendedId(CONTENT_URI, taskId);
    }

    public static Uri buildTaskUriWithPath(String path) {
        // The path is appended as one encoded segment after "tasks".
        return CONTENT_URI.buildUpon().appendPath(path).build();
    }

    /**
     * By default, a uri looks like this content://com.lorratec.android.geotasks/tasks/
     * <p/>
     * The class UriMatcher looks up this data if the code param matches the path. So if a uri like
     * content://com.lorratec.android.geotasks/tasks - will return TASKS but a uri like
     * content://com.lorratec.android.geotasks/tasks/task_id will return TASK_ID.
     */
    public static String getTaskIdFromUri(Uri uri) {
        // The task id is the second path segment
        return uri.getPathSegments().get(1);
    }
}
