package com.lorratec.android.geotasks.map;

import uk.co.deanwild.materialshowcaseview.IShowcaseListener;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import com.lorratec.android.geotasks.prefs.AppPreferences;

/**
 * Ends the onboarding flow started in MapFragment.showShowcase.
 */
class ShowcaseListener implements IShowcaseListener {
  final MapFragment fragment;

  ShowcaseListener(MapFragment fragmentArg) {
    fragment = fragmentArg;
  }
  @Override
  public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {

  }

  @Override
  public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {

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
