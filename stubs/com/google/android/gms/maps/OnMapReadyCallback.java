// Stand-in for Google Play services (not served here): callback told when a MapView's map is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
  void onMapReady(GoogleMap googleMap);
}
