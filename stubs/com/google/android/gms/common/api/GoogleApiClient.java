// Stand-in for Google Play services (not served here): a client whose connect() succeeds at once;
// a static count of clients still connected lets tests see that each one is let go.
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

  private static int connectedClients;

  private final List<ConnectionCallbacks> callbacks;
  private boolean connected;

  private GoogleApiClient(List<ConnectionCallbacks> callbacks) { this.callbacks = callbacks; }

  /** Marks the client connected and reports onConnected(null) to each callback. */
  public void connect() {
    if (connected) {
      return;
    }
    connected = true;
    connectedClients++;
    for (ConnectionCallbacks callback : new ArrayList<>(callbacks)) {
      callback.onConnected(null);
    }
  }

  public void disconnect() {
    if (connected) {
      connected = false;
      connectedClients--;
    }
  }

  public boolean isConnected() { return connected; }

  /** Clients connected and not yet disconnected, in this process. */
  public static int getConnectedClientCount() { return connectedClients; }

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
