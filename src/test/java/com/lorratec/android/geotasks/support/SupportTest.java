/*
 * Robolectric tests drive two support screens through their UI and check what they show or launch.
 * The first test opens help from the navigation drawer's menu and checks the latest dialog's three
 * question and answer rows against string resources. It then cancels, and checks that both the
 * dialog and its fragment are gone. The other two tests share feedback(), which starts
 * FeedbackActivity with a typed message. Pressing the send menu item then either starts an email
 * chooser or, for an empty message, sets an error on the field and starts nothing. Every test
 * calls idle() after starting an activity or acting, before it reads results.
 */
package com.lorratec.android.geotasks.support;

import static com.lorratec.android.geotasks.TestSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    @Test
    public void drawerShowsHelpWithThreeQuestionsAndCancelClosesIt() {
        AppPreferences.setIntroShowcaseShown(RuntimeEnvironment.getApplication(), false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.nav_help, 0);
        idle();
        // This is the latest dialog Robolectric saw shown, and the cast fails the test if help
        // opened anything other than an AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) dialog.findViewById(R.id.help_list_layout);
        int[] texts = {R.string.dialog_help_question_1, R.string.dialog_help_answer_1,
                R.string.dialog_help_question_2, R.string.dialog_help_answer_2,
                R.string.dialog_help_question_3, R.string.dialog_help_answer_3};
        assertEquals(3, rows.getChildCount());
        // Each row holds two texts: row i / 2 gives the question for even i and the answer for odd
        // i, so i = 3 reads the answer view of row 1 against dialog_help_answer_2.
        for (int i = 0; i < 6; i++) {
            TextView text = (TextView) rows.getChildAt(i / 2).findViewById(
                    i % 2 == 0 ? R.id.item_question_text : R.id.item_answer_text);
            assertEquals(activity.getString(texts[i]), text.getText().toString());
        }

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // Cancel must also remove the dialog's fragment, not only hide the dialog.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(HelpDialogFragment.TAG));
    }

    private static FeedbackActivity feedback(String message) {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        idle();
        ((EditText) activity.findViewById(R.id.feedback_message)).setText(message);
        return activity;
    }

    @Test
    public void sendOpensEmailChooserWithSubjectMessageAndDeviceDetails() {
        FeedbackActivity activity = feedback("Love it");
        ((AppCompatSpinner) activity.findViewById(R.id.feedback_subject_spinner)).setSelection(2);
        shadowOf(activity).clickMenuItem(R.id.action_send);

        // The started intent is a chooser whose EXTRA_INTENT holds the email intent checked below.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("Geotasks: Question", email.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Love it") && text.contains("Device Information"));
    }

    @Test
    public void emptyMessageShowsErrorAndSendsNothing() {
        FeedbackActivity activity = feedback("");
        shadowOf(activity).clickMenuItem(R.id.action_send);

        assertEquals(activity.getString(R.string.feedback_message_blank_error_message),
                ((EditText) activity.findViewById(R.id.feedback_message)).getError().toString());
        // Null means no activity, and so no chooser, was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
