// Stand-in for Google Play services (not served here): reads a geofence transition from the
// extras of the Intent that the location service fires.
package com.google.android.gms.location;

import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class GeofencingEvent {
  /** int: GEOFENCE_TRANSITION_*; -1 if absent. */
  public static final String EXTRA_TRANSITION = "com.google.android.gms.location.EXTRA_TRANSITION";
  /** String[] or ArrayList<String>: request ids of the triggering geofences. */
  public static final String EXTRA_TRIGGERING_IDS =
      "com.google.android.gms.location.EXTRA_TRIGGERING_IDS";
  /** int: error code; -1 (or absent) when there is no error. */
  public static final String EXTRA_ERROR_CODE = "com.google.android.gms.location.EXTRA_ERROR_CODE";

  private final int errorCode;
  private final int transition;
  private final List<Geofence> triggeringGeofences;

  private GeofencingEvent(int errorCode, int transition, List<Geofence> triggeringGeofences) {
    this.errorCode = errorCode;
    this.transition = transition;
    this.triggeringGeofences = triggeringGeofences;
  }

  /** Null for a null intent. */
  @SuppressWarnings({"deprecation", "unchecked"})
  public static GeofencingEvent fromIntent(Intent intent) {
    if (intent == null) {
      return null;
    }
    Bundle extras = intent.getExtras();
    Object ids = extras == null ? null : extras.get(EXTRA_TRIGGERING_IDS);
    List<String> idList = Collections.emptyList();
    if (ids instanceof String[]) {
      idList = Arrays.asList((String[]) ids);
    } else if (ids instanceof List) {
      idList = (List<String>) ids;
    }
    List<Geofence> geofences = new ArrayList<>();
    for (String id : idList) {
      geofences.add(new Geofence.Builder().setRequestId(id).build());
    }
    return new GeofencingEvent(intent.getIntExtra(EXTRA_ERROR_CODE, -1),
        intent.getIntExtra(EXTRA_TRANSITION, -1), geofences);
  }

  public boolean hasError() { return errorCode != -1; }
  public int getErrorCode() { return errorCode; }
  public int getGeofenceTransition() { return transition; }
  public List<Geofence> getTriggeringGeofences() { return triggeringGeofences; }
}
