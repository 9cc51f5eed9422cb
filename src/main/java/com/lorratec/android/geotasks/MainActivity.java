/*
 * Hosts the app's screens in a single content frame and wires up the navigation drawer, the
 * toolbar toggle and the prompts shown at launch. On a fresh start it counts the launch, shows the
 * map, may show the first step of the rate prompt, and asks for fine location unless the
 * onboarding showcase is still due; in that case onShowcaseFinished asks instead. Fragments and
 * dialogs report back through the callback interfaces it implements. It forwards each report to
 * the MapFragment found by its tag and skips the work when the map isn't the shown screen. A
 * permission result goes to that fragment first, and the activity then adds a camera move to the
 * last known location.
 */
package com.lorratec.android.geotasks;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.MapView;
import com.lorratec.android.geotasks.about.AboutCallback;
import com.lorratec.android.geotasks.about.LegalNoticeDialog;
import com.lorratec.android.geotasks.dialogs.DeleteCallback;
import com.lorratec.android.geotasks.dialogs.LocationPermissionCallback;
import com.lorratec.android.geotasks.dialogs.LocationServicesCallback;
import com.lorratec.android.geotasks.dialogs2.Step1Dialog;
import com.lorratec.android.geotasks.list2.TaskListCallbacks;
import com.lorratec.android.geotasks.map.DialogCallback;
import com.lorratec.android.geotasks.map.MapFragment;
import com.lorratec.android.geotasks.prefs.AppPreferences;

/**
 * The app's start. The toolbar's navigation button opens a drawer with the map, the task list,
 * settings, help and about. Hosts the map and list screens and answers their dialogs.
 */
public class MainActivity extends AppCompatActivity implements DialogCallback, TaskListCallbacks,
        DeleteCallback, LocationPermissionCallback, LocationServicesCallback, AboutCallback {

    /**
     * Log tag for onShowcaseFinished and onTaskDeleted.
     */
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Package-private so that DrawerItemListener can close the drawer after a selection. It is set
     * in onCreate before that listener is created.
     */
    DrawerLayout drawerLayout;
    /**
     * Ties the toolbar's home button to the drawer. onOptionsItemSelected gives it the first
     * chance at every menu item.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The navigation button shows the drawer icon and opens the drawer
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open,
                R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar icon match the drawer's current open or closed state.
        drawerToggle.syncState();
        ((NavigationView) findViewById(R.id.nav_view))
                .setNavigationItemSelectedListener(new DrawerItemListener(this));

        // A recreation restores the shown screen and is no new launch
        if (savedInstanceState == null) {
            // Reads the stored count and writes it back plus one. For example, 4 stored becomes 5,
            // and the rate prompt check below already sees the 5.
            AppPreferences.saveAppLaunches(this, AppPreferences.getAppLaunches(this) + 1);
            showMap();

            // Checked after the count is saved, so this launch counts toward the prompt's launch
            // threshold.
            if (AppPreferences.shouldShowRateAppDialog(this)) {
                Step1Dialog.newInstance(null).show(getSupportFragmentManager(), Step1Dialog.TAG);
            }

            // During the onboarding showcase, location is asked for when it finishes
            if (!AppPreferences.shouldShowIntroShowcase(this)) {
                requestLocationPermission();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Holds the delete item, which MapFragment shows while a task's marker is selected
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle claims the home button tap and opens or closes the drawer. Any other item,
        // such as the delete item, falls through to the superclass.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever fragment is in the content frame and tags the new one so it can be found
     * later by that tag. Nothing is added to the back stack.
     */
    void showScreen(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, fragment, tag)
                .commit();
    }

    void showMap() {
        // The title is set here every time because showScreen never touches it.
        getSupportActionBar().setTitle(R.string.app_name);
        // Each call builds a new MapFragment, so returning to the map starts from a fresh fragment
        // rather than the old one.
        showScreen(MapFragment.newInstance(null), MapFragment.TAG);
    }

    private MapFragment getMapFragment() {
        // Returns null while another screen fills the content frame. Every caller checks for that.
        return (MapFragment) getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
    }

    // Request code 0 is the one MapFragment.onRequestPermissionsResult answers
    private void requestLocationPermission() {
        // Asks only when the permission isn't yet granted. If it is already granted, no result
        // callback arrives, so the camera move in onRequestPermissionsResult does not run.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MapFragment mapFragment = getMapFragment();
        // The request can outlive the map, for example if the user switched to the task list
        // meanwhile. The result is then dropped for the map and the camera alike.
        if (mapFragment == null) {
            return;
        }
        // The map turns its location layer on, then moves to the device's last known location
        mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted answer to request code 0 moves the camera. A cancelled request gives an
        // empty grantResults, which is skipped.
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Prefers a GPS fix and falls back to a network fix. Both can be null when the device
            // has no recent fix, and then the camera is left where it is.
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            final Location location = gps != null ? gps
                    : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                // Queued after the map's own callback, whose initMap moves the camera back
                ((MapView) mapFragment.getView().findViewById(R.id.map_view))
                        .getMapAsync(map -> mapFragment.moveCameraToLocation(location, true));
            }
        }
    }

    @Override
    public void onShowcaseFinished() {
        Log.d(TAG, "onShowcaseFinished");
        // The showcase put off the request that onCreate would have made, so it is made here
        // instead.
        requestLocationPermission();
    }

    @Override
    public void onAddTaskRequested() {
        // A new task starts from a place picked on the map
        showMap();
    }

    @Override
    public void onTaskDeleted(String taskId) {
        Log.d(TAG, "onTaskDeleted: " + taskId);
        MapFragment mapFragment = getMapFragment();
        // The snackbar and the reset happen only while the map is the shown screen. A deletion
        // seen from the task list gets neither from here.
        if (mapFragment != null) {
            mapFragment.showTaskDeletedSnackbar();
            mapFragment.resetUi();
        }
    }

    @Override
    public void setLocationEnabled(boolean locationRequested) {
        // Retry asks again; disable leaves location off
        if (locationRequested) {
            requestLocationPermission();
        }
    }

    @Override
    public void onLocationServicesDeclined() {
        MapFragment mapFragment = getMapFragment();
        if (mapFragment != null) {
            mapFragment.setLocationNoticeVisible(true);
        }
    }

    @Override
    public void onLegalNoticeClicked() {
        // The about dialog raises this through AboutCallback, so the activity's fragment manager
        // shows the legal notice rather than the about dialog itself.
        new LegalNoticeDialog().show(getSupportFragmentManager(), LegalNoticeDialog.tag);
    }
}
