/*
 * Exposes the tasks table through a content provider that accepts two URI shapes: the bare tasks
 * path for the whole collection, and tasks/<segment> for one task, where the segment is matched
 * against the task_id column rather than the _id row key. A static UriMatcher routes each call.
 * Query and delete accept both shapes; insert and update accept only the single-task shape. Each
 * write that changes rows notifies observers on the request URI, and each query cursor is
 * registered on its own URI, which is how loaders over the list reload after a change.
 */
package com.lorratec.android.geotasks.data;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.Arrays;

public class GeotaskerProvider extends ContentProvider {
    public static final String LOG_TAG = GeotaskerProvider.class.getSimpleName();
    /**
     * Created in onCreate; the database itself is opened only on the first getReadableDatabase or
     * getWritableDatabase call.
     */
    private GeotaskerDbHelper dbHelper;

    // The URI matcher
    private static final UriMatcher URI_MATCHER = buildUriMatcher();

    /**
     * The single-segment wildcard matches any text, not just digits, so tasks/abc resolves to
     * TASK_ID. Deeper paths such as tasks/a/b, and any other authority, give NO_MATCH, which every
     * operation turns into UnsupportedOperationException.
     */
    static UriMatcher buildUriMatcher() {
        final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

        matcher.addURI(GeotaskerContract.AUTHORITY, GeotaskerContract.PATH_TASKS, GeotaskerContract.TASKS);
        matcher.addURI(GeotaskerContract.AUTHORITY, GeotaskerContract.PATH_TASKS + "/*", GeotaskerContract.TASK_ID);

        return matcher;
    }

    /**
     * Looks up one task by the URI's second path segment, bound as a selection argument. For
     * tasks/42 the where clause becomes tasks_table.task_id = ? with the argument 42. The caller's
     * selection and sort order never reach this method.
     */
    private Cursor queryTask(Uri uri, String[] projection) {
        return dbHelper.getReadableDatabase().query(
                GeotaskerContract.TASKS_TABLE,// String table
                projection,// String[] projection
                GeotaskerContract.TASKS_TABLE + "." + TaskContract.TASK_ID_EQUALS_ARG,// String selection
                new String[] { TaskContract.getTaskIdFromUri(uri) },// String[] selectionArgs
                null,// String groupBy,
                null,// String having,
                null// String orderBy
        );

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted = 0;

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // "1" to return the number of rows deleted
        if (null == selection) {
            selection = "1";
        }

        switch (URI_MATCHER.match(uri)) {
            case GeotaskerContract.TASKS:

                rowsDeleted = db.delete(
                        GeotaskerContract.TASKS_TABLE,
                        selection,
                        selectionArgs
                );

                break;

            case GeotaskerContract.TASK_ID:
                String id = TaskContract.getTaskIdFromUri(uri);

                // The caller's selection and arguments are discarded here, so a delete on
                // tasks/<id> can only remove rows whose task_id equals that segment.
                selection = TaskContract.TASK_ID_EQUALS_ARG;
                selectionArgs = new String[] { id };

                Log.w(LOG_TAG, "delete uri: " + uri);
                Log.w(LOG_TAG, "delete selection: " + selection + "selectionArgs: " + Arrays.toString
                        (selectionArgs));

                rowsDeleted = db.delete(
                        GeotaskerContract.TASKS_TABLE,
                        selection,
                        selectionArgs
                );

                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Notifying observers
        if (rowsDeleted != 0) {
            // Observers are notified only when something was removed, so a delete that matches
            // nothing triggers no reload.
            getContext().getContentResolver().notifyChange(uri, null);

            // Builds a 90-character separator for framing the log message: the array starts as 90
            // NUL characters, and each one is replaced by a dash.
            String blank = new String(new char[90]).replace("\0", "-");

            Log.e(LOG_TAG, blank);
            Log.e(LOG_TAG, "DELETE notification uri:" + uri);
            Log.e(LOG_TAG, blank);
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the directory MIME type for the collection URI and the item type for a
        // single-task URI.
        final int match = URI_MATCHER.match(uri);
        String type;

        switch (match) {
            case GeotaskerContract.TASKS:
                type = GeotaskerContract.CONTENT_DIR_TYPE;
                break;

            case GeotaskerContract.TASK_ID:
                type = GeotaskerContract.CONTENT_ITEM_TYPE;
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);

        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri insertedUri = null;

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        Uri builtUri;
        long _id;

        switch (URI_MATCHER.match(uri)) {
            case GeotaskerContract.TASK_ID:
                // Insert must target tasks/<id>, but the values, not the URI, supply task_id.
                // Because of CONFLICT_REPLACE, a row whose task_id already exists is deleted and
                // the new row inserted, so inserting an existing id overwrites it instead of
                // failing.
                _id = db.insertWithOnConflict(
                        GeotaskerContract.TASKS_TABLE,// String table,
                        null,// String nullColumnHack
                        values,// ContentValues values,
                        SQLiteDatabase.CONFLICT_REPLACE// int conflictAlgorithm
                );

                // insertWithOnConflict returns -1 on failure. The returned URI names the task by
                // its task_id, as the TASK_ID URIs do.
                if (_id > 0) {
                    builtUri = TaskContract.buildTaskUriWithPath(values.getAsString("task_id"));
                } else {
                    throw new SQLException("Failed to insert row into " + uri);
                }

                // Notifying observers
                getContext().getContentResolver().notifyChange(uri, null);

                String blank = new String(new char[90]).replace("\0", "-");

                Log.e(LOG_TAG, blank);
                Log.e(LOG_TAG, "INSERT notification uri:" + uri);
                Log.e(LOG_TAG, blank);

                insertedUri = builtUri;
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new GeotaskerDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor returnCursor;

        // For the collection URI, the caller's selection, arguments and sort order go straight to
        // SQLite; for a single task they are replaced by the task_id lookup in queryTask.
        switch (URI_MATCHER.match(uri)) {
            case GeotaskerContract.TASKS:
                returnCursor = dbHelper.getReadableDatabase().query(
                        GeotaskerContract.TASKS_TABLE,// String table,
                        projection,// String[] columns,
                        selection,// String selection,
                        selectionArgs,// String[] selectionArgs,
                        null,// String groupBy,
                        null,// String having,
                        sortOrder// String orderBy
                );
                break;

            case GeotaskerContract.TASK_ID:
                returnCursor = queryTask(uri, projection);
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // The cursor watches the request URI. Its observer also covers descendant URIs, so a
        // cursor over tasks is told about changes notified on tasks/<id>.
        returnCursor.setNotificationUri(getContext().getContentResolver(), uri);

        String blank = new String(new char[90]).replace("\0", "-");

        Log.e(LOG_TAG, blank);
        Log.e(LOG_TAG, "QUERY notification uri:" + uri);
        Log.e(LOG_TAG, blank);

        return returnCursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updatedRows;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (URI_MATCHER.match(uri)) {
            case GeotaskerContract.TASK_ID:
                // Only the single-task URI is accepted, and as in delete the caller's selection is
                // replaced, so only the task named in the URI is updated. If the update would
                // duplicate a task_id, CONFLICT_REPLACE removes the conflicting row.
                selection = TaskContract.TASK_ID_EQUALS_ARG;
                selectionArgs = new String[] { TaskContract.getTaskIdFromUri(uri) };
                updatedRows = db.updateWithOnConflict(
                        GeotaskerContract.TASKS_TABLE,// String table,
                        values,// ContentValues values,
                        selection,// String whereClause,
                        selectionArgs,// String[] whereArgs,
                        SQLiteDatabase.CONFLICT_REPLACE// int conflictAlgorithm
                );

                // Notifying observers
                if (updatedRows != 0) {
                    getContext().getContentResolver().notifyChange(uri, null);

                    String blank = new String(new char[90]).replace("\0", "-");

                    Log.e(LOG_TAG, blank);
                    Log.e(LOG_TAG, "UPDATE notification uri:" + uri);
                    Log.e(LOG_TAG, blank);
                }
                break;

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        return updatedRows;
    }
}
