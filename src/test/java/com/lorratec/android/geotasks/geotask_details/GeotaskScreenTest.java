/*
 * Robolectric tests for the task details screen, opened either for a new place or for a stored
 * task id, each passed as a Bundle nested under the same key as the Intent extra. Tests save by
 * clicking the create button, then read the provider's rows back and check the notification choice
 * and the date window by their column index in TaskColumns.PROJECTION. Edit-mode screens come back
 * as an ActivityController so a test can recreate them. Deletion goes through the toolbar item and
 * its confirmation dialog.
 */
package com.lorratec.android.geotasks.geotask_details;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static com.lorratec.android.geotasks.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.TestSupport;
import com.lorratec.android.geotasks.constants.TaskColumns;
import com.lorratec.android.geotasks.data.TaskContract;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GeotaskScreenTest {

    /** The task screen as the map's add button opens it for a picked place. */
    private static GeotaskActivity createScreen() {
        Bundle data = new Bundle();
        data.putParcelable("add_geotask_key", new LatLng(3, 4));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeotaskActivity.class)
                .putExtra("add_geotask_key", data);
        GeotaskActivity screen = Robolectric.buildActivity(GeotaskActivity.class, intent).setup().get();
        idle();
        return screen;
    }

    /**
     * Returns the controller rather than the activity so a caller can recreate the screen; the
     * stored title arrives after setup, so callers wait for it before acting.
     */
    private static ActivityController<GeotaskActivity> editScreen(String taskId) {
        Bundle data = new Bundle();
        data.putString("update_geotask_key", taskId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeotaskActivity.class)
                .putExtra("update_geotask_key", data);
        ActivityController<GeotaskActivity> screen =
                Robolectric.buildActivity(GeotaskActivity.class, intent).setup();
        idle();
        return screen;
    }

    /**
     * Reads every task with no selection or sort order and moves to the first row; with no rows,
     * only getCount gives a usable answer.
     */
    private static Cursor rows() {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(TaskContract.CONTENT_URI, TaskColumns.PROJECTION, null, null, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * Assumes the newest dialog is the delete confirmation that the menu click opened.
     */
    private static void confirmDelete(GeotaskActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void emptyTitleShowsErrorAndSavesNothing() {
        GeotaskActivity screen = createScreen();
        assertFalse(((Toolbar) screen.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_delete).isVisible());
        // With the title left blank, the save click sets an error on the title field, and the
        // screen neither saves nor finishes.
        screen.findViewById(R.id.fab_create_task).performClick();
        assertEquals(screen.getString(R.string.geotasker_title_blank_error_message),
                ((TextView) screen.findViewById(R.id.task_title)).getError().toString());
        assertFalse(screen.isFinishing());
        assertEquals(0, rows().getCount());
    }

    @Test
    public void betweenTwoDatesStoresThePickedWindowAndOnADateOneDay() {
        GeotaskActivity screen = createScreen();
        ((Spinner) screen.findViewById(R.id.notification_time_spinner)).setSelection(2);
        idle();
        assertEquals(0, screen.findViewById(R.id.notification_custom_dates_view).getVisibility());
        screen.findViewById(R.id.notification_to_date_edit_text).performClick();
        // Pending transactions are run so that findFragmentByTag can see the picker; OK is then
        // pressed without changing the date.
        screen.getFragmentManager().executePendingTransactions();
        idle();
        DatePickerDialog picker = (DatePickerDialog) screen.getFragmentManager()
                .findFragmentByTag("datePickDialogTag");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        idle();
        ((TextView) screen.findViewById(R.id.task_title)).setText("Trip");
        screen.findViewById(R.id.fab_create_task).performClick();

        // The end date in column 9 must fall five days after today. It is compared by day of year
        // only, so the time of day is ignored. The start in column 8 must be no later than now.
        Cursor row = rows();
        assertEquals(2, row.getInt(7));
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(row.getLong(9));
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 5);
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), to.get(Calendar.DAY_OF_YEAR));
        assertTrue(row.getLong(8) <= System.currentTimeMillis());

        // A second new screen picks position 1, the on-a-date choice. Its row is stored after
        // "Trip", so moveToLast reaches it.
        screen = createScreen();
        ((Spinner) screen.findViewById(R.id.notification_time_spinner)).setSelection(1);
        idle();
        ((TextView) screen.findViewById(R.id.task_title)).setText("Dentist");
        screen.findViewById(R.id.fab_create_task).performClick();
        row = rows();
        row.moveToLast();
        assertEquals(1, row.getInt(7));
        // An on-a-date task stores a window of exactly one day: end minus start is 86,400,000 ms.
        assertEquals(TimeUnit.DAYS.toMillis(1), row.getLong(9) - row.getLong(8));
    }

    @Test
    public void loadedDatesSurviveRotationAndAreSavedAgain() {
        long from = System.currentTimeMillis() + TimeUnit.DAYS.toMillis(10);
        long to = from + TimeUnit.DAYS.toMillis(20);
        // Inserted with a start 10 days ahead, an end 30 days ahead, and the value 2 that column 7
        // must still hold after saving.
        TestSupport.insertTask(RuntimeEnvironment.getApplication(), "7", "Trip", 7, 7, 800, "", 2,
                from, to);
        ActivityController<GeotaskActivity> screen = editScreen("7");
        waitFor(() -> "Trip".equals(
                ((TextView) screen.get().findViewById(R.id.task_title)).getText().toString()));

        // recreate acts as the rotation. Saving right after it with no edits must write back the
        // loaded start and end to the millisecond, not values rebuilt from the pickers.
        screen.recreate();
        idle();
        screen.get().findViewById(R.id.fab_create_task).performClick();
        Cursor row = rows();
        assertEquals(2, row.getInt(7));
        assertEquals(from, row.getLong(8));
        assertEquals(to, row.getLong(9));
    }

    @Test
    public void deleteItemDeletesTaskAndAMissingTaskShowsError() {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.insertTask(context, "5", "Library", 5, 5);
        GeotaskActivity screen = editScreen("5").get();
        waitFor(() -> "Library".equals(((TextView) screen.findViewById(R.id.task_title)).getText().toString()));
        // A second screen is opened on the same task before the delete, so its own delete later
        // targets a row that is already gone.
        GeotaskActivity stale = editScreen("5").get();

        confirmDelete(screen);
        // A successful delete finishes the screen with RESULT_OK and actionKey 3, and leaves the
        // table empty.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(3, shadowOf(screen).getResultIntent().getIntExtra("actionKey", -1));
        assertEquals(0, rows().getCount());

        // The second screen finds no task to delete: it shows the delete error toast and stays
        // open.
        confirmDelete(stale);
        assertEquals(context.getString(R.string.task_delete_error_message), ShadowToast.getTextOfLatestToast());
        assertFalse(stale.isFinishing());
    }
}
