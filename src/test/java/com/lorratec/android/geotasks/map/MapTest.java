/*
 * Robolectric tests of the main screen's map fragment. They cover picking a place by long press,
 * adding, editing and deleting tasks through the details screen's result, asking for location
 * permission, disabled location services, and where the camera starts and returns to. start()
 * resets MapFragment's static flags and the support library's Snackbar manager by reflection
 * before each launch. It keeps the controller in a shared static field so later steps can pause
 * and resume that activity. Robolectric only records started activities, so each test builds the
 * details screen from the recorded Intent and hands its result back with receiveResult.
 */
package com.lorratec.android.geotasks.map;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static com.lorratec.android.geotasks.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.TestSupport;
import com.lorratec.android.geotasks.constants.MapConstants;
import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

    /**
     * Controller of the activity most recently launched by start(); each call replaces it, so
     * pause and resume act on the newest activity.
     */
    static ActivityController<MainActivity> controller;

    /** A start in a new process: the map's and the Snackbar queue's per-process state begin anew. */
    public static MainActivity start() {
        // The flags are written before buildActivity, so the reset values are in place when the
        // new fragment is created.
        setStatic("centerOnUserPending", true);
        setStatic("locationDialogShown", false);
        setStatic("locationDialogDismissed", false);
        setStatic(snackbarManagerClass(), "sSnackbarManager", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }

    /**
     * Stores false through setIntroShowcaseShown before launching; tests started this way reach
     * the location check without clicking through the onboarding steps.
     */
    public static MainActivity startAfterOnboarding() {
        AppPreferences.setIntroShowcaseShown(RuntimeEnvironment.getApplication(), false);
        return start();
    }

    private static void setStatic(String name, boolean value) {
        setStatic(MapFragment.class, name, value);
    }

    // A Snackbar left current by an earlier test would hold back every later one
    private static Class<?> snackbarManagerClass() {
        // Looked up by name, since the test cannot refer to the class directly. If the class is
        // absent, the test fails with an AssertionError instead of running with leftover state.
        try {
            return Class.forName("android.support.design.widget.SnackbarManager");
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The null receiver selects the static field, setAccessible reaches private ones, and a
     * Boolean argument is unboxed into a boolean field. A missing or mistyped field ends the test
     * with an AssertionError rather than being ignored.
     */
    private static void setStatic(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static MapFragment map(MainActivity activity) {
        // findFragmentByTag returns null once another fragment has replaced the map.
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitively on contained text. The last match in tree
        // order is clicked, so a view added later, such as an overlay, wins over an earlier one.
        // With no match, get(-1) throws and the test fails.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        idle();
    }

    @Test
    public void firstStartShowsMapDrawerAndOnboardingThenChecksLocation() {
        MainActivity activity = start();
        // The launch counter reads 1 after the first start, and the map has reported ready.
        assertEquals(1, AppPreferences.getAppLaunches(activity));
        assertTrue(map(activity).mMapReady);

        View navButton = AppPreferences.findToolbarNavigationView(
                (Toolbar) activity.findViewById(R.id.toolbar));
        navButton.performClick();
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Nothing draws here, so the drawer's slide is driven by hand
        for (int i = 0; i < 3; i++) {
            drawer.computeScroll();
            idle();
        }
        // The assertion fails if three manual scroll steps did not finish the slide.
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Two onboarding steps in turn; the second one ends the showcase
        String gotIt = activity.getString(R.string.showcase_button_text);
        clickText(activity, gotIt);
        // After the first click the showcase is still due; only the second click clears it.
        assertTrue(AppPreferences.shouldShowIntroShowcase(activity));
        clickText(activity, gotIt);
        assertFalse(AppPreferences.shouldShowIntroShowcase(activity));
        assertFalse(map(activity).mShowingShowcase);
        // Ending onboarding leads straight to the fine-location permission request.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
    }

    @Test
    public void longPressPicksPlaceAndTapClearsIt() {
        MainActivity activity = startAfterOnboarding();
        MapFragment fragment = map(activity);
        MapView mapView = (MapView) activity.findViewById(R.id.map_view);

        mapView.performLongClick();
        idle();
        GoogleMap googleMap = fragment.mGoogleMap;
        // The long press drops one marker at alpha 0.4, shows the notice bar with the add prompt,
        // and shows the add button.
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals(0.4f, googleMap.getMarkers().get(0).getAlpha(), 0.001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_bar).getVisibility());
        assertEquals(activity.getString(R.string.add_task_confirmation_text),
                ((TextView) activity.findViewById(R.id.notice_bar_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add_task).getVisibility());

        // A plain tap clears the pending marker and hides the notice bar again.
        mapView.performClick();
        idle();
        assertEquals(0, googleMap.getMarkers().size());
        assertEquals(View.GONE, activity.findViewById(R.id.notice_bar).getVisibility());
    }

    @Test
    public void addButtonCreatesTaskAndShowsItsMarker() {
        MainActivity activity = startAfterOnboarding();
        MapView mapView = (MapView) activity.findViewById(R.id.map_view);
        mapView.performLongClick();
        idle();
        activity.findViewById(R.id.fab_add_task).performClick();

        // The add button starts the details screen for a result, and the screen is built here from
        // that same Intent.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GeotaskActivity.class.getName(), intent.getComponent().getClassName());
        GeotaskActivity taskScreen = Robolectric.buildActivity(GeotaskActivity.class, intent).setup().get();
        idle();
        ((TextView) taskScreen.findViewById(R.id.task_title)).setText("Buy milk");
        taskScreen.findViewById(R.id.fab_create_task).performClick();
        assertTrue(taskScreen.isFinishing());

        // Passing the same Intent lets receiveResult match the pending request. The details
        // screen's own result code and data then lead to the created snackbar.
        shadowOf(activity).receiveResult(intent, shadowOf(taskScreen).getResultCode(),
                shadowOf(taskScreen).getResultIntent());
        idle();
        assertEquals(activity.getString(R.string.task_created_confirmation_toast),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        GoogleMap googleMap = map(activity).mGoogleMap;
        // The marker appears only after the tasks are reloaded, so the test polls for it.
        waitFor(() -> googleMap.getMarkers().size() == 1);
        assertEquals("Buy milk", googleMap.getMarkers().get(0).getTitle());
    }

    /** Taps the map where a saved marker stands, as a user tapping that marker. */
    static void tapAt(MainActivity activity, double lat, double lng) {
        map(activity).mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(lat, lng)).zoom(14).build()));
        activity.findViewById(R.id.map_view).performClick();
        idle();
    }

    public static String snackbarText(Activity activity) {
        // Throws a NullPointerException when no Snackbar is in the layout.
        return ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text))
                .getText().toString();
    }

    @Test
    public void markerTapThenEditButtonUpdatesTask() {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.insertTask(context, "100", "Home", 10, 20);
        // The enter-notification set holds this task's id and the unrelated id 7.
        AppPreferences.saveNotifyEnterGeofences(context, new HashSet<>(Arrays.asList("100", "7")));
        MainActivity activity = startAfterOnboarding();
        MapFragment fragment = map(activity);
        waitFor(() -> fragment.mGoogleMap.getMarkers().size() == 1);

        tapAt(activity, 10, 20);
        // Tapping the marker selects it: a 500 m circle, the edit prompt, the edit button and the
        // delete item all appear.
        assertEquals(500, fragment.mGoogleMap.getCircles().get(0).getRadius(), 0);
        assertEquals(activity.getString(R.string.edit_task_confirmation_text),
                ((TextView) activity.findViewById(R.id.notice_bar_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_edit_task).getVisibility());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_delete).isVisible());

        activity.findViewById(R.id.fab_edit_task).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        GeotaskActivity taskScreen = Robolectric.buildActivity(GeotaskActivity.class, intent).setup().get();
        TextView title = (TextView) taskScreen.findViewById(R.id.task_title);
        // The title arrives after setup, so the edit waits for the stored title before changing
        // it.
        waitFor(() -> "Home".equals(title.getText().toString()));
        title.setText("Home office");
        // A date field touched by the user marks the task as changed
        taskScreen.findViewById(R.id.notification_on_date_edit_text).performClick();
        taskScreen.findViewById(R.id.fab_create_task).performClick();

        shadowOf(activity).receiveResult(intent, shadowOf(taskScreen).getResultCode(),
                shadowOf(taskScreen).getResultIntent());
        idle();
        assertEquals(activity.getString(R.string.task_updated_confirmation_toast), snackbarText(activity));
        // Saving the edit drops the task's id from the enter-notification set, leaving only 7. The
        // marker's title then follows the new name.
        assertEquals(Collections.singleton("7"), AppPreferences.getNotifyEnterGeofences(context));
        waitFor(() -> "Home office".equals(fragment.mGoogleMap.getMarkers().get(0).getTitle()));
    }

    @Test
    public void deleteItemDeletesSelectedTaskAfterConfirmOnly() {
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.insertTask(context, "1", "Bank", 1, 1);
        TestSupport.insertTask(context, "2", "Gym", 2, 2);
        MainActivity activity = startAfterOnboarding();
        MapFragment fragment = map(activity);
        waitFor(() -> fragment.mGoogleMap.getMarkers().size() == 2);

        tapAt(activity, 1, 1);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, AppPreferences.getSavedGeofences(context).size());

        // Bank is tapped again before the confirmed delete. Afterwards only geofence 2 is saved,
        // and a single marker stands at (2, 2).
        tapAt(activity, 1, 1);
        shadowOf(activity).clickMenuItem(R.id.action_delete);
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.task_deleted_confirmation_toast), snackbarText(activity));
        assertEquals("2", AppPreferences.getSavedGeofences(context).get(0).getId());
        assertEquals(1, AppPreferences.getSavedGeofences(context).size());
        waitFor(() -> fragment.mGoogleMap.getMarkers().size() == 1);
        assertEquals(new LatLng(2, 2), fragment.mGoogleMap.getMarkers().get(0).getPosition());
    }

    @Test
    public void grantDuringSystemDialogTurnsLocationLayerOnAndEndsOnLastKnownLocation() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = startAfterOnboarding();
        String[] permission = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Without the permission, starting requests fine location at once and the location layer
        // stays off.
        assertEquals(permission[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(map(activity).mGoogleMap.isMyLocationEnabled());

        // A last known GPS fix is set before the grant, so the map has a place to move to once
        // location turns on.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(59.3293);
        location.setLongitude(18.0686);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The system's dialog pauses the activity, which stores the world view as its camera
        controller.pause();
        shadowOf(app).grantPermissions(permission[0]);
        // The grant is delivered straight to the activity with request code 0 while it is paused;
        // resume then acts on it.
        activity.onRequestPermissionsResult(0, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        idle();

        LatLng fix = new LatLng(59.3293, 18.0686);
        GoogleMap googleMap = map(activity).mGoogleMap;
        // After the grant the layer is on and the camera sits on the fix at zoom 12. The next
        // pause writes both to preferences.
        assertTrue(googleMap.isMyLocationEnabled());
        assertEquals(fix, googleMap.getCameraPosition().target);
        assertEquals(12f, googleMap.getCameraPosition().zoom, 0);
        controller.pause();
        assertEquals(fix, AppPreferences.getLastLocation(app));
        assertEquals(12f, AppPreferences.getCameraPosition(app).zoom, 0);
    }

    @Test
    public void afterRefusalExplanationRetriesOrLeavesLocationOff() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        MainActivity activity = startAfterOnboarding();
        ShadowActivity.PermissionsRequest atStart = shadowOf(activity).getLastRequestedPermission();
        // With a rationale due, starting shows the explanation dialog.
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dialog_permission_location_explanation),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());

        explanation.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.PermissionsRequest retry = shadowOf(activity).getLastRequestedPermission();
        // Accepting the explanation makes a new request, a different object from the one recorded
        // at start.
        assertNotSame(atStart, retry);

        // Refused again: the next start explains again, and disable asks no more
        activity = startAfterOnboarding();
        atStart = shadowOf(activity).getLastRequestedPermission();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertSame(atStart, shadowOf(activity).getLastRequestedPermission());
        assertFalse(map(activity).mGoogleMap.isMyLocationEnabled());
    }

    @Test
    public void locationServicesOffShowsNoticeAndDialogOnceNoticeAndButtonReopenIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Permission is granted but both the GPS and network providers are off, so starting shows
        // the notice and the services dialog.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = startAfterOnboarding();
        View notice = activity.findViewById(R.id.location_services_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.location_services_required_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // Declining closes the dialog but keeps the notice visible.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, notice.getVisibility());
        // Not shown again on its own: a pause and resume leave it closed
        controller.pause().resume();
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The my-location button's click returns false and opens the dialog again, which is then
        // declined.
        assertFalse(map(activity).mGoogleMap.performMyLocationButtonClick());
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        // Clicking the notice also reopens the dialog; accepting it starts the location source
        // settings.
        notice.performClick();
        idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent started;
        // Other activities may have been started first, so the loop skips them until it finds the
        // settings Intent. If that Intent never comes, getNextStartedActivity returns null and the
        // test fails on getAction.
        do {
            started = shadowOf(activity).getNextStartedActivity();
        } while (!Settings.ACTION_LOCATION_SOURCE_SETTINGS.equals(started.getAction()));
    }

    @Test
    public void cameraStartsOnWorldThenLastPlaceAndComesBackFromPreferences() {
        Application app = RuntimeEnvironment.getApplication();
        // With no saved location, the first start shows DEFAULT_LOCATION at zoom 0.
        CameraPosition first = map(startAfterOnboarding()).mGoogleMap.getCameraPosition();
        assertEquals(MapConstants.DEFAULT_LOCATION, first.target);
        assertEquals(0f, first.zoom, 0);

        AppPreferences.saveLastLocation(app, new LatLng(40, -3));
        // A saved last location makes the next start center on it at zoom 12. The onboarding
        // preference was already written earlier in this test, so plain start() is enough.
        MainActivity activity = start();
        GoogleMap googleMap = map(activity).mGoogleMap;
        assertEquals(new LatLng(40, -3), googleMap.getCameraPosition().target);
        assertEquals(12f, googleMap.getCameraPosition().zoom, 0);

        // The user moves the map, leaves it for the task list and comes back
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(
                CameraPosition.builder().target(new LatLng(51.5, -0.12)).zoom(7).build()));
        NavigationView drawer = (NavigationView) activity.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_task_list, 0);
        idle();
        drawer.getMenu().performIdentifierAction(R.id.nav_map, 0);
        idle();
        // After the round trip through the list, the camera matches the position and zoom the user
        // left, not the saved last location.
        CameraPosition restored = map(activity).mGoogleMap.getCameraPosition();
        assertEquals(new LatLng(51.5, -0.12), restored.target);
        assertEquals(7f, restored.zoom, 0);
    }
}
