// Stand-in for Google Play services (not served here): a View holding one GoogleMap; a click or
// long-press on it acts on the map at the camera's current target.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
  private final GoogleMap map;

  public MapView(Context context) { this(context, null); }

  public MapView(Context context, AttributeSet attrs) {
    super(context, attrs);
    map = new GoogleMap(context);
    setOnClickListener(v -> map.clickAtTarget());
    setOnLongClickListener(v -> map.longClickAtTarget());
  }

  /** Delivers the map to the callback later, from the main looper. */
  public void getMapAsync(final OnMapReadyCallback callback) {
    new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
  }

  public void onCreate(Bundle savedInstanceState) {}
  public void onResume() {}
  public void onPause() {}
  public void onDestroy() {}
  public void onLowMemory() {}
  public void onSaveInstanceState(Bundle outState) {}
}
