/*
 * Builds the about dialog from the dialog_about layout, shows a fixed version string and wires
 * three tap targets to listener objects. onAttach must run first: it casts the host activity to
 * AboutCallback and keeps it, and the legal-notice listener later reads that field to pass the tap
 * back to the activity. The feedback and rating listeners use the fragment only to reach its
 * activity.
 */
package com.lorratec.android.geotasks.about;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorratec.android.geotasks.R;

@SuppressWarnings("all")
public class AboutDialog extends AppCompatDialogFragment {

    public static final String tag =
            AboutDialog.class.getSimpleName();

    AboutCallback callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host activity that does not implement AboutCallback fails here, when the fragment
            // attaches, rather than later when the legal notice is tapped.
            callback = (AboutCallback) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() +
                    " must implement OnItemClicked");
        }
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = inflater.inflate(
                R.layout.dialog_about, null);
        TextView versionNumber = (TextView)
                dialogView.findViewById(R.id.app_version);
        Button sendFeedback = (Button)
                dialogView.findViewById(R.id.send_feedback_button);
        Button sendReview = (Button)
                dialogView.findViewById(R.id.rate_positive_button);
        TextView legal = (TextView) dialogView.findViewById(
                R.id.about_legal_notice);

        versionNumber.setText("1.0.2");
        sendFeedback.setOnClickListener(new FeedbackClickListener(this));
        sendReview.setOnClickListener(new RateClickListener(this));
        legal.setOnClickListener(new LegalNoticeClickListener(this));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        return builder.create();
    }
}
