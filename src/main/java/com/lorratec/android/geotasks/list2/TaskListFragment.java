/*
 * Shows all tasks in a list backed by a cursor loader over the provider's tasks URI, and sends
 * user actions outward: a row tap opens the detail activity for result, and the add button calls
 * back into the host activity. onCreateView inflates the layout, binds the views, then wires the
 * adapter and listeners. The loader starts in onResume, and its cursor is swapped into the
 * adapter. Results returned from the detail screen are shown as a short Snackbar.
 */
package com.lorratec.android.geotasks.list2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorratec.android.geotasks.MainActivity;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.constants.TaskColumns;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.list.GeoTaskCursorAdapter;

/**
 * All the GeotaskActivity -> TaskListFragment communication is made via Intent result RequestCode
 * 0 and ResultCode -1 with the result Intent and the "actionKey"
 * int value
 */
public class TaskListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final String TAG = TaskListFragment.class.getSimpleName();

    // Bindings
    GeoTaskCursorAdapter adapter;
    CoordinatorLayout coordinatorLayout;
    FloatingActionButton addButton;
    ListView taskList;
    TextView emptyView;

    /**
     * Set in onAttach from the host context; AddTaskClickListener reads it on every tap.
     */
    TaskListCallbacks listener;

    public static TaskListFragment newInstance(Bundle args) {
        TaskListFragment fragment = new TaskListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after bindViews, because every view used here comes from it. The adapter starts
     * without a cursor, so the empty view shows until onLoadFinished supplies data.
     */
    private void setupList() {
        taskList.setEmptyView(emptyView);
        adapter = new GeoTaskCursorAdapter(getActivity(), null, 0);
        taskList.setAdapter(adapter);
        taskList.setOnItemClickListener(new TaskItemClickListener(this));
        addButton.setOnClickListener(new AddTaskClickListener(this));
    }

    private void bindViews(View v) {
        taskList = (ListView) v.findViewById(R.id.task_list);
        addButton = (FloatingActionButton) v.findViewById(R.id.fab_action_add_geotask);
        emptyView = (TextView) v.findViewById(R.id.empty_list_view);
        coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.list_coordinator_layout);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Asks for the whole collection with no selection and no sort, so the provider passes
        // nulls through and imposes no ordering.
        return new CursorLoader(getActivity(), TaskContract.CONTENT_URI, TaskColumns.PROJECTION, null, null,
                null);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor when the loader's data is being reset.
        adapter.swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        adapter.swapCursor(data);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.w(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);

        // RequestCode 0 and ResultCode -1 are the requestCode and resultCode used for the
        // GeotaskActivity interaction on this class
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            // A missing actionKey gives -1, which matches no case, so no message appears. Keys 1,
            // 2 and 3 show the created, updated and deleted confirmations.
            int actionKey = data.getIntExtra("actionKey", -1);

            // @formatter:off
            switch (actionKey) {
                case 1:
                    Snackbar.make(coordinatorLayout, getString(R.string.task_created_confirmation_toast), Snackbar.LENGTH_SHORT ).show();
                    break;

                case 2:
                    Snackbar.make(coordinatorLayout, getString(R.string.task_updated_confirmation_toast), Snackbar.LENGTH_SHORT ).show();
                    break;

                case 3:
                    Snackbar.make(coordinatorLayout, getString(R.string.task_deleted_confirmation_toast), Snackbar.LENGTH_SHORT ).show();
                    break;
            }
            // @formatter:on
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Fails early with a clearer message when the host does not implement
            // TaskListCallbacks, since the add listener calls through this reference.
            listener = (TaskListCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement " + TaskListCallbacks.class
                    .getSimpleName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_list, container, false);

        // Assumes the host is MainActivity; any other host throws ClassCastException here.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.geotasker_toolbar_list_title);
        }

        bindViews(v);

        setupList();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // initLoader reuses an existing loader with id 0 instead of starting a new query, so
        // repeated resumes keep the current data; new rows arrive through the provider's change
        // notifications.
        getLoaderManager().initLoader(0, null, this);
    }
}
