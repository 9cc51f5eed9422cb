/*
 * Hosts the settings screen by inflating a layout whose toolbar becomes the action bar with an up
 * arrow, then placing a SettingsFragment into the settings container.
 */
package com.lorratec.android.geotasks.settings;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorratec.android.geotasks.R;

public class SettingsActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Replace leaves a single settings fragment in the container, and the fragment holds all
        // preference logic.
        getFragmentManager().beginTransaction().replace(
                R.id.settings_container, new SettingsFragment()).commit();

    }
}
