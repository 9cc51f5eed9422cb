package com.lorratec.android.geotasks.geotask_details;

import android.content.Context;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.constants.TaskColumns;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.dialogs.DeleteTaskDialog;
import com.lorratec.android.geotasks.prefs.AppPreferences;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Set;

/**
 * Screen for creating or editing one geotask. An add_geotask_key argument selects create mode and
 * update_geotask_key selects edit mode. With no arguments it is edit mode, and the task ID comes
 * from the activity intent's URI. The instance is retained across configuration changes, so its
 * fields outlive its views.
 */
public class GeotaskDetailsFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String TAG = GeotaskDetailsFragment.class.getSimpleName();

    /**
     * This is the only ID onCreateLoader answers; any other ID gets null.
     */
    private static final int TASK_LOADER_ID = 1;

    LatLng location;
    /**
     * Radius in meters, from 200 to 3000. The seek bar sets it as progress × 10 + 200.
     */
    double radius;
    /**
     * In create mode this is the current time in milliseconds as a decimal string; in edit mode it
     * is the loaded task's ID. It is used both as the task_id column and in the content URI.
     */
    String taskId;

    boolean editMode;

    /**
     * 0 means notify every time, 1 on one date, and 2 between two dates. onLoadFinished uses the
     * same numbers as spinner positions.
     */
    int notificationType;

    TextInputEditText titleInput;
    TextInputEditText notesInput;
    TextView radiusDisplay;
    private SeekBar radiusSeekBar;
    private FloatingActionButton fab;
    private AppCompatSpinner notificationSpinner;

    private CoordinatorLayout coordinatorLayout;

    private DatePickerDialog onDatePicker;
    private DatePickerDialog fromDatePicker;
    DatePickerDialog toDatePicker;

    Calendar onDateCalendar;
    Calendar fromDateCalendar;
    Calendar toDateCalendar;
    SimpleDateFormat dateFormat;
    EditText onDateEdit;
    EditText fromDateEdit;
    EditText toDateEdit;
    private View customDatesView;
    // Set when the user alters the task's parameters. If so, the task is
    // removed from the notify-enter preferences when it is saved.
    boolean userTouched = false;

    // Set once the task's data has been loaded, so the loaded data is not applied again
    private boolean dataLoaded = false;

    /**
     * Takes a bundle and returns a new instance of {@link GeotaskDetailsFragment}
     */
    public static GeotaskDetailsFragment newInstance(Bundle extras) {
        GeotaskDetailsFragment fragment = new GeotaskDetailsFragment();
        // onCreateView reads the bundle: add_geotask_key holds a LatLng and update_geotask_key
        // holds a task ID string.
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Converts meters to miles
     */
    public static double metersToMiles(double meters) {
        // Uses 1600 meters per mile, so 3200 m gives 2.0.
        return meters / 1600;
    }

    /**
     * Sets up views and their initial values
     */
    private void setUpViews() {

        // We don't want notesInput EditText expanding horizontally
        notesInput.setHorizontallyScrolling(false);
        notesInput.setMaxLines(10);

        // Initialize radius and radiusDisplay text view
        radius  = 200.0;
        // The unit choice is read once here and handed to the seek bar listener, so both places
        // format the label the same way. The starting 200 m matches progress 0.
        boolean useMiles = AppPreferences.useImperialUnits(getActivity());
        if (useMiles) {
            // The miles string takes two values: the radius in meters and the same radius in
            // miles.
            radiusDisplay.setText(String.format(getString(R.string.geotasker_radius_value_with_miles), radius, metersToMiles(radius)));
        } else {
            radiusDisplay.setText(getString(R.string.geotasker_radius_value, radius));
        }

        // Setup seekbar to adjust radius of geofence
        radiusSeekBar.setMax(280);
        // A max of 280 gives 200 to 3000 m in 10 m steps, since 280 × 10 + 200 = 3000.
        radiusSeekBar.setOnSeekBarChangeListener(new RadiusSeekBarListener(this, useMiles));



        titleInput.setOnFocusChangeListener(new TitleFocusListener(this));
        notesInput.setOnFocusChangeListener(new NotesFocusListener(this));

        final int color = ContextCompat.getColor(getActivity(), R.color.primary_dark);
        ContextCompat.getDrawable(getActivity(), R.drawable.ic_notifications_black_24dp).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // onItemSelected matches items by text and onLoadFinished selects them by position. The
        // array entries must therefore equal the every-time, on-date and custom strings, in that
        // order.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.notification_time_options, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        notificationSpinner.setAdapter(adapter);
        notificationSpinner.setOnItemSelectedListener(this);

        // Locale.US keeps formatted dates independent of the device locale. This must be set
        // before initDates, which formats with it.
        dateFormat = new SimpleDateFormat(getString(R.string.default_date_format), Locale.US);
        initDates();

        fab.setOnClickListener(new SaveGeotaskClickListener(this));
        fab.setContentDescription(getString(R.string.fab_create_task_content_description));
    }

    /**
     * Helper method to remove geofence from shared preferences
     */
    void removeTaskFromPreferences(Context context, String taskId) {
        // The edited set is written back; an ID not in the set leaves it unchanged.
        Set<String> notifyEnterTaskIds = AppPreferences.getNotifyEnterGeofences(context);
        notifyEnterTaskIds.remove(taskId);
        AppPreferences.saveNotifyEnterGeofences(context, notifyEnterTaskIds);
    }

    /**
     * Helper method to find and assign view objects
     */
    private void bindViews(View rootView) {
        coordinatorLayout = (CoordinatorLayout) rootView.findViewById(R.id.geotask_coordinator_layout);
        titleInput = (TextInputEditText) rootView.findViewById(R.id.task_title);
        radiusDisplay = (TextView) rootView.findViewById(R.id.radius_display_value);
        radiusSeekBar = (SeekBar) rootView.findViewById(R.id.radius_seekBar);
        notesInput = (TextInputEditText) rootView.findViewById(R.id.task_notes);
        fab = (FloatingActionButton) rootView.findViewById(R.id.fab_create_task);
        onDateEdit = (EditText) rootView.findViewById(R.id.notification_on_date_edit_text);
        fromDateEdit = (EditText) rootView.findViewById(R.id.notification_from_date_edit_text);
        toDateEdit = (EditText) rootView.findViewById(R.id.notification_to_date_edit_text);
        customDatesView = rootView.findViewById(R.id.notification_custom_dates_view);
        notificationSpinner = (AppCompatSpinner) rootView.findViewById(R.id.notification_time_spinner);
    }

    /**
     * Sets the calendars for the task's onDate, from and until dates,
     * fills the date fields with them and creates the date pickers
     */
    private void setDateCalendars(Calendar onDateCalendar, Calendar fromDateCalendar, Calendar toDateCalendar) {

        // The pickers are recreated below, so they always open on these dates.
        this.onDateCalendar = onDateCalendar;
        this.fromDateCalendar = fromDateCalendar;
        this.toDateCalendar = toDateCalendar;

        onDateEdit.setText(dateFormat.format(this.onDateCalendar.getTime()));
        fromDateEdit.setText(dateFormat.format(this.fromDateCalendar.getTime()));
        toDateEdit.setText(dateFormat.format(this.toDateCalendar.getTime()));

        onDatePicker = DatePickerDialog.newInstance(new OnDateCalendarSetListener(this), onDateCalendar.get(Calendar.YEAR), onDateCalendar.get(Calendar.MONTH), onDateCalendar.get(Calendar.DAY_OF_MONTH));
        onDatePicker.setMinDate(Calendar.getInstance());
        onDatePicker.setThemeDark(false);

        fromDatePicker = DatePickerDialog.newInstance(new FromDateSetListener(this), fromDateCalendar.get(Calendar.YEAR), fromDateCalendar.get(Calendar.MONTH), fromDateCalendar.get(Calendar.DAY_OF_MONTH));
        fromDatePicker.setMinDate(Calendar.getInstance());
        fromDatePicker.setThemeDark(false);

        toDatePicker = DatePickerDialog.newInstance(new ToDateSetListener(this), toDateCalendar.get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH), toDateCalendar.get(Calendar.DAY_OF_MONTH));
        toDatePicker.setMinDate(fromDateCalendar);
        toDatePicker.setThemeDark(false);

        // Retained so that an open picker survives a configuration change.
        onDatePicker.setRetainInstance(true);
        fromDatePicker.setRetainInstance(true);
        toDatePicker.setRetainInstance(true);
    }

    private void updateActionBarTitle(boolean editMode) {

        // Get the activity's action bar and sets its title
        String actionBarTitle = editMode ?
                getString(R.string.edit_task_action_bar_title) : getString(R.string.create_task_action_bar_title);

        // The title is set only when the activity has an action bar.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(actionBarTitle);
        }


    }

    private void clearViews() {
        // Because the fragment instance is retained, it must not hold views from a destroyed
        // layout. Every field bound in bindViews is cleared here.
        coordinatorLayout = null;
        titleInput = null;
        radiusDisplay = null;
        radiusSeekBar = null;
        notesInput = null;
        fab = null;
        onDateEdit = null;
        fromDateEdit = null;
        toDateEdit = null;
        customDatesView = null;
        notificationSpinner = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView");

        // Layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_geotask, container, false);

        // Enable Action bar menu attached to this fragment
        setHasOptionsMenu(true);

        // Calendars, taskId and dataLoaded survive rotation, while this method rebuilds the views
        // each time.
        setRetainInstance(true);
        // Reset on every view creation and set again below from the arguments or the intent.
        editMode = false;

        bindViews(rootView);
        setUpViews();

        Bundle args = getArguments();

        // Without arguments, the task to edit is taken from the parent activity's intent
        if (args == null) {

            // If anything in this block throws, editMode stays false and the screen acts as create
            // mode.
            try {
                // Retrieve task ID from enclosing activity's intent
                taskId = TaskContract.getTaskIdFromUri(getActivity().getIntent().getData());

                getLoaderManager().initLoader(TASK_LOADER_ID, null,this);
                editMode = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With arguments, their keys tell whether a task is created or edited
        else {

            // Create mode
            if (args.containsKey("add_geotask_key")) {
                // Retrieve the location passed in the arguments
                location = args.getParcelable("add_geotask_key");

                // Set the geotask ID used to insert geotask into database
                taskId = Long.toString(Calendar.getInstance().getTime().getTime());
            }
            // else we're in edit mode
            else if (args.containsKey("update_geotask_key")) {
                taskId = args.getString("update_geotask_key");

                // Load the task from the database
                getLoaderManager().restartLoader(TASK_LOADER_ID, null, this);
                editMode = true;
            }

        }

        // Disable floating hint labels for EditText if in edit mode
        if (editMode) {
            TextInputLayout labelTextInput = (TextInputLayout) rootView.findViewById(R.id.input_layout_task_title);
            labelTextInput.setHintAnimationEnabled(false);
            labelTextInput = (TextInputLayout) rootView.findViewById(R.id.input_layout_task_notes);
            labelTextInput.setHintAnimationEnabled(false);
        }

        // Adjust action bar title based on whether user creating geotask or editing an existing one
        updateActionBarTitle(editMode);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Clear references to views
        clearViews();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
        // Refills the date texts and rebuilds the pickers from the current calendars on every
        // resume.
        setDateCalendars(onDateCalendar, fromDateCalendar, toDateCalendar);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.w(TAG, "onStop called");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Set up dialog fragment to confirm that user wants to delete task
        if (id == R.id.action_delete) {

            Bundle bundle = new Bundle();
            // In create mode this would be the unsaved time-based ID, but onPrepareOptionsMenu
            // hides delete then.
            bundle.putString("task_id", taskId);
            DeleteTaskDialog deleteTaskDialog = DeleteTaskDialog.newInstance(bundle);
            deleteTaskDialog.show(getFragmentManager(), "deleteDialogTag");

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Log.d(TAG, "onPrepareOptionsMenu menu: " + menu);

        // Only adjust the delete item while the fragment is not hidden
        if (!isHidden()) {

            // Delete is only shown in edit mode
            if (!editMode) {
                // onCreateOptionsMenu inflates nothing here, so action_delete must already be in
                // the menu or findItem returns null.
                menu.findItem(R.id.action_delete).setVisible(false);
            } else {
                menu.findItem(R.id.action_delete).setVisible(true);
            }
        }
    }

    // Initializes the onDate, fromDate and untilDate fields with current dates, keeping those that
    // the retained instance already holds after a rotation
    private void initDates() {

        // The same today object goes to both the on date and the from date. The date listeners
        // therefore assign new calendars instead of mutating these.
        Calendar today = Calendar.getInstance(); // get todays date
        Calendar todayPlusFiveDays = Calendar.getInstance();
        todayPlusFiveDays.add(Calendar.DAY_OF_MONTH, 5);

        if (onDateCalendar == null) {
            onDateCalendar = today;
        }

        if (fromDateCalendar == null) {
            fromDateCalendar = today;
        }

        if (toDateCalendar == null) {
            toDateCalendar = todayPlusFiveDays;
        }

        // TYPE_NULL and no focus keep the keyboard closed; these fields change only through the
        // pickers opened in onClick.
        onDateEdit.setInputType(InputType.TYPE_NULL);
        fromDateEdit.setInputType(InputType.TYPE_NULL);
        toDateEdit.setInputType(InputType.TYPE_NULL);

        onDateEdit.setFocusable(false);
        fromDateEdit.setFocusable(false);
        toDateEdit.setFocusable(false);

        onDateEdit.setOnClickListener(this);
        fromDateEdit.setOnClickListener(this);
        toDateEdit.setOnClickListener(this);

        setDateCalendars(onDateCalendar, fromDateCalendar, toDateCalendar);
    }

    /**
     * Hides keyboard when either the title or notes input fields lose focus
     */
    final void hideKeyboard(View view) {
        // The keyboard is hidden for the whole content window, whichever field lost focus.
        InputMethodManager imm =
                (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
    }

    /**
     * Returns a new loader for the given ID, or null if the ID is not the task loader's.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle bundle) {

        switch (loaderId) {

            // Queries the task with the current task ID
            // and the columns listed in TaskColumns#PROJECTION
            case TASK_LOADER_ID:

                // The task ID is in the URI path, so no selection clause is needed.
                Uri taskUri = TaskContract.buildTaskUriWithPath(taskId);

                // Returns a new CursorLoader
                return new CursorLoader(
                        getActivity(),          // Parent activity context
                        taskUri,                // Task to query
                        TaskColumns.PROJECTION, // Columns to return
                        null,                   // No selection clause
                        null,                   // No selection arguments
                        null                    // Default sort order
                );

            default:
                // An invalid ID was passed
                return null;
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        Log.w(TAG, "onLoadFinished");

        // Move to the first row in the Cursor and check that there's data in the cursor
        if (cursor != null && cursor.moveToFirst()) {

            // Loaded values are applied once per fragment instance, so later deliveries, such as
            // after the views are rebuilt, don't overwrite the user's edits.
            if (!dataLoaded) {
                Log.e(TAG, "onLoadFinished mDataLoaded: " + dataLoaded);
                // Column indexes follow TaskColumns.PROJECTION, the projection passed to the
                // loader.
                titleInput.setText(cursor.getString(2));
                location = new LatLng(cursor.getDouble(3), cursor.getDouble(4));
                // This inverts the seek bar mapping: 500 m gives progress 30. setProgress also
                // runs the seek bar listener, which sets radius and its label but not userTouched.
                radiusSeekBar.setProgress((cursor.getInt(5)-200)/10);
                notesInput.setText(cursor.getString(6));
                notificationType = cursor.getInt(7);

                // For type 1 only the from date is read; the saved to date is that date plus one
                // day.
                long fromDateLong = cursor.getLong(8);
                long toDateLong = cursor.getLong(9);

                Calendar today = Calendar.getInstance();
                Calendar todayPlusFiveDays = Calendar.getInstance();
                todayPlusFiveDays.add(Calendar.DAY_OF_MONTH, 5);

                // 1: notify on a date, 2: notify between custom dates
                if (notificationType == 1) {
                    // The selection also fires onItemSelected, which sets notificationType and
                    // field visibility again.
                    notificationSpinner.setSelection(1);
                    onDateCalendar.setTimeInMillis(fromDateLong);
                    onDateEdit.setText(dateFormat.format(onDateCalendar.getTime()));

                    setDateCalendars(onDateCalendar, today, todayPlusFiveDays);
                } else if (notificationType == 2) {
                    notificationSpinner.setSelection(2);
                    fromDateCalendar.setTimeInMillis(fromDateLong);
                    toDateCalendar.setTimeInMillis(toDateLong);
                    fromDateEdit.setText(dateFormat.format(fromDateCalendar.getTime()));
                    toDateEdit.setText(dateFormat.format(toDateCalendar.getTime()));

                    setDateCalendars(today, fromDateCalendar, toDateCalendar);
                } else {
                    notificationSpinner.setSelection(0);
                }

                dataLoaded = true;
            }
        }

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View view) {

        if (view == fromDateEdit) {
            fromDatePicker.show(getActivity().getFragmentManager(), "datePickDialogTag");
        } else if (view == toDateEdit) {
            toDatePicker.show(getActivity().getFragmentManager(), "datePickDialogTag");
        } else if (view == onDateEdit) {
            onDatePicker.show(getActivity().getFragmentManager(), "datePickDialogTag");
        }

        // Any date field click counts as a change, even if the picker is then dismissed.
        userTouched = true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemSelected parent.getItemAtPosition(pos): " + parent.getItemAtPosition(position));

        // Items are matched by text, so an item equal to none of these strings leaves
        // notificationType and visibility unchanged.
        if (parent.getItemAtPosition(position).equals(getString(R.string.pref_notification_everytime))) {
            notificationType = 0;
            onDateEdit.setVisibility(View.GONE);
            customDatesView.setVisibility(View.GONE);
        } else if (parent.getItemAtPosition(position).equals(getString(R.string.pref_notification_on_date))) {
            notificationType = 1;
            onDateEdit.setVisibility(View.VISIBLE);
            customDatesView.setVisibility(View.GONE);
        } else if (parent.getItemAtPosition(position).equals(getString(R.string.pref_notification_custom))) {
            notificationType = 2;
            customDatesView.setVisibility(View.VISIBLE);
            onDateEdit.setVisibility(View.GONE);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
