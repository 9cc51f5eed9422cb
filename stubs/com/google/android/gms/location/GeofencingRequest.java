// Stand-in for Google Play services (not served here): geofences to add, with the initial trigger.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeofencingRequest {
  public static final int INITIAL_TRIGGER_ENTER = 1;

  private final List<Geofence> geofences;
  private final int initialTrigger;

  private GeofencingRequest(List<Geofence> geofences, int initialTrigger) {
    this.geofences = Collections.unmodifiableList(geofences);
    this.initialTrigger = initialTrigger;
  }

  public List<Geofence> getGeofences() { return geofences; }
  public int getInitialTrigger() { return initialTrigger; }

  public static final class Builder {
    private final List<Geofence> geofences = new ArrayList<>();
    private int initialTrigger = INITIAL_TRIGGER_ENTER;

    public Builder setInitialTrigger(int initialTrigger) {
      this.initialTrigger = initialTrigger;
      return this;
    }

    public Builder addGeofences(List<Geofence> geofences) {
      this.geofences.addAll(geofences);
      return this;
    }

    /**
     * An empty request builds here, while the real builder throws IllegalArgumentException when no
     * geofence was added.
     */
    public GeofencingRequest build() {
      return new GeofencingRequest(new ArrayList<>(geofences), initialTrigger);
    }
  }
}
