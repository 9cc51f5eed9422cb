// Stand-in for Google Play services (not served here): a camera move, holding its target position.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
  final CameraPosition position;

  CameraUpdate(CameraPosition position) {
    this.position = position;
  }
}
