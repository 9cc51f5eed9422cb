// Stand-in for Google Play services (not served here): a circular area watched for transitions.
package com.google.android.gms.location;

public interface Geofence {
  int GEOFENCE_TRANSITION_ENTER = 1;
  int GEOFENCE_TRANSITION_EXIT = 2;
  int GEOFENCE_TRANSITION_DWELL = 4;
  long NEVER_EXPIRE = -1L;

  String getRequestId();

  final class Builder {
    private String requestId;
    private double latitude, longitude;
    private float radius;
    private int transitionTypes, notificationResponsiveness;
    private long expirationDuration = NEVER_EXPIRE;

    public Builder setRequestId(String requestId) {
      this.requestId = requestId;
      return this;
    }

    public Builder setCircularRegion(double latitude, double longitude, float radius) {
      this.latitude = latitude;
      this.longitude = longitude;
      this.radius = radius;
      return this;
    }

    public Builder setTransitionTypes(int transitionTypes) {
      this.transitionTypes = transitionTypes;
      return this;
    }

    public Builder setExpirationDuration(long durationMillis) {
      expirationDuration = durationMillis;
      return this;
    }

    public Builder setNotificationResponsiveness(int notificationResponsivenessMs) {
      notificationResponsiveness = notificationResponsivenessMs;
      return this;
    }

    /**
     * This stub checks only the request id and defaults expiration to NEVER_EXPIRE; the real
     * builder also throws when the region, transition types or expiration are unset.
     */
    public Geofence build() {
      if (requestId == null) {
        throw new IllegalArgumentException("Request ID not set.");
      }
      return new CircularGeofence(requestId, latitude, longitude, radius, transitionTypes,
          expirationDuration, notificationResponsiveness);
    }
  }
}
