/*
 * Turns seek bar progress into the fragment's geofence radius in meters and refreshes the radius
 * label. The label adds a miles figure when imperial units were on when the listener was created.
 * Starting a drag marks the task as changed.
 */
package com.lorratec.android.geotasks.geotask_details;

import android.widget.SeekBar;

import com.lorratec.android.geotasks.R;

class RadiusSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final GeotaskDetailsFragment fragment;
    final boolean useMiles;

    RadiusSeekBarListener(GeotaskDetailsFragment geotaskDetailsFragment, boolean useMiles) {
        fragment = geotaskDetailsFragment;
        this.useMiles = useMiles;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each step adds 10 m to a 200 m base: progress 0 gives 200, 30 gives 500, and the bar's
        // maximum of 280 gives 3000.
        fragment.radius = progress * 10 + 200;
        if (useMiles) {
            fragment.radiusDisplay.setText(String.format(fragment.getString(R.string.geotasker_radius_value_with_miles), fragment.radius, GeotaskDetailsFragment.metersToMiles(fragment.radius)));
        } else {
            fragment.radiusDisplay.setText(fragment.getString(R.string.geotasker_radius_value, fragment.radius));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        fragment.userTouched = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
