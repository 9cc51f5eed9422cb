// Stand-in for Google Play services (not served here): a circle on a map.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle {
  private final List<Circle> map;
  private final LatLng center;
  private final double radius;

  /** Made by GoogleMap.addCircle; map is the map's own circle list. */
  public Circle(List<Circle> map, CircleOptions options) {
    this.map = map;
    center = options.center;
    radius = options.radius;
  }

  public LatLng getCenter() { return center; }
  public double getRadius() { return radius; }
  public void remove() { map.remove(this); }
}
