package com.lorratec.android.geotasks.geotask_details;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;

import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.dialogs.DeleteCallback;

/**
 * Hosts the geotask details fragment and reports a deletion back to whoever started it for a
 * result.
 */
public class GeotaskActivity extends AppCompatActivity implements DeleteCallback {

    public static final String TAG = GeotaskActivity.class.getSimpleName();

    @Override
    public void onTaskDeleted(String taskId) {
        Log.d(TAG, "onGeotaskDeleted called for: " + taskId);
        Intent returnIntent = new Intent();
        // The key names and the value 3 form a contract with the starting activity, which reads
        // them from the result.
        returnIntent.putExtra("actionKey", 3);
        returnIntent.putExtra("geotask_to_delete_id", taskId);
        setResult(Activity.RESULT_OK, returnIntent);
        // Finishing here returns RESULT_OK with the deleted task id.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geotask);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Show the Up button in the action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // savedInstanceState is non-null when there is fragment state
        // saved from previous configurations of this activity
        // (e.g. when rotating the screen from portrait to landscape).
        // In this case, the fragment will automatically be re-added
        // to its container so we don't need to manually add it.
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.

            //arguments can be for add action or update action
            Bundle savedArguments = null;

            Intent receivedIntent = getIntent();
            if (receivedIntent != null) {
                //intent received from one of two buttons
                if (receivedIntent.hasExtra("add_geotask_key")) {
                    savedArguments = receivedIntent.getBundleExtra("add_geotask_key");
                } else if (receivedIntent.hasExtra("update_geotask_key")) {
                    savedArguments = receivedIntent.getBundleExtra("update_geotask_key");
                }
            }

            GeotaskDetailsFragment fragment = GeotaskDetailsFragment.newInstance(savedArguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.geotask_detail_container, fragment)
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_geotask, menu);
        return true;
    }
}
