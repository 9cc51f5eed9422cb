package com.lorratec.android.geotasks.support;

import android.os.Bundle;
import android.support.v7.a.ag;
import android.support.v7.widget.Toolbar;

import com.lorratec.android.geotasks.R;

public class FeedbackActivity extends ag {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        android.support.v7.a.a_2 ab = g();
        if (ab != null) {
            ab.a(R.string.feedback_toolbar_title);
            ab.a(true);
        }

        // Only on first creation. After a recreation the framework restores the existing fragment,
        // and adding it again would duplicate the form.
        if (savedInstanceState == null) {
            FeedbackFragment detailFragment = FeedbackFragment.newInstance(null);
            f().a().a(R.id.form_container, detailFragment, "FeedbackFragmentTag").a();
        }
    }
}
