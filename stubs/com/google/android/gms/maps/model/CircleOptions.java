// Stand-in for Google Play services (not served here): settings for a new circle.
package com.google.android.gms.maps.model;

public final class CircleOptions {
  LatLng center;
  double radius;
  int strokeColor = 0xff000000;
  int fillColor;

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  public CircleOptions radius(double radiusMeters) {
    radius = radiusMeters;
    return this;
  }

  public CircleOptions strokeColor(int color) {
    strokeColor = color;
    return this;
  }

  public CircleOptions fillColor(int color) {
    fillColor = color;
    return this;
  }
}
