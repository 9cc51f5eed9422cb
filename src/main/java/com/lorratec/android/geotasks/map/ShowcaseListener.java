package com.lorratec.android.geotasks.map;

import a.a.a.a.h;
import a.a.a.a.l;

import com.lorratec.android.geotasks.prefs.AppPreferences;

/**
 * Ends the onboarding flow started in MapFragment.showShowcase.
 */
class ShowcaseListener implements h {
  final MapFragment fragment;

  ShowcaseListener(MapFragment fragmentArg) {
    fragment = fragmentArg;
  }
  @Override
  public void a(l showcaseView) {

  }

  @Override
  public void b(l showcaseView) {

    // The showcase is no longer showing
    fragment.mShowingShowcase = false;

    // Store the showcase state in preferences
    AppPreferences.setIntroShowcaseShown(fragment.getActivity(), false);


    // Notify the host activity that the showcase has finished
    fragment.mCallback.onShowcaseFinished();

    // After the showcase show the location services dialog if needed
    fragment.checkLocationServices();

    // Enable the location layer once the map is ready
    if (fragment.mMapReady) {
      // initMap skipped the location layer while the showcase was showing. If the map is not ready
      // yet, initMap enables it later.
      fragment.enableMyLocation(fragment.mGoogleMap);
    }
  }
}
