package com.lorratec.android.geotasks.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;

// Opens the task screen to add a task at the selected marker
class AddTaskClickListener implements View.OnClickListener {
  final MapFragment fragment;

  AddTaskClickListener(MapFragment fragmentArg) {
    fragment = fragmentArg;
  }


  @Override
  public void onClick(View v) {

    // Save the map's current position in camera
    fragment.saveCameraPosition(fragment.getActivity());

    // Open the task screen for the selected position
    if (fragment.mSelectedMarker != null) {

      // The position is nested in a Bundle under the same key as the extra. Request code 0 makes
      // onActivityResult show the outcome and reset the UI.
      Bundle data = new Bundle();
      data.putParcelable("add_geotask_key", fragment.mSelectedMarker

          .getPosition());
      Intent intent = new Intent(fragment.getActivity(), GeotaskActivity.class);
      intent.putExtra("add_geotask_key", data);
      fragment.startActivityForResult(intent, 0);
    }
  }
}
