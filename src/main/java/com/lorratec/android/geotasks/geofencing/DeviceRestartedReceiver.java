/*
 * Forwards every broadcast it receives, whatever its action, as the custom geofence action, which
 * GeofenceReceiver checks for before registering geofences again.
 */
package com.lorratec.android.geotasks.geofencing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeviceRestartedReceiver extends BroadcastReceiver {

    public static final String TAG = DeviceRestartedReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {

        Intent geofenceReceiverIntent = new Intent("com.lorratec.android.geotasks.ACTION_RECEIVE_GEOFENCE");
        context.sendBroadcast(geofenceReceiverIntent);

    }
}
