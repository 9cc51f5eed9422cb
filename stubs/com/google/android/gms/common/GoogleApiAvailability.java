// Stand-in for Google Play services (not served here): gives the notices text this stand-in ships.
package com.google.android.gms.common;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  GoogleApiAvailability() {}

  public static GoogleApiAvailability getInstance() { return INSTANCE; }

  /** Text of open_source_licenses.txt next to this class, or null if it is missing. */
  public String getOpenSourceSoftwareLicenseInfo(Context context) {
    try (InputStream in =
        GoogleApiAvailability.class.getResourceAsStream("open_source_licenses.txt")) {
      return in == null ? null : new String(in.readAllBytes(), StandardCharsets.UTF_8);
    } catch (IOException e) {
      return null;
    }
  }
}
