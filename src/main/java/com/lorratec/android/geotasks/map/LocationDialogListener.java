package com.lorratec.android.geotasks.map;

import android.view.View;

//Show dialog when location services is not enabled
class LocationDialogListener implements View.OnClickListener {
	final MapFragment fragment;

	LocationDialogListener(MapFragment fragmentArg) {
		fragment = fragmentArg;
	}


	@Override
	public void onClick(View v) {
		// Shows the dialog even if it was already shown or cancelled.
		fragment.showLocationServicesDialog();
	}
}
