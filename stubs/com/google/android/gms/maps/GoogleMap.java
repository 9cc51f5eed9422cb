// Stand-in for Google Play services (not served here): in-memory map keeping its type, camera,
// markers, circles and listeners. Nothing is drawn.
package com.google.android.gms.maps;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
  public static final int MAP_TYPE_NORMAL = 1;
  public static final int MAP_TYPE_SATELLITE = 2;
  public static final int MAP_TYPE_TERRAIN = 3;
  public static final int MAP_TYPE_HYBRID = 4;

  public interface OnMapClickListener { void onMapClick(LatLng point); }

  public interface OnMapLongClickListener { void onMapLongClick(LatLng point); }

  public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

  public interface OnMyLocationButtonClickListener { boolean onMyLocationButtonClick(); }

  public interface CancelableCallback {
    void onFinish();
    void onCancel();
  }

  private final Context context;
  private final UiSettings uiSettings = new UiSettings();
  private final List<Marker> markers = new ArrayList<>();
  private final List<Circle> circles = new ArrayList<>();
  private int mapType = MAP_TYPE_NORMAL;
  private boolean myLocationEnabled;
  private CameraPosition camera = CameraPosition.builder().target(new LatLng(0, 0)).zoom(0).build();
  private OnMapClickListener mapClickListener;
  private OnMapLongClickListener mapLongClickListener;
  private OnMarkerClickListener markerClickListener;
  private OnMyLocationButtonClickListener myLocationButtonClickListener;

  GoogleMap(Context context) {
    this.context = context;
  }

  public void setMapType(int type) { mapType = type; }
  public int getMapType() { return mapType; }
  public UiSettings getUiSettings() { return uiSettings; }
  public void setOnMapClickListener(OnMapClickListener l) { mapClickListener = l; }
  public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClickListener = l; }
  public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClickListener = l; }

  public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) {
    myLocationButtonClickListener = l;
  }

  public void setMyLocationEnabled(boolean enabled) {
    if (enabled && !granted(Manifest.permission.ACCESS_FINE_LOCATION)
        && !granted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
      throw new SecurityException(
          "my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
    }
    myLocationEnabled = enabled;
  }

  public boolean isMyLocationEnabled() { return myLocationEnabled; }

  private boolean granted(String permission) {
    return context.checkPermission(permission, Process.myPid(), Process.myUid())
        == PackageManager.PERMISSION_GRANTED;
  }

  public Marker addMarker(MarkerOptions options) {
    Marker marker = new Marker(markers, options);
    markers.add(marker);
    return marker;
  }

  public Circle addCircle(CircleOptions options) {
    Circle circle = new Circle(circles, options);
    circles.add(circle);
    return circle;
  }

  /**
   * This clears only markers and circles, the only shapes this stub keeps; the real clear also
   * removes polylines, polygons and overlays.
   */
  public void clear() {
    markers.clear();
    circles.clear();
  }

  public void moveCamera(CameraUpdate update) { camera = update.position; }

  /** Moves at once (no animation here), then reports onFinish. */
  public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
    camera = update.position;
    if (callback != null) {
      callback.onFinish();
    }
  }

  public CameraPosition getCameraPosition() { return camera; }

  /** Markers on the map, oldest first (read-only view). */
  public List<Marker> getMarkers() { return Collections.unmodifiableList(markers); }

  /** Circles on the map, oldest first (read-only view). */
  public List<Circle> getCircles() { return Collections.unmodifiableList(circles); }

  /**
   * What a user tap on the my-location button does: returns the listener's answer. The button
   * exists only while the my-location layer is on. No default move (no device location here).
   */
  public boolean performMyLocationButtonClick() {
    // This method, clickAtTarget and longClickAtTarget exist only in this stub; the real GoogleMap
    // has no methods that simulate taps.
    if (!myLocationEnabled) {
      throw new IllegalStateException("no my-location button: my-location layer is disabled");
    }
    return myLocationButtonClickListener != null
        && myLocationButtonClickListener.onMyLocationButtonClick();
  }

  /** A tap at the camera target: on the topmost marker there, else on the map. */
  void clickAtTarget() {
    LatLng target = camera.target;
    Marker hit = null;
    // A marker is hit only when its position equals the target exactly, scanning from the newest
    // marker, whereas the real map hit-tests the marker's icon on screen.
    for (int i = markers.size() - 1; i >= 0 && hit == null; i--) {
      if (markers.get(i).getPosition().equals(target)) {
        hit = markers.get(i);
      }
    }
    if (hit == null) {
      for (Marker marker : markers) {
        marker.hideInfoWindow();
      }
      if (mapClickListener != null) {
        mapClickListener.onMapClick(target);
      }
    } else if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) {
      if (markers.contains(hit)) { // the listener may have removed it
        camera = CameraPosition.builder().target(hit.getPosition()).zoom(camera.zoom).build();
        hit.showInfoWindow();
      }
    }
  }

  boolean longClickAtTarget() {
    if (mapLongClickListener == null) {
      return false;
    }
    mapLongClickListener.onMapLongClick(camera.target);
    return true;
  }
}
