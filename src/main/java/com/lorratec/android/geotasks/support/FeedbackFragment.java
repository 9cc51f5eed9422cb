/*
 * Shows a feedback form with a subject spinner, a message field and a note naming the feedback
 * address, and sends it as an email through the user's chosen mail app. onCreateView binds the
 * views and fills the spinner. The send action in the options menu refuses an empty message.
 * Otherwise it builds a mailto intent whose subject is the app name followed by the chosen
 * subject, and whose body is the message followed by a block of device details.
 */
package com.lorratec.android.geotasks.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.lorratec.android.geotasks.R;

public class FeedbackFragment extends Fragment {
    public static final String TAG = FeedbackFragment.class.getSimpleName();

    /**
     * These view references are set by bindViews and are usable only after onCreateView has run.
     */
    private AppCompatSpinner subjectSpinner;
    private EditText messageField;
    private TextView emailNoteView;

    /**
     * Arguments may be null, which is how FeedbackActivity calls it.
     */
    public static FeedbackFragment newInstance(Bundle args) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requires bindViews to have run first, since it fills the spinner and the note view.
     */
    private void populateSubjects() {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
                R.array.feedback_subject_options, android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subjectSpinner.setAdapter(adapter);
        subjectSpinner.setSelection(0); // Default Subject selection

        // Display the email note
        emailNoteView.setText(String.format(getString(R.string.feedback_note),
                "feedback@mail.example"));
    }

    private void bindViews(View view) {
        subjectSpinner = (AppCompatSpinner) view.findViewById(R.id.feedback_subject_spinner);
        messageField = (EditText) view.findViewById(R.id.feedback_message);
        emailNoteView = (TextView) view.findViewById(R.id.feedback_email_client_note);
    }

    /**
     * ACTION_SENDTO with a mailto URI restricts the offered apps to those that handle email
     * addresses.
     */
    private void sendEmail() {
        // Build the feedback email
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:feedback@mail.example"));
        // The subject reads as the app name, a colon and a space, then the selected spinner text.
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectPrefix()
                + subjectSpinner.getSelectedItem().toString());
        // Concatenation turns the Editable into its text before the device block is appended.
        emailIntent.putExtra(Intent.EXTRA_TEXT, messageField.getText() + deviceInfo());
        startActivity(Intent.createChooser(emailIntent,
                getString(R.string.feedback_email_chooser_title)));
    }

    private String subjectPrefix() {
        return getString(R.string.app_name) + ": ";
    }

    /**
     * Builds a device report set apart from the message by blank lines and a dashed rule. It holds
     * the kernel version from os.version with the build incremental, the API level, the device,
     * the model and the product.
     */
    private String deviceInfo() {
        String deviceInfo;
        deviceInfo = "\n\n\n\n\n\n\n---------------------------------";
        deviceInfo += "\n Device Information:";
        deviceInfo += "\n OS Version: " + System.getProperty("os.version") + " (" + Build
                .VERSION.INCREMENTAL + ")";
        deviceInfo += "\n OS API Level: " + Build.VERSION.SDK_INT;
        deviceInfo += "\n Device: " + Build.DEVICE;
        deviceInfo += "\n Model: " + Build.MODEL;
        deviceInfo += "\n Product: " + Build.PRODUCT;

        return deviceInfo;
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_feedback, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        // Enables onCreateOptionsMenu so the send action appears.
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.fragment_feedback, container, false);

        // Views must be bound before populateSubjects uses them.
        bindViews(rootView);
        populateSubjects();

        return rootView;
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // An empty message gets an error shown on the field and returns false without sending. A
        // non-empty one sends the email and returns true.
        if (item.getItemId() == R.id.action_send) {
            // Ensure that the user entered something into the feedback fields
            if (messageField.getText().length() == 0) {
                messageField.setError(getString(R.string.feedback_message_blank_error_message));
                handled = false;
            } else {
                sendEmail();
                handled = true;
            }
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
