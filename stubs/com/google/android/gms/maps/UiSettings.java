// Stand-in for Google Play services (not served here): map UI toggles.
package com.google.android.gms.maps;

public final class UiSettings {
  private boolean mapToolbarEnabled = true;

  UiSettings() {}
  public void setMapToolbarEnabled(boolean enabled) { mapToolbarEnabled = enabled; }
  public boolean isMapToolbarEnabled() { return mapToolbarEnabled; }
}
