// Stand-in for Google Play services (not served here): a camera target and zoom level.
package com.google.android.gms.maps.model;

/**
 * Lacks the real class's tilt, bearing and value equals; equality is identity here.
 */
public final class CameraPosition {
  public final LatLng target;
  public final float zoom;

  private CameraPosition(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }

  public static Builder builder() { return new Builder(); }

  @Override
  public String toString() { return "CameraPosition{target=" + target + ", zoom=" + zoom + "}"; }

  public static final class Builder {
    private LatLng target;
    private float zoom;

    public Builder target(LatLng location) {
      target = location;
      return this;
    }

    public Builder zoom(float zoom) {
      this.zoom = zoom;
      return this;
    }

    public CameraPosition build() { return new CameraPosition(target, zoom); }
  }
}
