// Stand-in for Google Play services (not served here): a client whose connect() succeeds at once.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
  public interface ConnectionCallbacks {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
  }

  public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult result);
  }

  private final List<ConnectionCallbacks> callbacks;
  private boolean connected;

  private GoogleApiClient(List<ConnectionCallbacks> callbacks) { this.callbacks = callbacks; }

  /** Marks the client connected and reports onConnected(null) to each callback. */
  public void connect() {
    if (connected) {
      return;
    }
    connected = true;
    for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
      callback.onConnected(null);
    }
  }

  public boolean isConnected() { return connected; }

  public static final class Builder {
    private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

    public Builder(Context context) {}

    public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
      callbacks.add(listener);
      return this;
    }

    /** Kept for the real API's shape; connecting never fails here. */
    public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
      return this;
    }

    public Builder addApi(Api api) { return this; }
    public GoogleApiClient build() { return new GoogleApiClient(new ArrayList<>(callbacks)); }
  }
}
