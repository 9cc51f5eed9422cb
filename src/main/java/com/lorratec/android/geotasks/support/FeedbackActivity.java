/*
 * Hosts the feedback form by making the toolbar the action bar, with a title and up arrow when one
 * exists, and adding a FeedbackFragment to the form container.
 */
package com.lorratec.android.geotasks.support;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.lorratec.android.geotasks.R;

public class FeedbackActivity extends AppCompatActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.feedback_toolbar_title);
            ab.setDisplayHomeAsUpEnabled(true);
        }

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing one, so no second copy under the same tag is added.
        if (savedInstanceState == null) {
            FeedbackFragment feedbackFragment = FeedbackFragment.newInstance(null);
            getSupportFragmentManager().beginTransaction().add(R.id.form_container, feedbackFragment, "FeedbackFragmentTag").commit();
        }
    }
}
