package com.lorratec.android.geotasks;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.lorratec.android.geotasks.data.TaskContract;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the tests: run the main looper, wait for loaders, store a task row. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs what is posted to the main looper, with 600 ms of delayed work (animations, the showcase). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** CursorLoaders load on a background thread and post back: idle until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Inserts a task row the way the task screen does and gives the URI that the provider returns;
     * type 0 notifies every time.
     */
    public static Uri insertTask(Context context, String taskId, String title, double lat,
                                  double lng, double radius, String notes, int type, long from,
                                  long to) {
        ContentValues values = new ContentValues();
        values.put("task_id", taskId);
        values.put("title", title);
        values.put("latitude", lat);
        values.put("longitude", lng);
        values.put("radius", radius);
        values.put("notes", notes);
        values.put("notification_type", type);
        values.put("notification_from_date", from);
        values.put("notification_to_date", to);
        return context.getContentResolver().insert(TaskContract.buildTaskUriWithPath(taskId), values);
    }

    public static Uri insertTask(Context context, String taskId, String title, double lat,
                                  double lng) {
        return insertTask(context, taskId, title, lat, lng, 500, "notes of " + title, 0, 1, Long.MAX_VALUE);
    }
}
