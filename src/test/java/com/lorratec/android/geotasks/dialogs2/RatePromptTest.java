/*
 * Checks the rate-the-app prompt that MainActivity shows at launch and the rules behind it.
 * startWith sets the install time, launch count, notified flag, opt-out and intro showcase
 * preference, then starts the activity. Its onCreate adds one launch before asking AppPreferences
 * whether to show Step1Dialog. One test tries all four pairs of answers through the two dialog
 * steps and checks the intent each pair leaves. The other changes one input at a time and reads
 * shouldShowRateAppDialog directly.
 */
package com.lorratec.android.geotasks.dialogs2;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.prefs.AppPreferences;
import com.lorratec.android.geotasks.support.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    private void installedHoursAgo(long hours) {
        shadowOf(ctx.getPackageManager()).getInternalMutablePackageInfo(ctx.getPackageName())
                .firstInstallTime = new Date().getTime() - hours * 3600_000L; // the clock the app reads
    }

    /** Rules that hold once this start is counted: 2 days and a bit, 5th launch, notified once. */
    private MainActivity startWith(int launchesBefore) {
        // 49 hours is one more than the 48 hours in two days. The 47 hours used later is one
        // short.
        installedHoursAgo(49);
        AppPreferences.saveAppLaunches(ctx, launchesBefore);
        AppPreferences.setUserNotifiedMinOnce(ctx, true);
        AppPreferences.setRateAppOptOut(ctx, false);
        AppPreferences.setIntroShowcaseShown(ctx, false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(activity).clearNextStartedActivities(); // the location permission request
        return activity;
    }

    /**
     * Clicks a button on the latest AlertDialog, then idles so that the dismissal and any next
     * dialog have been posted and shown.
     */
    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void promptLeadsToRatingOrFeedbackAndEveryAnswerOptsOut() {
        // Four runs, one for each pair of answers. Each run starts a fresh activity, and startWith
        // resets the opt-out that the previous run saved.
        for (int step1 : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            for (int step2 : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
                MainActivity activity = startWith(4);
                FragmentManager fm = activity.getSupportFragmentManager();
                assertTrue(fm.findFragmentByTag(Step1Dialog.TAG) instanceof Step1Dialog);
                boolean rate = step1 == DialogInterface.BUTTON_POSITIVE;
                answer(step1);
                // The first answer saves the opt-out whichever button is pressed, so
                // shouldShowRateAppDialog turns false from then on.
                assertTrue(AppPreferences.isRateAppOptedOut(activity));
                assertEquals(rate ? Step2RateDialog.class : Step2FeedbackDialog.class, fm
                        .findFragmentByTag(rate ? "rateAppDialogTag" : "askFeedbackDialogTag").getClass());
                AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
                answer(step2);
                assertFalse(second.isShowing());
                Intent started = shadowOf(activity).getNextStartedActivity();
                // A negative second answer only closes the dialog. A positive one opens either the
                // store listing or FeedbackActivity, depending on the first answer.
                if (step2 == DialogInterface.BUTTON_NEGATIVE) {
                    assertNull(started);
                } else if (rate) {
                    assertEquals("market://details?id=com.lorratec.android.geotasks", started.getDataString());
                } else {
                    assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
                }
            }
        }
    }

    private boolean shown() {
        return AppPreferences.shouldShowRateAppDialog(ctx);
    }

    @Test
    public void promptNeedsTwoDaysFiveLaunchesANotificationAndNoOptOut() {
        // 3 plus this start's increment is 4, one launch short, so no Step1Dialog is added.
        MainActivity activity = startWith(3);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(Step1Dialog.TAG));
        // The count is written straight into preferences. With 5 launches, 49 hours and the other
        // flags from startWith, the prompt is due.
        AppPreferences.saveAppLaunches(ctx, 5);
        assertTrue(shown());
        // 47 hours is under two days. Lowering minDaysToNotification to 1 in the default
        // preferences then lets the same install time pass.
        installedHoursAgo(47);
        assertFalse(shown());
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt("minDaysToNotification", 1).commit();
        assertTrue(shown());

        // Each remaining input is broken alone and then restored: 4 launches, then no notification
        // yet, then the opt-out.
        AppPreferences.saveAppLaunches(ctx, 4);
        assertFalse(shown());
        AppPreferences.saveAppLaunches(ctx, 5);
        AppPreferences.setUserNotifiedMinOnce(ctx, false);
        assertFalse(shown());
        AppPreferences.setUserNotifiedMinOnce(ctx, true);
        AppPreferences.setRateAppOptOut(ctx, true);
        assertFalse(shown());
    }
}
