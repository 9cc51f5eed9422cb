/*
 * Drives the task list home-screen widget. onUpdate builds each widget's views: a click on the
 * widget opens MainActivity, the list is backed by DetailWidgetRemoteViewsService, row clicks fill
 * a template that opens GeotaskActivity with its parent stack, and an empty view appears when
 * there are no rows. onReceive also handles a data-updated action by telling every widget of this
 * provider to reload its list. That reload reaches DetailWidgetFactory.onDataSetChanged.
 */
package com.lorratec.android.geotasks.widget;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DetailWidgetProvider extends AppWidgetProvider {
    public static final String TAG = DetailWidgetProvider.class.getSimpleName();

    /**
     * Uses the two-argument setRemoteAdapter, which needs API 14.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void bindRemoteAdapter(Context context, RemoteViews rv) {
        rv.setRemoteAdapter(R.id.task_list, new Intent(context, DetailWidgetRemoteViewsService
                .class));
    }

    /**
     * Uses the older signature that also takes a widget id, here passed as 0.
     */
    private void bindRemoteAdapterLegacy(Context context, RemoteViews rv) {
        rv.setRemoteAdapter(0, R.id.task_list, new Intent(context,
                DetailWidgetRemoteViewsService.class));
    }

    @Override public void onReceive(Context context, Intent intent) {
        // The superclass keeps dispatching the standard widget broadcasts, such as updates to
        // onUpdate.
        super.onReceive(context, intent);

        String action = intent.getAction();
        Log.i(TAG, "onReceive: " + action);
        // On the custom data-updated broadcast, every instance of this provider gets its task list
        // marked as changed.
        if (action.equals("com.lorratec.android.geotasks.ACTION_DATA_UPDATED")) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName
                    (context, getClass()));
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.task_list);

            Log.d(TAG, "Widget view updated succesfully");
        }

    }

    @Override public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[]
            appWidgetIds) {
        Log.i(TAG, "onUpdate");
        for (int widgetId : appWidgetIds) {
            RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.widget_ui);

            // Set the PendingIntent to handle view clicks: the widget opens the app
            rv.setOnClickPendingIntent(R.id.widget, PendingIntent.getActivity(context, 0, new
                    Intent(context, MainActivity.class), 0));

            // Set up the collection
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Picks the setRemoteAdapter form by platform version, with the legacy form below
                // API 14.
                bindRemoteAdapter(context, rv);
            } else {
                bindRemoteAdapterLegacy(context, rv);
            }

            // Set template for individual list items clicks
            Intent clickIntentTemplate = new Intent(context, GeotaskActivity.class);
            // TaskStackBuilder adds GeotaskActivity's declared parents, so going back from a task
            // detail returns into the app. FLAG_UPDATE_CURRENT keeps a single template whose
            // contents are refreshed.
            PendingIntent clickPendingIntentTemplate = TaskStackBuilder.create(context)
                    .addNextIntentWithParentStack(clickIntentTemplate)
                    .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            // Each row's fill-in intent, carrying a task URI as data, is merged into this template
            // when tapped.
            rv.setPendingIntentTemplate(R.id.task_list, clickPendingIntentTemplate);

            // The empty view shows while the list adapter has no items.
            rv.setEmptyView(R.id.task_list, R.id.empty_list_view);

            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(widgetId, rv);
        }
    }
}
