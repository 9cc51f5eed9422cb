/*
 * Turns a tap on a navigation drawer item into the matching screen or dialog. The map and the task
 * list replace the content frame through MainActivity's own methods, settings starts as a separate
 * activity, and help and about are shown as dialogs on the activity's fragment manager.
 */
package com.lorratec.android.geotasks;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.MenuItem;

import com.lorratec.android.geotasks.about.AboutDialog;
import com.lorratec.android.geotasks.list2.TaskListFragment;
import com.lorratec.android.geotasks.settings.SettingsActivity;
import com.lorratec.android.geotasks.support.HelpDialogFragment;

// Opens the screen picked in the navigation drawer, then closes the drawer
class DrawerItemListener implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Kept so that each selection can reach the activity's fragment manager and its drawerLayout
     * field, which onCreate sets before it builds this listener.
     */
    final MainActivity activity;

    DrawerItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_map) {
            activity.showMap();
        } else if (id == R.id.nav_task_list) {
            activity.showScreen(TaskListFragment.newInstance(null), TaskListFragment.TAG);
        } else if (id == R.id.nav_settings) {
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        } else if (id == R.id.nav_help) {
            new HelpDialogFragment().show(activity.getSupportFragmentManager(),
                    HelpDialogFragment.TAG);
        } else if (id == R.id.nav_about) {
            new AboutDialog().show(activity.getSupportFragmentManager(), AboutDialog.tag);
        }
        // Runs after every branch, including ids that match none of them, so any tap closes the
        // drawer.
        activity.drawerLayout.closeDrawers();
        // Returning true marks the item as handled, so NavigationView shows it as the selected
        // item.
        return true;
    }
}
