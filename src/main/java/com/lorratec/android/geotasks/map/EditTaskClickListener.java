package com.lorratec.android.geotasks.map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorratec.android.geotasks.geotask_details.GeotaskActivity;

// Opens the task screen to update the task of the marker being edited
class EditTaskClickListener implements View.OnClickListener {
  final MapFragment fragment;

  EditTaskClickListener(MapFragment fragmentArg) {
    fragment = fragmentArg;
  }


  @Override
  public void onClick(View v) {

    // Save the map's current position in camera
    fragment.saveCameraPosition(fragment.getActivity());

    // Open the task screen for the task being edited
    if (fragment.mMarkerToEdit != null) {

      // Sends the task id, not the position. The lookup needs the edit marker's position to still
      // be a saved key.
      String id = fragment.mGeotaskPositions.get(fragment.mMarkerToEdit.getPosition()).getId();

      Bundle data = new Bundle();
      data.putString("update_geotask_key", id);
      Intent intent = new Intent(fragment.getActivity(), GeotaskActivity.class);
      intent.putExtra("update_geotask_key", data);
      // Request code 0 makes onActivityResult show the outcome and reset the UI.
      fragment.startActivityForResult(intent, 0);
    }
  }

}
