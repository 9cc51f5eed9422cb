/*
 * Robolectric test of the task list fragment reached from the main screen's drawer. It waits for
 * the empty view, inserts two tasks, and checks how rows bind through the fragment's adapter. It
 * then follows an item click into the details screen and back, and follows the add button back to
 * the map. Rows load asynchronously, so counts and visibility are polled with waitFor.
 */
package com.lorratec.android.geotasks.list2;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static com.lorratec.android.geotasks.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.TestSupport;
import com.lorratec.android.geotasks.map.MapFragment;
import com.lorratec.android.geotasks.map.MapTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskListTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsEveryTaskOpensOneAndAddsFromTheMap() {
        MainActivity activity = MapTest.startAfterOnboarding();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_task_list, 0);
        idle();
        TaskListFragment fragment = (TaskListFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(TaskListFragment.TAG);
        assertEquals(activity.getString(R.string.geotasker_toolbar_list_title),
                activity.getSupportActionBar().getTitle().toString());
        // No task is stored yet, so the list shows its empty view.
        waitFor(() -> fragment.emptyView.getVisibility() == View.VISIBLE);

        Context context = activity.getApplicationContext();
        // Bank has an empty description and a radius of 812.5. Gym uses the short insert form,
        // whose description the test expects to read "notes of Gym".
        TestSupport.insertTask(context, "1", "Bank", 1, 1, 812.5, "", 0, 1, Long.MAX_VALUE);
        TestSupport.insertTask(context, "2", "Gym", 2, 2);
        waitFor(() -> fragment.taskList.getCount() == 2);
        // Rows are built straight from the adapter with no recycled view, so the check does not
        // depend on layout; position 0 holds Bank.
        View bank = fragment.adapter.getView(0, null, fragment.taskList);
        assertEquals("Bank", text(bank, R.id.geotask_title));
        assertEquals(activity.getString(R.string.geotask_no_description_text),
                text(bank, R.id.geotask_description));
        assertEquals(activity.getString(R.string.geotask_radius_list_item_value, "812.5"),
                text(bank, R.id.geotask_radius));
        assertEquals("notes of Gym",
                text(fragment.adapter.getView(1, null, fragment.taskList), R.id.geotask_description));

        // The click starts the details screen for a result, carrying id "1" in a Bundle nested
        // under update_geotask_key. Handing back RESULT_OK with actionKey 2 makes the host show
        // the updated snackbar.
        fragment.taskList.performItemClick(bank, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("1", intent.getBundleExtra("update_geotask_key").getString("update_geotask_key"));
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK,
                new Intent().putExtra("actionKey", 2));
        idle();
        assertEquals(activity.getString(R.string.task_updated_confirmation_toast),
                MapTest.snackbarText(activity));

        // The list's add button switches the activity back to the map fragment.
        fragment.addButton.performClick();
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG));
    }
}
