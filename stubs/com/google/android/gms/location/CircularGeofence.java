// Stand-in for Google Play services (not served here): the Geofence made by Geofence.Builder.
package com.google.android.gms.location;

/**
 * Keeps the request id, centre, radius, transition types, expiration and responsiveness it is
 * built with, unchanged, behind getters.
 */
public final class CircularGeofence implements Geofence {
  private final String requestId;
  private final double latitude, longitude;
  private final float radius;
  private final int transitionTypes, notificationResponsiveness;
  private final long expirationDuration;

  CircularGeofence(String requestId, double latitude, double longitude, float radius,
      int transitionTypes, long expirationDuration, int notificationResponsiveness) {
    this.requestId = requestId;
    this.latitude = latitude;
    this.longitude = longitude;
    this.radius = radius;
    this.transitionTypes = transitionTypes;
    this.expirationDuration = expirationDuration;
    this.notificationResponsiveness = notificationResponsiveness;
  }

  @Override
  public String getRequestId() { return requestId; }
  public double getLatitude() { return latitude; }
  public double getLongitude() { return longitude; }
  public float getRadius() { return radius; }
  public int getTransitionTypes() { return transitionTypes; }
  public long getExpirationDuration() { return expirationDuration; }
  public int getNotificationResponsiveness() { return notificationResponsiveness; }
}
