// Stand-in for Google Play services (not served here): settings for a new marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
  LatLng position;
  String title;
  BitmapDescriptor icon;
  float alpha = 1.0f;

  public MarkerOptions position(LatLng latLng) {
    position = latLng;
    return this;
  }

  public MarkerOptions title(String title) {
    this.title = title;
    return this;
  }

  public MarkerOptions icon(BitmapDescriptor icon) {
    this.icon = icon;
    return this;
  }

  public MarkerOptions alpha(float alpha) {
    this.alpha = alpha;
    return this;
  }
}
