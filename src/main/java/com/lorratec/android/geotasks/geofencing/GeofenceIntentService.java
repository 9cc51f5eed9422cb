package com.lorratec.android.geotasks.geofencing;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.maps.model.LatLng;
import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.constants.TaskColumns;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.model.Geotask;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listener for geofence transition changes.
 * <p/>
 * Receives geofence transition events from Location Services in the form of an Intent containing the transition, the
 * type (enter or exit) and geofence IDs that triggered the transition.
 */
public class GeofenceIntentService extends IntentService {

    public static final String TAG = GeofenceIntentService.class.getSimpleName();

    /**
     * The name passed to IntentService names its worker thread. onHandleIntent runs there, one
     * intent at a time.
     */
    public GeofenceIntentService() {
        super(TAG);
    }

    /**
     * Collects the address of every saved task whose title equals a triggered geofence's getRequestId()
     * value, joined with ", ". For example, two matches give "label: A, B". A geofence that
     * matches several tasks adds one address per task.
     */
    private String buildNotificationText(Context context, int geofenceTransition,
                                         List<Geofence> triggeringGeofences) {
        // Reads tasks from preferences, not from the content provider that onHandleIntent uses to
        // decide whom to notify.
        ArrayList<Geotask> taskList = AppPreferences.getSavedGeofences(this);
        ArrayList<String> placeStringIds = new ArrayList<>();

        //Collect the descriptions of the triggered locations
        for (Geofence triggeringGeofence : triggeringGeofences) {
            for (Geotask geotask : taskList) {
                if (geotask.getTitle().equals(triggeringGeofence.getRequestId())) {
                    placeStringIds.add(geotask.getAddress());
                }
            }
        }
        // With no matches the result is just the label followed by ": ".
        String triggeringGeofencesString = TextUtils.join(", ", placeStringIds);

        return this.getString(R.string.geofence_entered_label) + ": " + triggeringGeofencesString;
    }

    /**
     * Loads every task row. Returns an empty list when the query returns null or no rows. Column 0
     * of the projection is never read.
     */
    private List<Geotask> loadGeotasks() {
        String[] projection = TaskColumns.PROJECTION;
        Uri uri = TaskContract.CONTENT_URI;
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        List<Geotask> list = new ArrayList<>();
        String taskId;
        String title;
        double latitude;
        double longitude;
        LatLng location;
        double radius;
        String notes;
        int notificationType;
        long dateFrom;
        long dateTo;
        Geotask geotask;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // column indexes follow the order of the projection
                do {
                    // The row id is kept as a decimal string, so the task id is the text form of
                    // the long.
                    taskId = Long.toString(cursor.getLong(1));
                    title = cursor.getString(2);
                    latitude = cursor.getDouble(3);
                    longitude = cursor.getDouble(4);
                    location = new LatLng(latitude, longitude);
                    radius = cursor.getDouble(5);
                    notes = cursor.getString(6);
                    notificationType = cursor.getInt(7);
                    dateFrom = cursor.getLong(8);
                    dateTo = cursor.getLong(9);
                    geotask = new Geotask(taskId, title, location, radius, notes);
                    geotask.setNotificationType(notificationType);
                    geotask.setFromTime(dateFrom);
                    geotask.setToTime(dateTo);
                    list.add(geotask);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }


    /**
     * Show a notification. Clicking the notification drops the user at MainActivity.
     *
     * @param geofenceTransitionDetails The geofence transition notification string to show.
     */
    private void showNotification(final String geofenceTransitionDetails) {
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);

        // Construct a task stack.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Add the main Activity to the task stack as the parent.
        stackBuilder.addParentStack(MainActivity.class);

        // Push the content Intent onto the stack.
        stackBuilder.addNextIntent(notificationIntent);

        // Get a PendingIntent containing the entire back stack.
        PendingIntent notificationPendingIntent =
                stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        // The notification is always issued with id 0, so each new one replaces any that is still
        // shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // Set the notification contents
        builder.setSmallIcon(R.drawable.ic_notification_icon_small_bw)
                .setLargeIcon(BitmapFactory.decodeResource(this.getResources(),
                        R.drawable.ic_notification_icon_large))
                .setColor(Color.GREEN) //solid green
                .setContentTitle(geofenceTransitionDetails)
                .setContentText(getString(R.string.geofence_notification_text))
                .setContentIntent(notificationPendingIntent)
                .setSound(AppPreferences.getNotificationSound(this))
                .setLights(ContextCompat.getColor(getApplicationContext(), R.color.primary), 1000, 1000)
                .setTicker(geofenceTransitionDetails);
        builder.setAutoCancel(true);
        builder.setOnlyAlertOnce(true);

        // Get an instance of the Notification manager.
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Build the notification and issue it.
        notificationManager.notify(0, builder.build());

        //remember that the user has been notified at least once
        AppPreferences.setUserNotifiedMinOnce(getApplicationContext(), true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }


    /**
     * Handles incoming intents.
     *
     * @param intent The Intent sent by Location Services. This Intent is provided
     *               to Location Services (inside a PendingIntent) when addGeofences() is called.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On an error event nothing is loaded, notified or saved.
        if (geofencingEvent.hasError()) {
            int errorCode = geofencingEvent.getErrorCode();
            Log.e(TAG, "Geofence Error Status Code: " + errorCode);
        } else {
            List<Geotask> taskList = loadGeotasks();

            // Epoch millis. It is compared against each task's from/to times inclusively at both
            // ends.
            long currentTimeMillis = Calendar.getInstance().getTimeInMillis();

            // Get the transition type.
            int geofenceTransition = geofencingEvent.getGeofenceTransition();

            //get geofences that triggered the transition
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();

            //get ids of geofences triggered for which we have already sent notification to user (preferences)
            Set<String> geofenceIdsWithSentNotification = AppPreferences.getNotifyEnterGeofences(this);

            // On enter this holds the ids notified in this event. On exit it holds the ids to
            // forget.
            Set<String> newGeofenceIdsWithSentNotification = new HashSet<>();

            //get triggering geofences for which we will send a notification of enter geofence
            List<Geofence> triggeringGeofencesToNotify = new ArrayList<>();

            //if location which enclosed by the geofence is entered
            if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                // A user is notified at most once per geofence until an exit for that id clears it
                // from the stored set.
                Log.w(TAG, "onHandleIntent GEOFENCE ENTER");

                //triggering geofence could be more than one (offices, home...)
                for (Geofence geofence : triggeringGeofences) {
                    //geofence could correspond to different task in list -> one by one
                    for (Geotask geotask : taskList) {
                        //if task matches triggered geofence
                        if (geofence.getRequestId().equals(geotask.getTitle())) {
                            //now check if it's during notification configured period
                            if (geotask.getFromTime() <= currentTimeMillis && currentTimeMillis <= geotask.getToTime()) {

                                Log.v(TAG, "onHandleIntent geotask.getFromDate(): " + geotask.getFromTime());
                                Log.v(TAG, "onHandleIntent currentTime: " + currentTimeMillis);
                                Log.v(TAG, "onHandleIntent geotask.getToDate(): " + geotask.getToTime());

                                //if user already notified for this geofence, geofence ID is in list
                                if (geofenceIdsWithSentNotification.contains(geofence.getRequestId())) {
                                    //do not perform any action (user already notified)
                                    Log.d(TAG, "onHandleIntent User already notified for geofence: "
                                            + geofence.getRequestId() + ", notification will not be sent.");
                                } else {
                                    //add geofence with notification to be sent
                                    Log.d(TAG, "onHandleIntent User will be notified for geofence: "
                                            + geofence.getRequestId());
                                    // This list can hold the same geofence once per matching task.
                                    // The id set holds it only once.
                                    triggeringGeofencesToNotify.add(geofence);

                                    //add notified geofence id to set
                                    newGeofenceIdsWithSentNotification.add(geofence.getRequestId());
                                }
                            } else {
                                // Outside the window the id is not recorded, so a later enter
                                // inside the window can still notify.
                                Log.d(TAG, "onHandleIntent geotask " + geofence.getRequestId()
                                        + " geofence triggered but not during its notification configured time period.");
                            }

                        }
                    }
                }
                //add list of geofences which have user notified enter
                geofenceIdsWithSentNotification.addAll(newGeofenceIdsWithSentNotification);

                //build the notification text from the geofences to notify
                String geofenceTransitionDetails = buildNotificationText(this, geofenceTransition, triggeringGeofencesToNotify);

                // Send notification and log the transition details.
                if (!triggeringGeofencesToNotify.isEmpty()) {
                    // When nothing is to be notified, the new set is empty and the stored set is
                    // unchanged, so skipping the save loses nothing.
                    showNotification(geofenceTransitionDetails);
                    //save the updated set of notified geofences
                    AppPreferences.saveNotifyEnterGeofences(this, geofenceIdsWithSentNotification);
                    Log.i(TAG, "notification sent:" + geofenceTransitionDetails);
                }
            } else if (geofenceTransition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                // Exit never notifies. It only reopens notification for the exited ids.
                Log.w(TAG, "onHandleIntent GEOFENCE EXIT");

                //check if geofence with sent notification is in geofences list to delete
                for (Geofence geofence : triggeringGeofences) {
                    if (geofenceIdsWithSentNotification.contains(geofence.getRequestId())) {
                        Log.d(TAG, "Geofence exited: " + geofence.getRequestId()
                                + ". User will receive notification on next enter.");
                        //mark geofence to be removed from the already notified geofences
                        newGeofenceIdsWithSentNotification.add(geofence.getRequestId());
                    } else {
                        Log.d(TAG, "Geofence exited" + geofence.getRequestId() + " already added to geofences to be notified netx time.");
                    }
                }
                //remove from ids with existing user notification change, so user will be notified next time for those ids
                geofenceIdsWithSentNotification.removeAll(newGeofenceIdsWithSentNotification);
                // Saved on every exit, even when no id was removed.
                AppPreferences.saveNotifyEnterGeofences(this, geofenceIdsWithSentNotification);
            } else {
                // Log the error.
                Log.e(TAG, getString(R.string.geofence_transition_invalid_type,
                        geofenceTransition));
            }
            // Shows the set after this event's changes, whether or not it was saved.
            Log.d(TAG, "geofenceWithNotificationIds: " + geofenceIdsWithSentNotification);
        }
    }
}
