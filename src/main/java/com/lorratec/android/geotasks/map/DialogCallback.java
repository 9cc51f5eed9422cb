package com.lorratec.android.geotasks.map;

// Implemented by the host activity; notified when the onboarding showcase finishes
public interface DialogCallback {
  /**
   * Called from ShowcaseListener. The fragment refuses to attach to hosts lacking this interface.
   */
  void onShowcaseFinished();
}
