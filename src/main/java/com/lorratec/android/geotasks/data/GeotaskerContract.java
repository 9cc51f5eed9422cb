package com.lorratec.android.geotasks.data;

import android.net.Uri;

public class GeotaskerContract {

    // The content authority
    static final String AUTHORITY = "com.lorratec.android.geotasks";
    // The scheme authority uri to which the paths are appended
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    // All tasks path
    public static final String PATH_TASKS = "tasks";

    /**
     * Match codes for the provider's UriMatcher. They must stay distinct from each other and from
     * UriMatcher.NO_MATCH (-1).
     */
    public static final int TASKS = 100;
    public static final int TASK_ID = 200;

    static final String CONTENT_DIR_TYPE = "vnd.android.cursor.dir/" + AUTHORITY + "/" + PATH_TASKS;// vnd.android.cursor.dir/com.lorratec.android.geotasks/tasks
    static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/" + AUTHORITY + "/" + PATH_TASKS;// vnd.android.cursor.item/com.lorratec.android.geotasks/tasks

    // TABLE NAMES
    static final String TASKS_TABLE = "tasks_table";
}
