/*
 * Creates the SQLite database file geotasker.db at schema version 1 and defines the single tasks
 * table that the provider reads and writes. The database opens lazily, so onCreate runs only when
 * a readable or writable database is first requested and the file does not exist yet.
 */
package com.lorratec.android.geotasks.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class GeotaskerDbHelper extends SQLiteOpenHelper {
    private static final int DATABASE_VERSION = 1;

    public GeotaskerDbHelper(Context context) {
        super(context, "geotasker.db", null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // @formatter:off
        final String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS " + GeotaskerContract.TASKS_TABLE + " (" +

                        "_id INTEGER PRIMARY KEY, " +
                        "task_id REAL UNIQUE NOT NULL,  " +
                        "title TEXT NOT NULL, " +
                        "latitude REAL NOT NULL, " +
                        "longitude REAL NOT NULL, " +
                        "radius REAL NOT NULL, " +
                        "notes TEXT, " +
                        "notification_type INTEGER, " +
                        "notification_on_date TEXT, " +
                        "notification_from_date TEXT, " +
                        "notification_to_date TEXT " +
                 " );";
         // @formatter:on

        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // CREATE TABLE IF NOT EXISTS does nothing when the table is already there, so a version
        // change leaves the existing table and its columns as they are.
        onCreate(db);
    }
}
