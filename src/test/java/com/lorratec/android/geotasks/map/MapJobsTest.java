package com.lorratec.android.geotasks.map;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static com.lorratec.android.geotasks.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static MainActivity startAfterOnboarding() {
        AppPreferences.setIntroShowcaseShown(RuntimeEnvironment.getApplication(), false);
        return start();
    }

    static MapFragment map(MainActivity activity) {
        return (MapFragment) activity.getSupportFragmentManager().findFragmentByTag(MapFragment.TAG);
    }

    static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        idle();
    }

    @Test
    public void firstStartShowsMapDrawerAndOnboardingThenChecksLocation() {
        MainActivity activity = start();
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
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        // Two onboarding steps in turn; the second one ends the showcase
        String gotIt = activity.getString(R.string.showcase_button_text);
        clickText(activity, gotIt);
        assertTrue(AppPreferences.shouldShowIntroShowcase(activity));
        clickText(activity, gotIt);
        assertFalse(AppPreferences.shouldShowIntroShowcase(activity));
        assertFalse(map(activity).mShowingShowcase);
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
        assertEquals(1, googleMap.getMarkers().size());
        assertEquals(0.4f, googleMap.getMarkers().get(0).getAlpha(), 0.001);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notice_bar).getVisibility());
        assertEquals(activity.getString(R.string.add_task_confirmation_text),
                ((TextView) activity.findViewById(R.id.notice_bar_text)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab_add_task).getVisibility());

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

        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(GeotaskActivity.class.getName(), intent.getComponent().getClassName());
        GeotaskActivity taskScreen = Robolectric.buildActivity(GeotaskActivity.class, intent).setup().get();
        idle();
        ((TextView) taskScreen.findViewById(R.id.task_title)).setText("Buy milk");
        taskScreen.findViewById(R.id.fab_create_task).performClick();
        assertTrue(taskScreen.isFinishing());

        shadowOf(activity).receiveResult(intent, shadowOf(taskScreen).getResultCode(),
                shadowOf(taskScreen).getResultIntent());
        idle();
        assertEquals(activity.getString(R.string.task_created_confirmation_toast),
                ((TextView) activity.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        GoogleMap googleMap = map(activity).mGoogleMap;
        waitFor(() -> googleMap.getMarkers().size() == 1);
        assertEquals("Buy milk", googleMap.getMarkers().get(0).getTitle());
    }
}
