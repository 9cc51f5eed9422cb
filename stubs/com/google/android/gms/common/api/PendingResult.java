// Stand-in for Google Play services (not served here): an already finished call's result, handed
// to the callback as soon as one is set.
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {
  private final R result;

  public PendingResult(R result) { this.result = result; }

  public void setResultCallback(ResultCallback<? super R> callback) { callback.onResult(result); }
}
