// Stand-in for Google Play services (not served here): a marker on a map; at most one marker of a
// map shows its info window.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
  private final List<Marker> map;
  private final LatLng position;
  private final String title;
  private final float alpha;
  private boolean infoWindowShown;

  /** Made by GoogleMap.addMarker; map is the map's own marker list. */
  public Marker(List<Marker> map, MarkerOptions options) {
    this.map = map;
    position = options.position;
    title = options.title;
    alpha = options.alpha;
  }

  public LatLng getPosition() { return position; }
  public String getTitle() { return title; }
  public float getAlpha() { return alpha; }
  public boolean isInfoWindowShown() { return infoWindowShown; }
  public void hideInfoWindow() { infoWindowShown = false; }

  public void showInfoWindow() {
    if (map.contains(this)) {
      for (Marker other : map) {
        other.infoWindowShown = false;
      }
      infoWindowShown = true;
    }
  }

  public void remove() {
    infoWindowShown = false;
    map.remove(this);
  }
}
