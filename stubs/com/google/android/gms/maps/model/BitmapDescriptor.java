// Stand-in for Google Play services (not served here): reference to a marker image.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
  final int resourceId;

  BitmapDescriptor(int resourceId) {
    this.resourceId = resourceId;
  }
}
