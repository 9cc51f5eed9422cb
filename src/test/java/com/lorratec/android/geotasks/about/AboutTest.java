/*
 * Drives the about dialog through MainActivity's drawer under Robolectric and checks what each of
 * its buttons starts. openAbout sets the intro showcase preference, starts the activity, drops the
 * location permission request from the queue of started activities, and picks the about item the
 * way a drawer tap would. The tests then take started intents one at a time from the shadow
 * activity. They compare the legal notice list with the Play services license text line by line.
 */
package com.lorratec.android.geotasks.about;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.prefs.AppPreferences;
import com.lorratec.android.geotasks.support.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Shared by both tests, so each one begins with the about dialog as the latest dialog.
     */
    private static MainActivity openAbout() {
        AppPreferences.setIntroShowcaseShown(RuntimeEnvironment.getApplication(), false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(activity).clearNextStartedActivities(); // the location permission request
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_about, 0);
        idle();
        return activity;
    }

    @Test
    public void aboutShowsVersionOpensFeedbackRatingAndLegalNotices() {
        MainActivity activity = openAbout();
        // The latest dialog is the about dialog that openAbout opened.
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1.0.2", ((TextView) about.findViewById(R.id.app_version)).getText().toString());

        // Each click's intent is taken from the shadow's queue in order, so each check has to
        // follow its own click.
        about.findViewById(R.id.send_feedback_button).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // With activity checking left off, Robolectric records the market intent even though no
        // store app is installed.
        about.findViewById(R.id.rate_positive_button).performClick();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.lorratec.android.geotasks", rate.getDataString());

        about.findViewById(R.id.about_legal_notice).performClick();
        idle();
        AlertDialog legal = (AlertDialog) ShadowDialog.getLatestDialog();
        // Each line of the license text becomes one list row, so the row count and the third row
        // (position 2) are checked against the split text.
        String[] lines = GoogleApiAvailability.getInstance()
                .getOpenSourceSoftwareLicenseInfo(activity).split("\n");
        // The AlertDialog's custom frame holds the RecyclerView as its first child.
        RecyclerView list = (RecyclerView) ((ViewGroup) legal.findViewById(R.id.custom)).getChildAt(0);
        assertEquals(lines.length, list.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for rows that aren't laid out, so this needs
        // at least three rows on screen.
        TextView row = (TextView) list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(lines[2], row.getText().toString());

        legal.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(legal.isShowing());
    }

    @Test
    public void rateWithoutStoreAppOpensListingInBrowser() {
        MainActivity activity = openAbout();
        // With checking on, starting an intent that no activity answers throws
        // ActivityNotFoundException. The market URI then fails, and the app has to fall back to
        // the web listing registered below.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.lorratec.android.geotasks");
        // An empty ResolveInfo is enough for the package manager to report a match for that exact
        // intent.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        shadowOf(activity.getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);

        ShadowDialog.getLatestDialog().findViewById(R.id.rate_positive_button).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }
}
