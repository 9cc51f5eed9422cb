/*
 * Checks that tasks get geofences in Location Services and that geofence events turn into
 * notifications. Tasks are inserted with TestSupport.insertTask, then MapTest.startAfterOnboarding
 * opens the map, whose load registers one geofence per task with GeofencingApi, and waitFor polls
 * until the count matches. Events are sent through the registered PendingIntent, and the started
 * GeofenceIntentService is run by hand, so each fire call has handled its event before it returns.
 * The set of task ids already notified on enter is read back through AppPreferences and from the
 * preferences file on disk.
 */
package com.lorratec.android.geotasks.geofencing;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static com.lorratec.android.geotasks.TestSupport.insertTask;
import static com.lorratec.android.geotasks.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.QueuedWork;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.CircularGeofence;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.GeofencingEvent;
import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.map.MapTest;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofencingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications =
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() {
        // Clears the registered geofences and PendingIntent so that each test counts from zero.
        GeofencingApi.reset();
    }

    /** Opens the map (past onboarding) and waits until its load has registered the geofences. */
    private void openMap(int tasks) {
        MapTest.startAfterOnboarding();
        // The map's loader works on a background thread, so the count is polled rather than
        // checked once.
        waitFor(() -> GeofencingApi.getRegisteredGeofences().size() == tasks);
    }

    /** Location Services fires the registered PendingIntent; the started service handles it. */
    private void fire(Intent event) throws Exception {
        // Sending with code 0 and the event as the fill-in intent merges the event's extras into
        // the saved service intent.
        GeofencingApi.getRegisteredPendingIntent().send(app, 0, event);
        Intent started = shadowOf(app).getNextStartedService();
        // Robolectric only records the service start. handleIntent runs the service's work on this
        // thread.
        Robolectric.buildIntentService(GeofenceIntentService.class, started).create().handleIntent();
    }

    private static Intent event(int transition, String... ids) {
        return new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, transition)
                .putExtra(GeofencingEvent.EXTRA_TRIGGERING_IDS, ids);
    }

    private void assertRegistered() {
        List<Geofence> geofences = GeofencingApi.getRegisteredGeofences();
        assertEquals(2, geofences.size());
        // Each row holds request id, latitude, longitude and radius, in insert order. Ids are
        // stored as doubles and printed through long, so 1001 becomes "1001".
        double[][] expected = {{1001, 40.5, -3.5, 500}, {1002, 41.25, 2.0, 1200}};
        for (int i = 0; i < 2; i++) {
            CircularGeofence geofence = (CircularGeofence) geofences.get(i);
            assertEquals(String.valueOf((long) expected[i][0]), geofence.getRequestId());
            assertEquals(expected[i][1], geofence.getLatitude(), 1e-9);
            assertEquals(expected[i][2], geofence.getLongitude(), 1e-9);
            assertEquals(expected[i][3], geofence.getRadius(), 1e-3);
            // Both enter and exit are watched, and the geofence never expires. Exit is what clears
            // a task from the notified set.
            assertEquals(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT,
                    geofence.getTransitionTypes());
            assertEquals(Geofence.NEVER_EXPIRE, geofence.getExpirationDuration());
        }
        PendingIntent pendingIntent = GeofencingApi.getRegisteredPendingIntent();
        assertTrue(shadowOf(pendingIntent).isServiceIntent());
        assertEquals(GeofenceIntentService.class.getName(),
                shadowOf(pendingIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void tasksLoadedOnMapAndDeviceRestartRegisterOneGeofenceEach() {
        // Taken before any work, so the last check shows that every client connected for
        // registration was let go.
        int connectedClients = GoogleApiClient.getConnectedClientCount();
        insertTask(app, "1001", "Buy milk", 40.5, -3.5, 500, "", 0, 1, Long.MAX_VALUE);
        insertTask(app, "1002", "Post letter", 41.25, 2.0, 1200, "", 0, 1, Long.MAX_VALUE);
        openMap(2);
        assertRegistered();

        // Registrations do not survive a restart; the saved list brings them back
        GeofencingApi.reset();
        // This time only the boot receiver registers, since reset removed what the map had added.
        // idle lets it finish.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertRegistered();
        // Each registration lets its client go once the result is in
        assertEquals(connectedClients, GoogleApiClient.getConnectedClientCount());
    }

    /** The app's preferences file once the pending apply() writes are done. */
    private String prefsFile() throws Exception {
        // apply() writes on a background queue. waitToFinish blocks until those writes land, so
        // the file holds the latest set.
        QueuedWork.waitToFinish();
        return new String(Files.readAllBytes(new File(app.getDataDir(),
                "shared_prefs/" + app.getPackageName() + "_preferences.xml").toPath()), UTF_8);
    }

    @Test
    public void enterNotifiesOnceUntilExitAndTheSetReachesDisk() throws Exception {
        // Saved as the chosen notification sound. The notification has to carry this same URI.
        String sound = "content://media/internal/audio/media/7";
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_notification_sound_key), sound).commit();
        insertTask(app, "1001", "Buy milk", 40.5, -3.5);
        openMap(1);

        // The five-argument insertTask uses type 0 with a window from 1 to Long.MAX_VALUE, so this
        // enter notifies.
        fire(event(Geofence.GEOFENCE_TRANSITION_ENTER, "1001"));
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals(app.getString(R.string.geofence_entered_label) + ": Buy milk",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(Uri.parse(sound), notification.sound);
        // The content intent can carry a stack of intents. The last one names the screen that
        // opens, MainActivity.
        Intent[] opens = shadowOf(notification.contentIntent).getSavedIntents();
        assertTrue(shadowOf(notification.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(),
                opens[opens.length - 1].getComponent().getClassName());
        assertTrue(AppPreferences.getNotifyEnterGeofences(app).contains("1001"));
        assertTrue("remembered id not written", prefsFile().contains("<string>1001</string>"));

        // The id is still in the saved set, so a second enter posts nothing new.
        notifications.cancelAll();
        fire(event(Geofence.GEOFENCE_TRANSITION_ENTER, "1001"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        // Exit takes the id out of the set, both in memory and on disk, so the next enter notifies
        // again.
        fire(event(Geofence.GEOFENCE_TRANSITION_EXIT, "1001"));
        assertFalse(AppPreferences.getNotifyEnterGeofences(app).contains("1001"));
        assertFalse("forgotten id still on disk", prefsFile().contains("<string>1001</string>"));
        fire(event(Geofence.GEOFENCE_TRANSITION_ENTER, "1001"));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void noNotificationOutsideTheWindowOrOnErrorOrOtherTransition() throws Exception {
        long now = System.currentTimeMillis();
        // 86400000 ms is one day. With type 2, 1001's window ended a day ago and 1002's starts a
        // day from now, while 1003 keeps the defaults.
        insertTask(app, "1001", "Past", 40.5, -3.5, 500, "", 2, 1, now - 86400000L);
        insertTask(app, "1002", "Future", 41.0, -3.0, 500, "", 2, now + 86400000L, Long.MAX_VALUE);
        insertTask(app, "1003", "Now", 42.0, -3.0);
        openMap(3);

        // Both ids fall outside their windows, so neither notifies.
        fire(event(Geofence.GEOFENCE_TRANSITION_ENTER, "1001", "1002"));
        // With an error code set, the event notifies nothing, even for 1003, which would otherwise
        // notify.
        fire(event(Geofence.GEOFENCE_TRANSITION_ENTER, "1003")
                .putExtra(GeofencingEvent.EXTRA_ERROR_CODE, 1000));
        // Dwell is neither enter nor exit, so 1003 still gets no notification.
        fire(event(Geofence.GEOFENCE_TRANSITION_DWELL, "1003"));
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());
        // The saved set stays empty: events that notify nothing leave no id behind.
        assertTrue(AppPreferences.getNotifyEnterGeofences(app).isEmpty());
    }
}
