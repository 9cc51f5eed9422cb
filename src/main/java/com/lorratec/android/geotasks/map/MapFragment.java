package com.lorratec.android.geotasks.map;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;
import uk.co.deanwild.materialshowcaseview.ShowcaseConfig;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLongClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lorratec.android.geotasks.R;
import com.lorratec.android.geotasks.constants.MapConstants;
import com.lorratec.android.geotasks.constants.TaskColumns;
import com.lorratec.android.geotasks.data.TaskContract;
import com.lorratec.android.geotasks.dialogs.DeleteTaskDialog;
import com.lorratec.android.geotasks.dialogs.LocationPermissionDialog;
import com.lorratec.android.geotasks.dialogs.LocationServicesDialog;
import com.lorratec.android.geotasks.model.Geotask;
import com.lorratec.android.geotasks.prefs.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Map screen showing saved geotasks as markers. A long press adds an unsaved selection, and
 * tapping a saved marker enters edit mode with its radius circle. The host activity must implement
 * DialogCallback, or onAttach throws.
 */
public class MapFragment extends Fragment implements LoaderCallbacks<Cursor>,
    ResultCallback, OnMapLongClickListener, OnMapClickListener, OnMarkerClickListener, OnMapReadyCallback{

  public static final String TAG = MapFragment.class.getSimpleName();

  /**
   * Static, so these flags outlive fragment instances. The location services dialog is auto-shown
   * at most once per process, and not at all after it was cancelled.
   */
  private static boolean locationDialogShown = false; // Default to false
  private static boolean locationDialogDismissed = false; // Default to false

  /**
   * Static: only the first map init in the process with no paused camera jumps to the last saved
   * location. Later inits restore a saved camera instead.
   */
  private static boolean centerOnUserPending = true;

  DialogCallback mCallback;

  /*********************************
     Maps fields
   *********************************/

  private CameraPosition mCameraPosition;
  private CameraPosition mTargetCameraPosition;

  // Marker: Remember the marker that has been selected
  Marker mSelectedMarker;

  // Maps: Keep track of the location that has been selected
  private LatLng mSelectedPosition;

  // Marker: Remember the marker being edited
  Marker mMarkerToEdit;

  // Store the position of the marker that needs to be updated
  private LatLng mMarkerToUpdatePosition;

  // Maps: Circle around marker to show the radius
  private Circle mRadiusCircle;

  // GeotaskDef data
  private ArrayList<Geotask> mGeotasks;
  /**
   * Keyed by LatLng equality, so lookups from marker positions need exact double matches. Two
   * tasks at identical coordinates keep only the last one loaded.
   */
  HashMap<LatLng, Geotask> mGeotaskPositions = new HashMap<>();

  /*********************************
   **** Map references   ********
   ****************/

  GoogleMap mGoogleMap;

  /*********************************
   **** UI elements   ****
   ********************************/

  private CoordinatorLayout mCoordinatorLayout;

  // Maps
  MapView mMapView;
  /**
   * Markers are drawn only once both the map is ready and loader data has arrived. Either can come
   * first, so each callback checks the other flag.
   */
  boolean mMapReady;
  private boolean dataLoaded = false;

  // Views
  private View mNoticeBar;
  private TextView mNoticeBarText;
  private View mLocationServicesNotice;

  // Buttons
  private FloatingActionButton mAddTaskButton;
  private FloatingActionButton mEditTaskButton;

  // Showcase
  boolean mShowingShowcase = false;

  // Dialogs
  private LocationServicesDialog mLocationServicesDialog;


  // Creates a marker options according to type
  private MarkerOptions createMarkerOptions(LatLng position, int type) {
    // Type 0 is the translucent selection marker and type 1 a saved task titled with its address.
    // Type 1 yields null for a position that is not a saved task, and any other type throws.
    MarkerOptions options;
    switch(type){
      case 0: // Selected position
        options = new MarkerOptions().position(position)
            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_blue_120))
            .alpha(0.4f);
        break;
      case 1: // Saved position
        if (mGeotaskPositions.get(position) != null) {
          options = new MarkerOptions().position(position)
              .title(mGeotaskPositions.get(position).getAddress())
              .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_map_marker_blue_120));
        } else {
          options = null;
        }
        break;
      default:
        throw new UnsupportedOperationException("Type of marker not recognized");
    }
    return options;
  }


  /*********************************
   **** Lifecycle methods  ********
   ********************************/

  public static MapFragment newInstance(Bundle args) {
    MapFragment fragment = new MapFragment();
    fragment.setArguments(args);
    return fragment;
  }

  private void bindViews(View v) {
    mCoordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.map_coordinator_layout);
    mNoticeBar = v.findViewById(R.id.notice_bar);
    mNoticeBarText = (TextView) v.findViewById(R.id.notice_bar_text);
    mLocationServicesNotice = v.findViewById(R.id.location_services_notice);
    mAddTaskButton = (FloatingActionButton) v.findViewById(R.id.fab_add_task);
    mEditTaskButton = (FloatingActionButton) v.findViewById(R.id.fab_edit_task);
    mMapView = (MapView) v.findViewById(R.id.map_view);
  }

  /**
   * Runs on every onMapReady, including the later ones from refreshMap and a permission grant.
   * Listeners are re-registered and markers redrawn each time. The location layer is skipped
   * during the showcase, and ShowcaseListener enables it afterwards.
   */
  private void initMap(GoogleMap map) {
    Log.i(TAG, "initMap");

    if (!mShowingShowcase) {
      enableMyLocation(map);
    }

    // Set the map type
    map.setMapType(AppPreferences.getMapType(getActivity()));
    map.setOnMapLongClickListener(this);
    map.setOnMapClickListener(this);
    map.setOnMarkerClickListener(this);

    map.getUiSettings().setMapToolbarEnabled(false);

    // Show the location services dialog when the location button is used while location is off
    map.setOnMyLocationButtonClickListener(new MyLocationListener(this));

    // Add markers from the data if available
    restoreMapData();

    // Update the notice bar and the fabs
    updateNoticeBar();

    // Camera priority: last saved location on first init, else the position saved on pause, else
    // the position stored in preferences.
    if (centerOnUserPending && mCameraPosition == null) {

      // Get the last saved location from SharedPreferences and navigate the camera to it
      LatLng lastLocation = AppPreferences.getLastLocation(getActivity());

      // Set zoom level according to first start up or not
      int zoom;
      // The default location means no real location was saved yet, so zoom 0 shows the whole
      // world; otherwise zoom 12 centres on it.
      if (lastLocation.equals(MapConstants.DEFAULT_LOCATION)) {
        // first start up: remove zoom level
        zoom = 0;
      } else {
        // restart up: set proper zoom level
        zoom = 12;
      }

      mTargetCameraPosition = CameraPosition.builder().target(lastLocation).zoom(zoom).build();

      //Move map camera to retrieved location
      map.moveCamera(CameraUpdateFactory.newCameraPosition(mTargetCameraPosition));

      // Flag restored
      centerOnUserPending = false;

    } else if (mCameraPosition != null) { // Restore the camera position saved on pause
      map.moveCamera(CameraUpdateFactory.newCameraPosition(mCameraPosition));
    } else {  // Restore the camera position saved in the preferences
      map.moveCamera(CameraUpdateFactory.newCameraPosition(AppPreferences.getCameraPosition(getActivity())));
    }
  }

  /*********************************
   **** Showcase methods  ********
   ********************************/

  // Setup actionbar showcase
  private void showShowcase(View v) {
    // The small view that is used to show the onboarding target on the map
    View smallTarget = v.findViewById(R.id.showcase_map_target_view_1);

    // The navigation drawer icon inside the actionbar
    View drawerIcon = AppPreferences.findToolbarNavigationView((Toolbar)
            getActivity().findViewById(R.id.toolbar));

    // Setup view effect
    final ShowcaseConfig settings = new ShowcaseConfig();
    settings.setMaskColor(ContextCompat.getColor(getActivity(), R.color.showcase_background_color));
    settings.setDelay(500L);

    // Prepare showcase views
    MaterialShowcaseView mapTargetShowcase = new MaterialShowcaseView.Builder(getActivity())
        .setTarget(smallTarget)
        .setTitleText(getString(R.string.showcase_title))
        .setContentText(getString(R.string.showcase_text_1))
        .setDismissText(getString(R.string.showcase_button_text))
        .setDismissOnTouch(true)
        .build();


    MaterialShowcaseView drawerIconShowcase = new MaterialShowcaseView.Builder(getActivity())
        .setTarget(drawerIcon)
        .setContentText(getString(R.string.showcase_text_2))
        .setDismissOnTouch(true)
        .setDismissText(getString(R.string.showcase_button_text))
        .setListener(new ShowcaseListener(this))
        .build();


    // Call one by one the showcase sets
    MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(getActivity());
    sequence.setConfig(settings);
    sequence.addSequenceItem(mapTargetShowcase);
    sequence.addSequenceItem(drawerIconShowcase);
    sequence.start();
  }

  /*********************************
   **** Map methods  ********
   *********************************/

  // Checks that permission is enabled & enables "my location" layer button
  @TargetApi(Build.VERSION_CODES.M)
  void enableMyLocation(GoogleMap map) {
    // From M on, location is a runtime permission. Without it the layer stays off, and the tag
    // check keeps repeated initMap calls from stacking explanation dialogs. Before M the
    // permission is granted at install.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      // Permission to access the location is missing.
      if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
          .ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
            && getFragmentManager().findFragmentByTag("locationPermissionDialogTag") == null) {

          // Show an explanation to the user
          LocationPermissionDialog.newInstance(null)
              .show(getFragmentManager(), "locationPermissionDialogTag");

        }
      } else {
        // Enable to show a blue location dot on the map
        map.setMyLocationEnabled(true);
      }
    } else {
      // Enable to show a blue location dot on the map
      map.setMyLocationEnabled(true);
    }
  }

  /**
   * Listeners and accessibility text are set once per view. getMapAsync later calls onMapReady.
   */
  private void setupViews() {
    mLocationServicesNotice.setOnClickListener(new LocationDialogListener(this));

    // Add the marker bottombar listener
    mAddTaskButton.setOnClickListener(new AddTaskClickListener(this));

    // Edit the selected marker
    mEditTaskButton.setOnClickListener(new EditTaskClickListener(this));

    // Initiate the map view
    mMapView.onCreate(null);
    mMapView.getMapAsync(this);


    // Set accessibility for fab
    mAddTaskButton.setContentDescription(getString(R.string.create_task_action_bar_title));
    mEditTaskButton.setContentDescription(getString(R.string.edit_task_action_bar_title));

    // Set accessibility for location services notice
    mLocationServicesNotice.setContentDescription(getString(R.string.location_services_disabled_notice));
  }

  /**
   * clear() drops every marker and circle, so the edit or selection marker is re-added and its
   * field reassigned. Edit state takes precedence over selection, matching what
   * onSaveInstanceState writes.
   */
  private void restoreMapData() {
    Log.i(TAG, "restoreMapData");
    if (mGoogleMap != null && dataLoaded) {
      mGoogleMap.clear();

      // Add marker for each saved geotask
      for (LatLng position : mGeotaskPositions.keySet()) {
        // Never null here, since every position is a key of mGeotaskPositions.
        mGoogleMap.addMarker(createMarkerOptions(position, 1));
      }

      if (mMarkerToUpdatePosition != null && mGeotaskPositions.get(mMarkerToUpdatePosition) != null) {

        // Show the edit marker
        mMarkerToEdit = mGoogleMap.addMarker(createMarkerOptions(mMarkerToUpdatePosition, 1));

        // Show the default infoWindow
        mMarkerToEdit.showInfoWindow();

        // Add circle for saved values if any
        int geofenceLineAndPrimaryColor = ContextCompat.getColor(getActivity(), R.color.primary_dark);
        // Radius is the task radius in meters. Stroke uses alpha 90/255 and fill 60/255 over the
        // RGB of primary_dark.
        if (mGeotaskPositions.get(mMarkerToEdit.getPosition()) != null) {
          mRadiusCircle = mGoogleMap.addCircle(new CircleOptions()
              .center(mMarkerToEdit.getPosition())
              .radius(mGeotaskPositions.get(mMarkerToEdit.getPosition()).getRadius())
              .strokeColor(Color.argb(90, Color.red(geofenceLineAndPrimaryColor),
                  Color.green(geofenceLineAndPrimaryColor),
                  Color.blue(geofenceLineAndPrimaryColor))) // Circle Edge color
              .fillColor(Color.argb(60, Color.red(geofenceLineAndPrimaryColor),
                  Color.green(geofenceLineAndPrimaryColor),
                  Color.blue(geofenceLineAndPrimaryColor)))); // Circle fill color
        }
      } else if (mSelectedPosition != null) {
        mSelectedMarker = mGoogleMap.addMarker(createMarkerOptions(mSelectedPosition, 0));
      }
    }
  }

  /***********  Location Services  ***********/

  // State
  final boolean isLocationEnabled() {
    // Also toggles the location notice as a side effect. A provider whose check throws counts as
    // disabled, so the result is true if either GPS or network is on.
    LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
    boolean gpsEnabled = false;
    boolean networkEnabled = false;

    try {
      gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    } catch (Exception ex) {ex.printStackTrace();}
    try {
      networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    } catch (Exception ex) {ex.printStackTrace();}

    if (!gpsEnabled && !networkEnabled) {
      setLocationNoticeVisible(true);
    } else {
      setLocationNoticeVisible(false);
    }

    return gpsEnabled || networkEnabled;
  }


  /**
   * The same dialog instance is reused. Setting the static flag stops checkLocationServices from
   * auto-showing it again. The notice click and the location button still call this directly.
   */
  final void showLocationServicesDialog() {
    // Show dialog
    if (mLocationServicesDialog == null) {
      mLocationServicesDialog = LocationServicesDialog.newInstance(null);
    }

    //Show location services dialog
    mLocationServicesDialog.show(getFragmentManager(), "location services dialog");

    // Set the flags
    locationDialogShown = true;
  }


  /***********  Data  ***********/

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {

    // Loads every task with every projected column, unfiltered and unsorted.
    return new CursorLoader(getActivity(), // Parent activity context
        TaskContract.CONTENT_URI,        // Table to query
        TaskColumns.PROJECTION,     // Projection to return
        null,            // No selection clause
        null,            // No selection arguments
        null             // Default sort order
    );
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    Log.i(TAG, "onLoadFinished");

    // Reset data structures
    mGeotaskPositions.clear();
    // mGeotasks is created in onCreateView, so this relies on onCreateView having run.
    mGeotasks.clear();

    if (data != null && data.moveToFirst()) {
      do {
        // Columns are read by index 1 to 9, so they must stay in the order of
        // TaskColumns.PROJECTION.
        String id = Long.toString(data.getLong(1));
        String name = data.getString(2);
        double lat = data.getDouble(3);
        double lon = data.getDouble(4);
        LatLng pos = new LatLng(lat, lon);
        double rad = data.getDouble(5);
        String notes = data.getString(6);
        int notificationType = data.getInt(7);
        long fromTime = data.getLong(8);
        long toTime = data.getLong(9);

        // Create the new geotask
        Geotask geotask = new Geotask(id, name, pos, rad, notes);
        geotask.setNotificationType(notificationType);
        geotask.setFromTime(fromTime);
        geotask.setToTime(toTime);

        // Add the geotask
        mGeotaskPositions.put(pos, geotask);

        //Add geofence to the list for monitoring
        mGeotasks.add(geotask);

      } while (data.moveToNext());

      // Back up the geofences
      AppPreferences.saveGeofences(getActivity(), mGeotasks);
    }

    Log.d(TAG, "Saved GeominderList: " + AppPreferences.getSavedGeofences(getActivity()));

    // Trigger geofence building
    Intent intent = new Intent("com.lorratec.android.geotasks.ACTION_RECEIVE_GEOFENCE");
    getActivity().sendBroadcast(intent);

    dataLoaded = true;

    // Start showing data
    if (mMapReady) {
      restoreMapData();
    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  // Called with the result of adding or removing geofences
  @Override
  public void onResult(Result result) {
    // Assumes only Status results are delivered to this callback.
    onGeofenceResult((Status) result);
  }

  // Handle the result of the adding/removing geofence operations
  public void onGeofenceResult(Status status) {

    if (status.isSuccess()) {

      Log.w(TAG, "onResult Geofences added");

    } else {
      Log.w(TAG, "onResult Geofence Error Status Code: "
          + status.getStatusCode());
    }
  }


  // Show/Hide Location notice bar
  public void setLocationNoticeVisible(boolean visible) {
    if (visible) {
      mLocationServicesNotice.setVisibility(View.VISIBLE);
    } else {
      mLocationServicesNotice.setVisibility(View.GONE);
    }

  }

  /**
   * Three states: edit (mMarkerToEdit set) wins over add (mSelectedMarker set), otherwise the bar
   * is hidden.
   */
  protected void updateNoticeBar() {
    Log.d(TAG, "updateNoticeBarOptions() mSelectedMarker: " + mSelectedMarker);
    Log.d(TAG, "updateNoticeBarOptions() mMarkerToEdit: " + mMarkerToEdit);

    //If a marker is selected change to edit mode, otherwise add mode, else the bar should not appear
    if (mMarkerToEdit != null) {

      //Set visibility
      mNoticeBar.setVisibility(View.VISIBLE);

      //Set the text for the edit mode
      mNoticeBarText.setText(R.string.edit_task_confirmation_text);

      // Fab edit
      mEditTaskButton.show();
      mAddTaskButton.hide();

    } else if (mSelectedMarker != null) {

      //Set visibility
      mNoticeBar.setVisibility(View.VISIBLE);

      //Set the text for the add mode
      mNoticeBarText.setText(R.string.add_task_confirmation_text);

      // Fab add
      mAddTaskButton.show();
      mEditTaskButton.hide();

    } else {
      mNoticeBar.setVisibility(View.GONE);

      // Fabs
      mAddTaskButton.hide();
      mEditTaskButton.hide();
    }

    // The activity may be gone if this runs after detach. Invalidating the menu lets
    // onPrepareOptionsMenu toggle the delete item.
    if(getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }

  }



  public void resetUi() {
    Log.i(TAG, "on resetUi");
    Log.w(TAG, "on resetUi isAdded: " + this.isAdded());
    Log.w(TAG, "on resetUi this.getId(): " + this.getId());
    Log.w(TAG, "on resetUi this.getTag();: " + this.getTag());

    // Check the fragment has been added to the activity
    if(this.isAdded()) {

      // Reset UI elements
      removeNonSavedMapElements();

      // Update fabs in action bar
      updateNoticeBar();

      // Reset loader for fresh data
      getLoaderManager().restartLoader(0, null, this);
    }
  }

  public void refreshMap() {
    // Re-running onMapReady reapplies the map type, listeners and markers.
    if(this.isAdded() && mMapView != null) {
      mMapView.getMapAsync(this);
    }
  }

  /**
   * Drops edit and selection state. The edit marker stays on the map because it belongs to a saved
   * task; only the circle and the unsaved selection marker are removed.
   */
  protected void removeNonSavedMapElements() {
    Log.i(TAG, "on removeNonSavedMapElements");
    //Remove all references to elements being displayed on the map
    mMarkerToUpdatePosition = null;
    mSelectedPosition = null;

    if (mMarkerToEdit != null) {
      mMarkerToEdit = null;
    }

    if (mRadiusCircle != null) {
      mRadiusCircle.remove();
      mRadiusCircle = null;
    }

    if (mSelectedMarker != null) {
      mSelectedMarker.remove();
      mSelectedMarker = null;
      Log.e(TAG, "mSelectedMarker removed");
    }

  }


  // Shows a snackbar with the result of the delete operation
  public void showTaskDeletedSnackbar() {
    if(this.isAdded()) {
      Snackbar.make(mCoordinatorLayout, getString(R.string.task_deleted_confirmation_toast),
          Snackbar.LENGTH_SHORT)
          .show();
    }
  }

  /*********************************
   **** [+] Lifecycle methods  ********
   ********************************/

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    Log.w(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode);
    // Request code 0 comes from the add and edit task screens. actionKey 1 means created, 2
    // updated and 3 deleted, and -1 (missing) shows nothing. resetUi runs for every result code,
    // including a cancel.
    switch(requestCode) {
      case 0:
        if (resultCode == Activity.RESULT_OK) {

          // Handle the result
          switch (data.getIntExtra("actionKey", -1)) {
            case 1:
              Snackbar.make(mCoordinatorLayout,
                  getString(R.string.task_created_confirmation_toast), Snackbar.LENGTH_SHORT)
                  .show();
              break;
            case 2:
              Snackbar.make(mCoordinatorLayout,
                  getString(R.string.task_updated_confirmation_toast), Snackbar.LENGTH_SHORT)
                  .show();
              break;
            case 3:
              Snackbar.make(mCoordinatorLayout,
                  getString(R.string.task_deleted_confirmation_toast), Snackbar.LENGTH_SHORT)
                  .show();
              break;

          }
        }

        // Reset the fragment
        resetUi();
        break;
    }
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // Verify that the host activity implements the callback interface
    try {
      // mCallback is used later by ShowcaseListener, so the type check is done up front at attach
      // time.
      mCallback = (DialogCallback) activity;
    } catch (ClassCastException e) {
      // The host activity does not implement the interface, throw exception
      throw new ClassCastException(activity.toString()
          + " must implement DialogCallback");
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    Log.i(TAG, "onAttach");
    Log.w(TAG, "onAttach this.getId(): " + this.getId());
    Log.w(TAG, "onAttach this.getTag();: " + this.getTag());
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Log.i(TAG, "onCreateView");
    final View v = inflater.inflate(R.layout.fragment_map, container, false);

    setHasOptionsMenu(true);

    mGeotasks = new ArrayList<>();

    // Check for showcase
    mShowingShowcase = AppPreferences.shouldShowIntroShowcase(getActivity());

    // Setup UI
    bindViews(v);
    setupViews();


    //Restore the data
    if (savedInstanceState != null) {
      // Only one key is ever written, and the edit position takes precedence.
      if (savedInstanceState.containsKey("marker_to_update_position")) {
        mMarkerToUpdatePosition = savedInstanceState.getParcelable("marker_to_update_position");

      } else if (savedInstanceState.containsKey("marker_selected_position")) {
        mSelectedPosition = savedInstanceState.getParcelable("marker_selected_position");

      } else {
        Log.d(TAG, "savedInstanceState != null but no data");
      }

    } else {
      Log.d(TAG, "No savedInstanceState");
    }

    // Runs after bindViews because the showcase looks up views from this layout.
    if (mShowingShowcase) {
      showShowcase(v);
    }

    return v;
  }

  @Override
  public void onDestroyView() {

    Log.i(TAG, "onDestroyView");

    //Remove all created layers
    removeNonSavedMapElements();

    if (mGoogleMap != null) {
      // From M on, setMyLocationEnabled throws SecurityException without the permission, so the
      // call is guarded.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        // Only touch the location layer when the permission is granted
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission
            .ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
          // Disable blue dot and location button
          mGoogleMap.setMyLocationEnabled(false);
        }
      } else {
        // Disable blue dot and location button
        mGoogleMap.setMyLocationEnabled(false);
      }

      // Remove listeners
      mGoogleMap.setOnMyLocationButtonClickListener(null);
      mGoogleMap.clear();
    }

    //Destroy mapview on fragment destroy
    mMapView.onDestroy();

    super.onDestroyView();
  }

  @Override
  public void onLowMemory() {
    super.onLowMemory();
    mMapView.onLowMemory();
  }

  @Override
  public void onMapClick(LatLng clickCoords) {
    // Clean up the currently selected marker if any
    removeNonSavedMapElements();
    updateNoticeBar();
  }

  @Override
  public void onMapLongClick(LatLng clickCoords) {

    // Remove the unsaved data on the map
    removeNonSavedMapElements();

    // A new selection replaces any unsaved one. The camera animates to zoom 14 over 1000 ms.
    mSelectedMarker = mGoogleMap.addMarker(createMarkerOptions(clickCoords, 0));

    // Save position
    mSelectedPosition = mSelectedMarker.getPosition();

    // Move camera to selected position
    mTargetCameraPosition = CameraPosition.builder().target(clickCoords).zoom(14).build();
    mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mTargetCameraPosition), 1000, null);

    // Update the UI elements to reflect the addition of a new location
    updateNoticeBar();

  }


  @Override
  public void onMapReady(GoogleMap googleMap) {
    Log.i(TAG, "onMapReady");

    // Set flag
    mMapReady = true;

    // Set the main map object
    mGoogleMap = googleMap;

    // Initiate the map
    initMap(mGoogleMap);
  }

  @Override
  public boolean onMarkerClick(Marker marker) {
    // Remove the unsaved data on the map
    removeNonSavedMapElements();

    // Check if the selected marker belongs to the already saved geofences
    if (mGeotaskPositions.get(marker.getPosition()) != null) {

      // Apply the selected marker as marker to edit
      mMarkerToEdit = marker;
      // Kept separately so restoreMapData can rebuild edit mode after clear() or recreation.
      mMarkerToUpdatePosition = mMarkerToEdit.getPosition();

      int geofenceLineAndPrimaryColor = ContextCompat.getColor(getActivity(), R.color.primary_dark);
      mRadiusCircle = mGoogleMap.addCircle(new CircleOptions()
          .center(mMarkerToEdit.getPosition())
          .radius(mGeotaskPositions.get(mMarkerToEdit.getPosition()).getRadius())
          .strokeColor(Color.argb(90, Color.red(geofenceLineAndPrimaryColor),
              Color.green(geofenceLineAndPrimaryColor),
              Color.blue(geofenceLineAndPrimaryColor))) // Circle Edge color
          .fillColor(Color.argb(60, Color.red(geofenceLineAndPrimaryColor),
              Color.green(geofenceLineAndPrimaryColor),
              Color.blue(geofenceLineAndPrimaryColor)))); // Circle fill color
    } else { // Currently selected marker
      // A marker with no saved task is removed from the map.
      marker.remove();
    }

    // Update UI
    updateNoticeBar();

    // False keeps the map's default handling: centring on the marker and showing its info window.
    return false; // Return false to show the default info window
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    Log.w(TAG, "onOptionsItemSelected mMarkerToEdit: " + mMarkerToEdit);
    if (id == R.id.action_delete) {
      Log.w(TAG, "onOptionsItemSelected(DELETE): mMarkerToEdit: " + mMarkerToEdit);

      if (mMarkerToEdit != null) {
        Log.w(TAG, "onOptionsItemSelected(DELETE): mGeotaskPositions.get(" +
            "mMarkerToEdit.getPosition()).getId(): " + mGeotaskPositions.get(mMarkerToEdit
            .getPosition()).getId());

        Log.w(TAG, "DELETE ACTION activated");

        // Show delete dialog
        Bundle bundle = new Bundle();
        // The task id is found via the edit marker's position, which must still be a saved key.
        bundle.putString("task_id", mGeotaskPositions.get
            (mMarkerToEdit
            .getPosition()).getId());
        DeleteTaskDialog deleteTaskDialog = DeleteTaskDialog.newInstance(bundle);
        deleteTaskDialog.show(getFragmentManager(), "deleteDialogTag");
      }

      // The delete item is consumed even when nothing is being edited.
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onPause() {

    // Save the current camera position before the activity pauses
    saveCameraPosition(getActivity());

    mMapView.onPause();
    super.onPause();
  }


  @Override
  public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);

    Log.i(TAG, "onPrepareOptionsMenu mMarkerToEdit: " + mMarkerToEdit);
    if (mMarkerToEdit != null) {
      menu.findItem(R.id.action_delete).setVisible(true);
    } else {
      menu.findItem(R.id.action_delete).setVisible(false);
    }
  }


  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                         int[] grantResults) {
    switch (requestCode) {
      // An empty grantResults means the request was cancelled. On a grant, getMapAsync re-runs
      // initMap, which now enables the location layer.
      case 0: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

          // permission was granted
          mMapView.getMapAsync(this);

        }
        break;
      }
    }
  }

  @Override
  public void onResume() {
    Log.i(TAG, "onResume");

    mMapView.onResume();

    // The map type preference may have changed while paused.
    if (mGoogleMap != null) {
      // This will cause the map to reload to the last known map type from saved preferences
      mGoogleMap.setMapType(AppPreferences.getMapType(getActivity()));
    }

    // Reload the data
    getLoaderManager().initLoader(0, null, this);

    // Check location services only when the showcase is not showing
    if (!mShowingShowcase) {
      // During the showcase this is deferred until ShowcaseListener finishes it.
      checkLocationServices();
    }

    updateNoticeBar();

    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    Log.i(TAG, "onSaveInstanceState");
    mMapView.onSaveInstanceState(outState);

    // Save data on the map in the bundle
    // Save the marker to update
    if (mMarkerToEdit != null) {
      // LatLng is Parcelable. Only the position is kept; markers are rebuilt in restoreMapData.
      outState.putParcelable("marker_to_update_position", mMarkerToEdit.getPosition());
    } else if (mSelectedMarker != null) { // Save the new position if any

      outState.putParcelable("marker_selected_position", mSelectedMarker
          .getPosition());
    }

    super.onSaveInstanceState(outState);
  }

  /**
   * isLocationEnabled already toggles the notice. The dialog auto-shows only if it has neither
   * been shown nor cancelled in this process.
   */
  public void checkLocationServices() {
    // Check for location enabled and show an app blocking dialog if neither GPS or Network are
    // enabled
        if (!isLocationEnabled()) {
          // Updates the notice bar
          setLocationNoticeVisible(true);

          // Show the dialog unless it was dismissed or already shown
          if (mLocationServicesDialog != null) {
            // Copies the cancel state into the static flag so it survives new instances.
            locationDialogDismissed = mLocationServicesDialog.isCancelled();
          }
          if (!locationDialogDismissed && !locationDialogShown) {
            showLocationServicesDialog();
          }
        } else { // Location is enabled
          setLocationNoticeVisible(false);
        }
  }

  // Saves the current position of the map both to local reference & to shared preferences
  public void saveCameraPosition(Context context) {
    // Skipped before the map is ready or when there is no context.
    if (mGoogleMap != null && context != null) {
      mCameraPosition = mGoogleMap.getCameraPosition();
      AppPreferences.saveCameraPosition(context, mCameraPosition.target, mCameraPosition.zoom);
    }
  }

  /**
   * Targets zoom 12. If the map is not ready, the target is only stored: the camera does not move
   * and the last location is not saved.
   */
  public void moveCameraToLocation(Location location, boolean animate) {

    //Check fragment has been added to the activity
    if(this.isAdded()) {
      double latitude = location.getLatitude();
      double longitude = location.getLongitude();
      LatLng ll = new LatLng(latitude, longitude);

      // Create the target camera position
      mTargetCameraPosition = CameraPosition.builder().target(ll).zoom(12f).build();

      // Check the map is ready
      if (mMapReady) {
        if (animate) {
          // Animates over 3000 ms.
          mGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(mTargetCameraPosition), 3000, null);
        } else {
          mGoogleMap.moveCamera(CameraUpdateFactory.newCameraPosition(mTargetCameraPosition));
        }

        // Save the new last location
        AppPreferences.saveLastLocation(getActivity(), ll);
      }
    }
  }
}
