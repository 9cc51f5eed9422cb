// Stand-in for Google Play services (not served here): status code of an API call (0 = success).
package com.google.android.gms.common.api;

public final class Status implements Result {
  public static final Status SUCCESS = new Status(0);

  private final int statusCode;

  public Status(int statusCode) { this.statusCode = statusCode; }

  public boolean isSuccess() { return statusCode <= 0; }
  public int getStatusCode() { return statusCode; }

  @Override
  public Status getStatus() { return this; }
}
