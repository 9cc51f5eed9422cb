/*
 * Registers monitoring for the saved tasks in a chain of callbacks: onReceive builds and connects
 * the client, onConnected caches the PendingIntent and calls addGeofences, and onResult logs the
 * status and disconnects. The context, client and PendingIntent are fields because the later
 * callbacks run after onReceive has returned and need what it set. Every path that ends the chain
 * (a result, a connection failure, or an exception while adding) disconnects the client. A
 * suspended connection does nothing.
 */
package com.lorratec.android.geotasks.geofencing;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.LocationServices;
import com.lorratec.android.geotasks.model.Geotask;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import java.util.ArrayList;

/**
 * On the custom action, connects a client. Once connected, it registers one geofence per saved
 * task, all targeting GeofenceIntentService, and disconnects when that ends. Outcomes are only
 * logged.
 */
public class GeofenceReceiver extends BroadcastReceiver
        implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        ResultCallback {

    public static final String TAG = GeofenceReceiver.class.getSimpleName();
    /**
     * Saved by onReceive so that buildGeofencingRequest and getGeofencePendingIntent can use it
     * later, from the connection callbacks.
     */
    private Context context;

    /**
     * Stays null until onConnected fills it, so getGeofencePendingIntent builds a new one on the
     * first call and returns this one after that.
     */
    private PendingIntent pendingIntent;
    /**
     * Rebuilt for each matching broadcast and connected only for one registration.
     */
    private GoogleApiClient googleApiClient;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(TAG, "GeofenceReceiver onReceive");

        // Must be stored before connect, because onConnected reaches it only through this field.
        this.context = context;

        Log.d(TAG, "GeofenceReceiver intent.getAction(): " + intent.getAction());

        // Any other action is ignored, and no client is built.
        if (intent.getAction().equals("com.lorratec.android.geotasks.ACTION_RECEIVE_GEOFENCE")) {

            Log.d(TAG, "GeofenceReceiver mGoogleApiClient will connect");

            // build GoogleApiClient
            googleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
            //connect mGoogleApiClient for addGeofencingRequest
            googleApiClient.connect();
        }


    }

    @Override
    public void onConnected(Bundle bundle) {

        Log.d(TAG, "GeofenceReceiver onConnected");

        // Caching it first lets the getGeofencePendingIntent call inside addGeofences return this
        // same object.
        pendingIntent = getGeofencePendingIntent();
        addGeofences();
    }

    private void addGeofences() {
        Log.w(TAG, "GeofenceReceiver addGeofences() called");
        if (!googleApiClient.isConnected()) {
            Log.e(TAG, "mGoogleApiClient is not connected. Geofences could not be added.");
        } else {
            try {
                LocationServices.GeofencingApi.addGeofences(googleApiClient,
                        buildGeofencingRequest(),
                        getGeofencePendingIntent()
                ).setResultCallback(this);
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                googleApiClient.disconnect();
            }
        }
    }

    private GeofencingRequest buildGeofencingRequest() {
        GeofencingRequest.Builder geofencingRequestBuilder = new GeofencingRequest.Builder();

        // A device already inside a fence when it is registered gets an enter transition at once,
        // so GeofenceIntentService can notify right away.
        geofencingRequestBuilder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER);

        // add geofences to be monitored
        ArrayList<Geotask> taskList = AppPreferences.getSavedGeofences(context);

        ArrayList<Geofence> geofences = new ArrayList<>();
        Log.d(TAG, "GeofenceReceiver getGeofencingRequest() taskList: " + taskList);

        // When no saved list comes back, null is returned in place of a request.
        if (taskList == null) {
            return null;
        }

        // getTitle() is the task_id here: MapFragment builds each saved Geotask with the id as its
        // first argument. GeofenceIntentService matches triggers against the same value.
        for (Geotask task : taskList) {
            // Each fence fires on both enter and exit. It never expires, and alerts may be delayed
            // by up to 30000 ms (30 s). The radius is cast to float, as the builder requires.
            geofences.add(new Geofence.Builder()
                    .setRequestId(task.getTitle())
                    .setCircularRegion(task.getLocation().latitude,
                            task.getLocation().longitude,
                            (float) task.getRadius())
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER
                            | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setNotificationResponsiveness(30000)
                    .build());
        }

        //add to builder
        geofencingRequestBuilder.addGeofences(geofences);
        return geofencingRequestBuilder.build();
    }


    /**
     * A new intent for GeofenceIntentService with request code 0 matches earlier ones, so
     * FLAG_UPDATE_CURRENT returns the same PendingIntent token, and each registration targets that
     * single token.
     */
    private PendingIntent getGeofencePendingIntent() {
        // reuse the PendingIntent if we already have it
        if (pendingIntent != null) {
            return pendingIntent;
        }
        Intent intent = new Intent(context, GeofenceIntentService.class);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.w(TAG,
                "Location services connection failed with code: " + connectionResult.getErrorCode());
        // No registration will follow a failed connection, so the client is released here.
        googleApiClient.disconnect();
    }

    @Override
    public void onResult(Result result) {
        // The result of addGeofences is a Status, so this cast holds for the only call that sets
        // this callback.
        Status status = (Status) result;
        handleStatus(status);
        // The client was connected only for this registration.
        googleApiClient.disconnect();
    }

    /**
     * Only logs the outcome. Nothing is retried or stored.
     */
    public void handleStatus(Status status) {
        if (status.isSuccess()) {
            Log.w(TAG, "Geofences added");
        } else {
            Log.w(TAG, "Geofence Error Status Code: " + status.getStatusCode());
        }
    }
}
