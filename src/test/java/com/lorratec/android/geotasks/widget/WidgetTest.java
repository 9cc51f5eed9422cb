/*
 * Robolectric tests check the home-screen task widget end to end. Inserted tasks appear as rows
 * built by DetailWidgetRemoteViewsService's factory, and a click on the widget opens MainActivity.
 * A click on a row opens GeotaskActivity on that task, and a data-updated broadcast makes
 * DetailWidgetProvider refresh. factory() and row() play the widget host: the factory gets
 * onCreate, then onDataSetChanged, before it is read, and each row is applied as a collection
 * child so its click response can be read back.
 */
package com.lorratec.android.geotasks.widget;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static com.lorratec.android.geotasks.TestSupport.insertTask;
import static com.lorratec.android.geotasks.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The list's factory as the widget host gets it from the service, with the data loaded. */
    private RemoteViewsFactory factory() {
        RemoteViewsFactory factory = Robolectric.buildService(DetailWidgetRemoteViewsService.class)
                .create().get().onGetViewFactory(new Intent());
        factory.onCreate();
        // onDataSetChanged is where the rows are loaded, so getCount and getViewAt are read only
        // after it; call it again to see later inserts, as the second test does.
        factory.onDataSetChanged();
        return factory;
    }

    /** Applies a row as the host does for a collection item. */
    private View row(RemoteViewsFactory factory, int position, ListView list) {
        RemoteViews views = factory.getViewAt(position);
        views.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
        // The list is the parent the row is inflated against; null is also accepted, as the second
        // test passes.
        return views.apply(app, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void widgetListsTasksOpensAppAndRowOpensTaskInEditMode() throws Exception {
        insertTask(app, "1001", "Buy milk", 40.0, -3.0, 500, "Semi-skimmed", 0, 1, Long.MAX_VALUE);
        // The second task has an empty description, so its row must show the no-description text
        // instead.
        insertTask(app, "1002", "Post letter", 41.0, -4.0, 750, "", 0, 1, Long.MAX_VALUE);
        AppWidgetManager manager = AppWidgetManager.getInstance(app);
        // createWidget returns the new widget id, and getViewFor gives the view the host would
        // show for it.
        View widget = shadowOf(manager).getViewFor(
                shadowOf(manager).createWidget(DetailWidgetProvider.class, R.layout.widget_ui));

        // The widget itself opens the app (it used to open an empty task screen)
        widget.findViewById(R.id.widget).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        ListView list = (ListView) widget.findViewById(R.id.task_list);
        RemoteViewsFactory factory = factory();
        assertEquals(2, factory.getCount());
        View first = row(factory, 0, list);
        View second = row(factory, 1, list);
        assertEquals("Buy milk", text(first, R.id.geotask_title));
        assertEquals("Semi-skimmed", text(first, R.id.geotask_description));
        assertEquals("Post letter", text(second, R.id.geotask_title));
        assertEquals(app.getString(R.string.geotask_no_description_text),
                text(second, R.id.geotask_description));
        // SQLite may render the REAL radius as "750" or "750.0"
        assertEquals(app.getString(R.string.geotask_radius_list_item_value, "750"),
                text(second, R.id.geotask_radius).replace("750.0", "750"));

        // A row click: the list's template filled in with the row's intent, as the host sends it
        RemoteViews.RemoteResponse response = (RemoteViews.RemoteResponse)
                second.getTag(com.android.internal.R.id.fillInIntent);
        Intent fillIn = response.getLaunchOptions(second).first;
        ((PendingIntent) list.getTag()).send(app, 0, fillIn);
        Intent task = shadowOf(app).getNextStartedActivity();
        assertEquals(GeotaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals(TaskContract.buildTaskUriWithPath("1002"), task.getData());

        GeotaskActivity screen = Robolectric.buildActivity(GeotaskActivity.class, task).setup().get();
        TextView title = (TextView) screen.findViewById(R.id.task_title);
        // The title appears only after the task is loaded, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> "Post letter".equals(title.getText().toString()));
    }

    @Test
    public void dataUpdatedBroadcastReachesWidgetAndListRequeries() {
        insertTask(app, "1001", "Buy milk", 40.0, -3.0);
        shadowOf(AppWidgetManager.getInstance(app))
                .createWidget(DetailWidgetProvider.class, R.layout.widget_ui);
        RemoteViewsFactory factory = factory();
        assertEquals(1, factory.getCount());

        insertTask(app, "1002", "Post letter", 41.0, -4.0);
        // The log is cleared so that only lines from this broadcast are matched below.
        ShadowLog.clear();
        AppPreferences.sendDataUpdatedBroadcast(app);
        idle();
        // The provider took the refresh branch to its end (the host's notify is not modelled)
        assertTrue(ShadowLog.getLogsForTag(DetailWidgetProvider.TAG).stream()
                .anyMatch(log -> log.msg.startsWith("Widget view updated")));
        // The factory is reloaded by hand, and it now sees the task inserted after the widget was
        // created.
        factory.onDataSetChanged();
        assertEquals(2, factory.getCount());
        // A null parent is accepted when applying the row.
        assertEquals("Post letter", text(row(factory, 1, null), R.id.geotask_title));
    }
}
