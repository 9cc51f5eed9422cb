package com.lorratec.android.geotasks.map;

import com.google.android.gms.maps.GoogleMap;

// For location information services check
class MyLocationListener implements GoogleMap.OnMyLocationButtonClickListener {
  final MapFragment fragment;

  MyLocationListener(MapFragment fragmentArg) {
    fragment = fragmentArg;
  }


  /**
   * Shows the dialog whenever location is off, ignoring the once-per-process flag. Returning false
   * keeps the map's default move to the user's location.
   */
  @Override
  public boolean onMyLocationButtonClick() {
    // Check for location enabled and show the dialog if neither GPS or Network are enabled
    if (!fragment.isLocationEnabled()) {
      fragment.showLocationServicesDialog();
    }

    // Let the map handle the default behaviour
    return false;
  }

}
