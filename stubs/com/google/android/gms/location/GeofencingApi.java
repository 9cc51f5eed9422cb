// Stand-in for Google Play services (not served here): keeps the geofences added and the
// PendingIntent to fire; static getters let tests see what is registered.
package com.google.android.gms.location;

import android.app.PendingIntent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingApi {
  private static final int ERROR = 13; // CommonStatusCodes.ERROR

  private static final Map<String, Geofence> registered = new LinkedHashMap<>();
  private static PendingIntent registeredIntent;

  GeofencingApi() {}

  /** Registers the request's geofences (same request id replaces). A null request fails. */
  public PendingResult<Status> addGeofences(GoogleApiClient client, GeofencingRequest request,
      PendingIntent pendingIntent) {
    if (!client.isConnected()) {
      throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }
    if (request == null || pendingIntent == null) {
      return new PendingResult<>(new Status(ERROR));
    }
    for (Geofence geofence : request.getGeofences()) {
      registered.put(geofence.getRequestId(), geofence);
    }
    registeredIntent = pendingIntent;
    return new PendingResult<>(Status.SUCCESS);
  }

  /** Registered geofences, in order of first registration. */
  public static List<Geofence> getRegisteredGeofences() {
    return new ArrayList<>(registered.values());
  }

  /** The PendingIntent of the latest successful addGeofences, or null. */
  public static PendingIntent getRegisteredPendingIntent() { return registeredIntent; }

  /** Forgets all geofences and the PendingIntent. */
  public static void reset() {
    registered.clear();
    registeredIntent = null;
  }
}
