/*
 * Column names and order for task queries; GeoTaskCursorAdapter reads positions 2, 5 and 6 as
 * title, radius and notes.
 */
package com.lorratec.android.geotasks.constants;

public class TaskColumns {
    public static final String[] PROJECTION = {
            "_id",
            "task_id",
            "title",
            "latitude",
            "longitude",
            "radius",
            "notes",
            "notification_type",
            "notification_from_date",
            "notification_to_date"
    };
}
