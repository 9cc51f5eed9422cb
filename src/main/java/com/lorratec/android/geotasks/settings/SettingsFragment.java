/*
 * Loads the general preferences from XML and keeps the summaries of the notification sound and map
 * type preferences in step with their values. Each bound preference gets this fragment as its
 * change listener and has its summary filled at once from the value stored in the default shared
 * preferences. Later edits pass through onPreferenceChange to the same summary logic. A list
 * preference shows the label of its chosen entry, and a ringtone preference shows the tone's
 * title, or "Silent" when the value is empty. The up button in the options menu acts as a back
 * press.
 */
package com.lorratec.android.geotasks.settings;

import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.RingtonePreference;
import android.util.Log;
import android.view.MenuItem;

import com.lorratec.android.geotasks.R;

public class SettingsFragment extends PreferenceFragment implements Preference
        .OnPreferenceChangeListener {

    public static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * The preference must be non-null, so its key has to exist in the XML loaded in onCreate
     * before this runs.
     */
    private void bindPreference(Preference preference) {
        // Set the listener to watch for value changes.
        preference.setOnPreferenceChangeListener(this);

        // Trigger the listener immediately with the preference's current value.
        SharedPreferences sharedPrefs =
                PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        // When the key is unset, the fallback string goes through updateSummary like any stored
        // value.
        String preferenceString = sharedPrefs.getString(preference.getKey(), "");
        updateSummary(preference, preferenceString);
    }

    /**
     * Takes any object and works on its toString form, so it serves both the stored string from
     * bindPreference and the new value handed to onPreferenceChange.
     */
    private void updateSummary(Preference preference, Object value) {
        String stringValue = value.toString();
        String key = preference.getKey();

        if (preference instanceof ListPreference) {
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue gives -1 when the string matches none of the entry values, for
            // example an unset key, and the summary is then left as it was.
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            if (prefIndex >= 0) {
                preference.setSummary(listPreference.getEntries()[prefIndex]);
            }
        } else if (preference instanceof RingtonePreference) {
            if (stringValue.equals("")) {
                preference.setSummary("Silent");
            } else {
                // The value is parsed as a ringtone URI and resolved through RingtoneManager, so
                // the summary shows the tone's readable title.
                Uri ringtoneUri = Uri.parse(stringValue);
                Ringtone ringtone = RingtoneManager.getRingtone(getActivity(), ringtoneUri);
                String ringtoneName = ringtone.getTitle(getActivity());
                preference.setSummary(ringtoneName);
            }
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Preferences must be loaded before the findPreference calls below, which look them up by
        // key strings taken from resources.
        addPreferencesFromResource(R.xml.pref_general);

        Preference notificationPref = findPreference(
                getString(R.string.pref_notification_sound_key));
        Preference mapLayerPref = findPreference(getString(R.string.pref_map_type_key));
        Preference distanceUnitsPref = findPreference(getString(R.string.pref_distance_units_key));

        bindPreference(notificationPref);
        bindPreference(mapLayerPref);

        // Lets this fragment receive options menu callbacks, which includes the up arrow.
        setHasOptionsMenu(true);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar up arrow arrives as android.R.id.home and is handled as a back press
            // on the host activity, then reported as consumed.
            case android.R.id.home:
                getActivity().onBackPressed();
                Log.w(TAG, "onBackPressed()");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override public boolean onPreferenceChange(Preference preference, Object value) {
        updateSummary(preference, value);
        // The summary is updated from the incoming value first, and returning true lets that value
        // be saved.
        return true;
    }
}
