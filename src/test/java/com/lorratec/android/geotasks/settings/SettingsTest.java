/*
 * Robolectric tests of the settings and their effects. The drawer opens SettingsActivity, whose
 * map type and sound summaries follow the stored values. The map takes up a newly chosen type when
 * the main activity resumes. Other tests cover the fallbacks of AppPreferences.getMapType and the
 * units of the radius label on the new-task screen. Values go into the default SharedPreferences
 * with commit, so they can be read as soon as the call returns.
 */
package com.lorratec.android.geotasks.settings;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The application context, used both to resolve preference keys and to reach the default
     * preferences.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Stores a string under the key named by a string resource id.
     */
    private void store(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString(ctx.getString(key), value).commit();
    }

    /** Changes a preference as the settings screen does: listener first, then the stored value. */
    private static void choose(Preference pref, String value) {
        // Fails if the listener rejects the value; a preference with no listener throws here.
        assertTrue(pref.getOnPreferenceChangeListener().onPreferenceChange(pref, value));
        pref.getEditor().putString(pref.getKey(), value).commit();
    }

    @Test
    public void drawerOpensSettingsWhoseSummariesFollowValuesAndMapShowsChosenType() {
        AppPreferences.setIntroShowcaseShown(ctx, false);
        store(R.string.pref_map_type_key, "hybrid");
        // The stored sound opens, as an existing ringtone does on a device
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        store(R.string.pref_notification_sound_key, tone.toString());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        // A one-element array receives the map from the async callback, since the lambda can only
        // capture an effectively final variable.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) main.get().findViewById(R.id.map_view)).getMapAsync(m -> map[0] = m);
        idle();
        // The hybrid value stored before launch is applied at startup.
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map[0].getMapType());

        ((NavigationView) main.get().findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_settings, 0);
        // Settings is started without a request code, so getNextStartedActivity returns its
        // Intent. The main activity is paused while settings is in front.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        main.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager()
                .findFragmentById(R.id.settings_container);
        Preference mapType = fragment.findPreference(ctx.getString(R.string.pref_map_type_key));
        Preference sound = fragment.findPreference(ctx.getString(R.string.pref_notification_sound_key));
        assertEquals("Hybrid", mapType.getSummary());
        // The sound summary shows the stored tone's title; an empty value reads "Silent".
        assertEquals(RingtoneManager.getRingtone(settings, tone).getTitle(settings), sound.getSummary());

        choose(mapType, "satellite");
        assertEquals("Satellite", mapType.getSummary());
        choose(sound, "");
        assertEquals("Silent", sound.getSummary());

        // Resuming the main activity applies the satellite type chosen in settings to the same map
        // object.
        main.resume();
        idle();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map[0].getMapType());
    }

    @Test
    public void mapTypeFallsToTerrainForUnknownValueAndNormalWhenAbsent() {
        // With nothing stored the type is normal; an unknown value such as "roadmap" gives
        // terrain.
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, AppPreferences.getMapType(ctx));
        store(R.string.pref_map_type_key, "roadmap");
        assertEquals(GoogleMap.MAP_TYPE_TERRAIN, AppPreferences.getMapType(ctx));
    }

    /** The radius label of a new task's screen, first as opened, then with the bar at 500 m. */
    private String radiusTexts() {
        // A fresh new-task screen is built on each call, so the label reflects the preference in
        // force at that moment.
        Bundle place = new Bundle();
        place.putParcelable("add_geotask_key", new LatLng(51.5, -0.12));
        Intent add = new Intent(ctx, GeotaskActivity.class).putExtra("add_geotask_key", place);
        GeotaskActivity screen = Robolectric.buildActivity(GeotaskActivity.class, add).setup().get();
        idle();
        TextView label = (TextView) screen.findViewById(R.id.radius_display_value);
        String first = label.getText().toString();
        ((SeekBar) screen.findViewById(R.id.radius_seekBar)).setProgress(30);
        return first + " / " + label.getText();
    }

    @Test
    public void taskScreenShowsMilesOnlyWithImperialSetting() {
        assertEquals("200 m / 500 m", radiusTexts());
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean(ctx.getString(R.string.pref_distance_units_key), true).commit();
        // With the imperial flag on, each reading keeps its metres and adds miles in parentheses.
        assertEquals("200 m (0.13 mi) / 500 m (0.31 mi)", radiusTexts());
    }
}
