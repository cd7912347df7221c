/*
 * Shows traffic reports on a Google map as clustered markers and starts the report, bookmark,
 * survey, news and follow-me flows from its buttons. getReports either starts a GetReportsRequest,
 * whose getReportsUpdated or getReportsFailed callback calls getReports(false) again, or copies
 * saved reports into viewModel.reports and runs DynamicallyAddMarkerTask. That task loads only the
 * reports inside the visible region into the cluster manager. Location work goes through two
 * LocationHandler instances, and each answer is routed by request code in onLocationResult and
 * onFailedRequest. Permission and device-setting outcomes come back through
 * onRequestPermissionsResult and onActivityResult, which retry the same lookup. The zoomed and
 * follow flags live in the App singleton, and setUpCluster must run in onMapReady before any
 * marker task or camera-idle event uses the cluster manager.
 */
package com.welvarix.trafik.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.clustering.ClusterManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationPermissionCallback;
import com.welvarix.trafik.location.LocationRequestCallback;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.EventUpdateList;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.model.NFCEvent;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportClusterItem;
import com.welvarix.trafik.model.ReportClusterRenderer;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.storage.LastUpdatedUtil;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.BookmarkLocationsActivity;
import com.welvarix.trafik.view.activitiy.FilterActivity;
import com.welvarix.trafik.view.activitiy.NewsActivity;
import com.welvarix.trafik.view.activitiy.QuickReportActivity;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.view.activitiy.RoadConditionsActivity;
import com.welvarix.trafik.view.survey.SurveyGettingStartedActivity;
import com.welvarix.trafik.viewmodel.ReportsMapViewModel;
import com.welvarix.trafik.volley.GetReportsRequest;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Map, cluster, camera, Volley and location callbacks all land on this one fragment. The
 * GoogleApiClient callbacks and several map listeners have empty bodies. Once setUpCluster has
 * run, marker clicks go to the cluster manager instead of onMarkerClick.
 */
public class ReportsMapFragment extends Fragment implements
        GoogleMap.OnMarkerClickListener,
        GoogleMap.OnMapLongClickListener,
        ClusterManager.OnClusterItemClickListener<ReportClusterItem>,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        OnMapReadyCallback,
        GetReportsRequest.VolleyCallback,
        GoogleMap.OnCameraMoveCanceledListener,
        GoogleMap.OnCameraMoveStartedListener,
        GoogleMap.OnCameraMoveListener,
        GoogleMap.OnCameraIdleListener,
        LocationRequestCallback {

    /**
     * Request codes for startActivityForResult. Other codes used here are literals: 1001 report
     * screen and 1002 report details; location lookups use LocationHandler.RequestCodes.
     */
    public static final int FILTER_ACTIVITY = 2001;
    public static final int SUBMIT_REPORT_ACTIVITY = 2002;
    /**
     * A MapView only works if the host forwards its lifecycle, so onCreate, onResume, onPause,
     * onDestroy and onLowMemory each pass the call on to this view.
     */
    MapView mapView;
    FloatingActionButton floatingAction;
    FloatingActionButton fabSurvey;
    FloatingActionButton floatingActionBookmarkLocation;
    FloatingActionButton floatingActionNews;
    /**
     * Null until onMapReady runs, and it stays null when Play Services are missing. The refresh
     * and position click handlers, getReports and setMapLocationPostPermission check it for null
     * before use.
     */
    GoogleMap googleMap;
    ReportController reportController;
    /**
     * Created in setUpCluster from onMapReady. Each DynamicallyAddMarkerTask empties it and
     * refills it with the reports in view.
     */
    private ClusterManager<ReportClusterItem> mClusterManager;
    ImageView imageViewRefresh;
    ImageView imageLocation;
    ProgressBar progressBar;
    LinearLayout layoutPosition;
    LinearLayout layoutRefresh;
    /**
     * Serves one-shot lookups (camera, report, bookmark) and the permission check behind the blue
     * location dot. Continuous following uses locationHandlerFollow, so stopping one instance's
     * updates leaves the other's alone.
     */
    LocationHandler locationHandler;
    private LocationHandler locationHandlerFollow;

    /**
     * Holds the reports list, user, app configuration, Play Services status and update flag.
     * ViewModelProviders keeps one instance per fragment across configuration changes.
     */
    ReportsMapViewModel viewModel;

    /**
     * Progress dialog for the current one-shot lookup. Its dismiss listener stops locationHandler
     * updates, so dismissing it, whether by the user, a result, onPause or onDestroy, also ends
     * the lookup.
     */
    MaterialDialog materialDialog;
    /**
     * Pending NFC layer choice. Its valid flag is true until actionStartReport copies the layers
     * into a report, which keeps one scan from filling more than one report.
     */
    NFCEvent nfcEvent;

    /**
     * Updated with each location that updateLocationOnMap(Location) receives.
     */
    private LatLng currentLocation;
    private static final String TAG = "ReportsMapFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_SECTION_NUMBER = "section_number";

    long different = 300;

    public static ReportsMapFragment newInstance(String param1, String param2) {
        ReportsMapFragment fragment = new ReportsMapFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static ReportsMapFragment newInstance() {
        ReportsMapFragment fragment = new ReportsMapFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public ReportsMapFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        // Maps must be initialized before CameraUpdateFactory and related factories are used, and
        // onMapReady relies on CameraUpdateFactory.
        MapsInitializer.initialize(getActivity().getApplicationContext());
        mapView = rootView.findViewById(R.id.map);

        floatingAction = rootView.findViewById(R.id.floatingAction);
        fabSurvey = rootView.findViewById(R.id.floatingActionSurvey);
        floatingActionBookmarkLocation = rootView.findViewById(R.id.floatingActionBookmarkLocation);
        floatingActionNews = rootView.findViewById(R.id.floatingActionNews);
        layoutPosition = rootView.findViewById(R.id.layoutPosition);
        layoutRefresh = rootView.findViewById(R.id.layoutRefresh);
        imageViewRefresh = rootView.findViewById(R.id.imageViewRefresh);
        imageLocation = rootView.findViewById(R.id.imageLocation);
        progressBar = rootView.findViewById(R.id.progressBar);

        viewModel = ViewModelProviders.of(this).get(ReportsMapViewModel.class);
        setHasOptionsMenu(true);

        locationHandler = new LocationHandler(getActivity());
        locationHandlerFollow = new LocationHandler(getActivity());
        reportController = new ReportController();

        // MapView.onCreate has to receive the saved state before getMapAsync is called on it.
        mapView.onCreate(savedInstanceState);

        // The map is requested only when this status is SUCCESS. Otherwise a toast is shown,
        // onMapReady never runs and googleMap stays null.
        viewModel.status = GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity());

        if (mapView != null && viewModel.status == ConnectionResult.SUCCESS) { // Google Play Services are available
            mapView.getMapAsync(this);
        } else { // Google Play Services are not available
            Toast.makeText(getActivity(), getResources().getString(R.string.play_services_not_installed), Toast.LENGTH_LONG).show();
        }

        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.reports));
        setHasOptionsMenu(true);

        floatingAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixPanelLog.reportAction(getActivity(), LogAction.ADD_REPORT_BUTTON, "Report: Look for report location");
                performReportAction();
            }
        });

        fabSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MixPanelLog.reportAction(getActivity(), LogAction.SURVEY_MAP_BUTTON, "Survey: Started from MAP");
                Intent intent = new Intent(getContext(), SurveyGettingStartedActivity.class);
                startActivity(intent);
            }
        });

        floatingActionBookmarkLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                geLocationForBookmark();
            }
        });

        floatingActionNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleNewsAction();
            }
        });

        viewModel.isUpdate = true;

        layoutPosition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (googleMap != null) {
                    handleFollowUserOnMap();
                }
            }
        });

        layoutRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getReports(true);
            }
        });

        Log.d(TAG, "ReportsMapFragment created");

        // Registers on the Otto bus so nfcEvent receives posted NFCEvent objects. onDestroy
        // unregisters it.
        App.getEventBus().register(this);

        // This call runs before the map is ready. If saved reports are used, googleMap is null, so
        // only the list is filled, and markers appear later from onMapReady and onCameraIdle.
        getReports(false);

        // The survey button starts hidden in the layout state set here. It is shown only when the
        // configuration allows the survey for this user and the stored preference has not hidden
        // it.
        if (viewModel.appConfiguration.isShowSASurvey(viewModel.user) && !ValueUtil
                .isSurveyButtonHidden(getContext())) {
            fabSurvey.setVisibility(View.VISIBLE);
        }

        setupNewsButton();

        return rootView;
    }

    public void setupNewsButton() {
        // The observer is tied to this fragment's lifecycle, so LiveData delivers changes only
        // while the fragment is started and drops the observer when it is destroyed.
        viewModel.isShowNewsBtn().observe(this, state -> {

            if (state) {
                floatingActionNews.setVisibility(View.VISIBLE);
            } else {
                floatingActionNews.setVisibility(View.GONE);
            }
        });
    }


    public void onButtonPressed(Uri uri) {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        // Order matters here: store the map, turn on the location dot, set the starting camera and
        // listeners, and reset the zoomed flag. Then ask for the user's position, build the
        // cluster manager and load reports.
        this.googleMap = googleMap;
        // This listener is replaced a few lines later when setUpCluster hands marker clicks to the
        // cluster manager.
        googleMap.setOnMarkerClickListener(this);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        setMapLocation(true);
        LatLng myLatLng = new LatLng(61.75, 17.50); // Sweden
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(myLatLng, 5));
        googleMap.setTrafficEnabled(true);

        googleMap.setOnMapLongClickListener(this);
        googleMap.setOnCameraMoveCanceledListener(this);
        googleMap.setOnCameraMoveStartedListener(this);
        googleMap.setOnCameraMoveListener(this);
        googleMap.setOnCameraIdleListener(this);
        // Clearing the flag makes the next location fix zoom in to level 12 instead of only
        // panning.
        App.getInstance().setZoomed(false);


        updateLocationOnMap();
        // The cluster manager must exist before getReports starts DynamicallyAddMarkerTask,
        // because that task writes into mClusterManager.
        setUpMapCluster();
        getReports(false);

        // Picks up an NFC scan stored in preferences before the map existed, and starts the report
        // flow if one is waiting.
        checkNFC();

        getReports(false);
    }

    @Override
    public void onCameraMoveCanceled() {
        Log.d(TAG, "onCameraMoveCanceled");
    }

    @Override
    public void onCameraMoveStarted(int reason) {

        // Only a user gesture stops following. The camera animations started by
        // updateLocationOnMap report a developer-animation reason, so they do not end the follow
        // mode they come from.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {

            if (App.getInstance().isFollowUserOnMap()) {
                stopFollowingUserOnMap();
            }

        }
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void onCameraIdle() {
        // Lets the cluster manager re-cluster for the new zoom. The next line then rebuilds the
        // items for the new visible region, so each camera stop starts a fresh task.
        mClusterManager.onCameraIdle();
        new DynamicallyAddMarkerTask().execute(googleMap.getProjection().getVisibleRegion().latLngBounds);
    }

    private void setUpMapCluster() {
        setUpCluster();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Rebuilds the cluster items for one visible region. doInBackground clears the manager and
     * adds only the reports whose position lies inside the given bounds, and onPostExecute asks
     * the manager to cluster them on the main thread. For example, with 500 reports and 40 on
     * screen, the manager ends up holding 40 items.
     */
    private class DynamicallyAddMarkerTask extends AsyncTask<LatLngBounds, Void, String> {
        // Taken on the main thread when the task is made, since getReports refills the view
        // model's list there while this task runs.
        private final ArrayList<Report> reports = new ArrayList<>(viewModel.reports);

        @Override
        protected String doInBackground(LatLngBounds... bounds) {

            mClusterManager.clearItems();

            LayerController layerController = new LayerController();
            layerController.getLayers();

            for (int i = 0; i < reports.size(); i++) {

                Report report = reports.get(i);
                LatLng point = new LatLng(report.getLatitude(), report
                        .getLongitude());

                // bounds[0] is the visible region at the moment the task was started. A later
                // camera move starts another task with new bounds.
                if (bounds[0].contains(point)) {
                    ReportClusterItem reportClusterItem = new
                            ReportClusterItem(report.getLatitude(), report
                            .getLongitude(), report.getReportId(), report.getLayerId());
                    mClusterManager.addItem(reportClusterItem);
                }

            }
            // The String result carries nothing; onPostExecute ignores its argument.
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread, where the cluster manager draws the markers for the items
            // added above.
            mClusterManager.cluster();
        }
    }

    private void setUpCluster() {

        // Markers are drawn by ReportClusterRenderer. Item clicks come back to onClusterItemClick,
        // with the report id carried in each ReportClusterItem.
        mClusterManager = new ClusterManager<ReportClusterItem>(getActivity(), googleMap);
        mClusterManager.setRenderer(new ReportClusterRenderer(getActivity(), googleMap, mClusterManager));
        // Point the map's listeners at the listeners implemented by the cluster
        // manager.
        googleMap.setOnMarkerClickListener(mClusterManager);

        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setAnimation(true);
    }

    @Override
    public void onConnected(Bundle bundle) {
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    /**
     * Returning false keeps the map's default marker behaviour. This listener gets calls only
     * until setUpCluster installs the cluster manager as the marker listener.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onClusterItemClick(ReportClusterItem reportClusterItem) {

        // Matches the clicked item to a report by id with a linear search of viewModel.reports.
        // The first match opens the detail screen with request code 1002, and if no report has
        // that id, nothing opens. For example, id 42 stored at index 3 sends the report at index
        // 3. Returning false leaves the default marker behaviour in place.
        int clusterReportId = reportClusterItem.getReportId();

        for (int i = 0; i < viewModel.reports.size(); i++) {
            if (clusterReportId == viewModel.reports.get(i).getReportId()) {
                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                intent.putExtra("report", viewModel.reports.get(i));
                startActivityForResult(intent, 1002);
                break;
            }

        }
        return false;
    }

    @Override
    public void onMapLongClick(LatLng latLng) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onPause() {

        super.onPause();
        // The location dialog is dismissed and both handlers are stopped so that no location
        // updates run while the fragment is paused. The follow flag in App is left as it is, so
        // onResume can start following again.
        mapView.onPause();
        if (isAdded() && getActivity() != null) {

            Log.d(TAG, "Location Setting - Stopping");
            if (materialDialog != null && materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            if (locationHandler != null) {
                locationHandler.stopLocationUpdates();
            }
        }
        if (locationHandlerFollow != null) {
            locationHandlerFollow.stopLocationUpdates();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {

        // setMapLocation(true) turns the location dot back on after onStop turned it off.
        mapView.onResume();

        super.onResume();
        setMapLocation(true);

        // Following resumes 3000 ms after resume, and only if the App follow flag is already set,
        // because isPressed is false here. The isAdded check skips the work if the fragment was
        // detached during the delay.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (isAdded()) {
                    startFollowingUserOnMap(false);
                }
            }
        }, 3000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location dot is switched off and the map destroyed. Then any open lookup dialog is
        // closed, both location handlers are stopped and the bus registration from onCreateView is
        // removed.
        setMapLocation(false);
        mapView.onDestroy();

        if (isAdded() && getActivity() != null) {

            if (materialDialog != null && materialDialog.isShowing()) {
                materialDialog.dismiss();
            }
            if (locationHandler != null) {
                locationHandler.stopLocationUpdates();
            }
        }
        if (locationHandlerFollow != null) {
            locationHandlerFollow.stopLocationUpdates();
        }

        App.getEventBus().unregister(this);

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    public void updateLocationOnMap(Location location) {

        // A null location is ignored. The first fix after the zoomed flag was cleared animates to
        // zoom 12 and sets the flag, and later fixes only pan, keeping the user's zoom. Because
        // the flag lives in App, it is shared with anything else that reads it.
        if (location != null) {

            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            currentLocation = latLng;
            if (!App.getInstance().isZoomed()) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 12));
                App.getInstance().setZoomed(true);
            } else {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(latLng));
            }

            // The position is saved to preferences only while the fragment is attached, since
            // CPreferenceManager needs the activity.
            if (getActivity() != null && isAdded()) {
                (new CPreferenceManager(getActivity())).setCurrentLatLng(latLng);
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            // Filter and road conditions both use FILTER_ACTIVITY, so a RESULT_OK from either one
            // forces a fresh download in onActivityResult.
            startActivityForResult(intent, FILTER_ACTIVITY);
            return true;
        } else if (item.getItemId() == R.id.action_road_conditions) {
            Intent intent = new Intent(getActivity(), RoadConditionsActivity.class);
            startActivityForResult(intent, FILTER_ACTIVITY);
            return true;
        } else if (item.getItemId() == R.id.action_bookmark_locations) {
            Intent intent = new Intent(getActivity(), BookmarkLocationsActivity.class);
            startActivity(intent);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.home, menu);

        MenuItem roadConditionsItem = menu.findItem(R.id.action_road_conditions);
        // The road conditions item is hidden when the configuration does not allow it for the
        // current user.
        if (!viewModel.appConfiguration.isShowRoadConditions(viewModel.user))
            roadConditionsItem.setVisible(false);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onStop() {
        super.onStop();
        setMapLocation(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult in Fragment");
        // Only RESULT_OK is handled; a cancelled screen changes nothing. The submit case reads
        // reportId and points with a default of 0 when an extra is absent.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case FILTER_ACTIVITY:
                    viewModel.isUpdate = true;
                    getReports(true);
                    break;
                case 1001: // report submitted
                    MixPanelLog.reportAction(getActivity(), LogAction.REPORT_SUBMITTED_RETURN_ACTION, "Report is published");
                    int reportId = data.getIntExtra("reportId", 0);
                    int points = data.getIntExtra("points", 0);
                    showNewReportPopup(reportId, points);
                    viewModel.isUpdate = true;
                    getReports(true);
                    break;
                // Codes 7001 to 7003 and 7008 come back here from the location settings check, and
                // the same lookup is retried (7008 moves the camera like 7003).
                case LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION: // location settings resolved for bookmark
                    geLocationForBookmark();
                    break;
                case LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION: // location settings resolved for report
                    getLocationForReport();
                    break;
                case LocationHandler.RequestCodes.REQUEST_FOLLOW_USER: // location settings resolved for follow
                case LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION: // location settings resolved for camera update
                    updateLocationOnMap();
                    break;
                case 1002: // returned from report details
                    viewModel.isUpdate = true;
                    getReports(true);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e(TAG, "onRequestPermissionsResult in Fragment");

        // On a denial the method returns and nothing is retried. On a grant, the action that asked
        // for the permission runs again from the start.
        if (!LocationHandler.isLocationPermissionGranted(permissions, grantResults)) {
            Log.e(TAG, "Permission denied");
            return;
        }

        // The three one-shot lookups are retried after a grant; the follow request moves the
        // camera like 7003.
        switch (requestCode) {
            case LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION:
                getLocationForReport();
                break;
            case LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION:
                geLocationForBookmark();
                break;
            case LocationHandler.RequestCodes.REQUEST_FOLLOW_USER:
            case LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION:
                updateLocationOnMap();
                break;
        }
    }

    public void setProgress(boolean status) {

        // While a download runs, the spinner takes the place of the refresh icon; false swaps them
        // back.
        if (status) {
            progressBar.setVisibility(progressBar.VISIBLE);
            imageViewRefresh.setVisibility(imageViewRefresh.GONE);
        } else {
            progressBar.setVisibility(progressBar.GONE);
            imageViewRefresh.setVisibility(imageViewRefresh.VISIBLE);
        }
    }

    /**
     * Shared entry point for the add-report button and NFC scans. The report screen opens only
     * after a location is found.
     */
    public void performReportAction() {
        getLocationForReport();
    }

    public void actionStartReport(Location location) {

        // The report is built with the found coordinates and isLocation true. When a valid NFC
        // event is pending, its layer and sub-layer are copied in and the event is marked used, so
        // the next report does not reuse it. Request code 1001 brings the result back to
        // onActivityResult, which shows the points popup.
        MixPanelLog.reportAction(getActivity(), LogAction.LOCATION_FOUND_ACTION, "Location is found");

        Intent intent = new Intent(getActivity(), QuickReportActivity.class);
        SubmitReport submitReport = new SubmitReport();
        submitReport.setLat(location.getLatitude());
        submitReport.setLng(location.getLongitude());
        submitReport.setIsLocation(true);

        if (nfcEvent != null) {
            if (nfcEvent.isValid()) {
                submitReport.setLayerId(nfcEvent.getLayerId());
                submitReport.setSubLayerId(nfcEvent.getSubLayerId());
                submitReport.setNFC(true);
                // invalidate the event after success
                nfcEvent.setValid(false);

            }
        }
        intent.putExtra("submitReport", submitReport);
        startActivityForResult(intent, 1001);
    }

    public void showNewReportPopup(final int reportId, final int points) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_report_submitted_with_points, null);

        final ImageButton btnClose = mView.findViewById(R.id.imageBtnClose);
        final ProgressBar progressBar = mView.findViewById(R.id.progressBar);
        final View layoutDialog = mView.findViewById(R.id.layoutDialog);

        final TextView txtTopText = layoutDialog.findViewById(R.id.txtTopText);
        final TextView txtPoints = layoutDialog.findViewById(R.id.txtPoints);
        Button btnViewReport = layoutDialog.findViewById(R.id.btnViewReport);

        // The thank-you text depends on the user's auto status, and the points line uses the
        // points from the submit result.
        if (viewModel.user.isRrAutoStatus()) {
            txtTopText.setText(getActivity().getString(R.string.thank_you_rr));
        } else {
            txtTopText.setText(getActivity().getString(R.string.thank_you_user));
        }
        txtPoints.setText( getString( R.string.report_points_gained, points ) );
        mBuilder.setView(mView);

        final AlertDialog dialog = mBuilder.create();

        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), ReportDetailActivity.class);
                intent.putExtra("reportId", reportId);
                startActivity(intent);
            }
        });

        // The bar fills from 0 to 100 over 12000 ms, slowing toward the end, and the dialog closes
        // itself when the animation ends.
        final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        animation.setDuration(12000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.start();

        layoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() on an animator also calls onAnimationEnd, so the listeners are removed
                // first. This keeps the dialog open after the tap until the user closes it.
                animation.removeAllListeners();
                animation.cancel();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void showLocationNotFoundMessage() {

        // Offers a manual fallback when the report lookup fails. The snackbar action opens the
        // report screen with isLocation false and request code 1001, so the usual submit handling
        // follows.
        MixPanelLog.reportAction(getActivity(), LogAction.LOCATION_NOT_FOUND_ACTION, "Location not found message");

        Snackbar snackbar = Snackbar
                .make(progressBar, R.string.location_not_found, Snackbar.LENGTH_LONG);

        View snackBarView = snackbar.getView();
        // The text view is looked up by the design library's snackbar_text id so its colour can be
        // changed.
        TextView textView = snackBarView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.textError));
        snackBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));

        snackbar.setAction(R.string.set_location_manually, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MixPanelLog.reportAction(getActivity(), LogAction.ADD_MANUAL_REPORT_BUTTON, "Adding Manual Report");

                Intent intent = new Intent(getActivity(), QuickReportActivity.class);
                SubmitReport submitReport = new SubmitReport();
                submitReport.setIsLocation(false);
                intent.putExtra("submitReport", submitReport);
                startActivityForResult(intent, 1001);
            }
        });

        snackbar.show();
    }

    @Subscribe
    public void nfcEvent(NFCEvent event) {
        // Marks the event valid, stores it and starts the report flow. The stored NFC codes are
        // then set to 0, so a later checkNFC finds nothing and does not start a second flow for
        // the same scan.
        Log.d(TAG, "Layer: " + event.getLayerId() + " " + event.getSubLayerId());

        // setting valid status for true when arrived the event by Otto bus
        event.setValid(true);
        nfcEvent = event;
        MixPanelLog.reportAction(getActivity(), LogAction.NFC_SCANNED, "Report: NFC Scanned");
        performReportAction();

        CPreferenceManager preferenceManager = new CPreferenceManager(getActivity());
        preferenceManager.setInt("nfcLayerId", 0);
        preferenceManager.setInt("nfcSubLayerId", 0);
    }

    public void checkNFC() {

        // The stored codes are read and set to 0 straight away, so each stored scan is used at
        // most once. A flow starts only when both codes are non-zero and no valid event is
        // pending. For example, codes 5 and 0 start nothing, and both are still cleared.
        CPreferenceManager preferenceManager = new CPreferenceManager(getActivity());
        int layerCode = preferenceManager.getInt("nfcLayerId");
        int subLayerCode = preferenceManager.getInt("nfcSubLayerId");

        preferenceManager.setInt("nfcLayerId", 0);
        preferenceManager.setInt("nfcSubLayerId", 0);

        if (layerCode != 0 && subLayerCode != 0) {
            if (nfcEvent == null || !nfcEvent.isValid()) {
                nfcEvent = new NFCEvent(layerCode, subLayerCode);
                nfcEvent.setValid(true);
                MixPanelLog.reportAction(getActivity(), LogAction.NFC_SCANNED, "Report: NFC Scanned");
                performReportAction();
            }
        }
    }

    public void getReports(boolean forceDownload) {

        // A forced call always downloads. Otherwise LastUpdatedUtil decides whether a download is
        // due, and if not, saved reports are shown.
        if (forceDownload) {
            downloadReports();
        } else {
            if (LastUpdatedUtil.isTimeForUserReports(getContext())) {
                downloadReports();
            } else {
                // The list is cleared and refilled so it mirrors the saved reports.
                // onClusterItemClick and each new marker task read this same list.
                viewModel.reports.clear();

                ArrayList<Report> reportsDB = reportController.getSavedReports();

                for (Report report : reportsDB) {
                    viewModel.reports.add(report);
                }

                // Markers are rebuilt only when the fragment is attached and the map exists.
                // Otherwise only the list is refreshed, and onMapReady or onCameraIdle draws the
                // markers later.
                if (isAdded()) {
                    if (googleMap != null) {
                        new DynamicallyAddMarkerTask().execute(googleMap.getProjection().getVisibleRegion().latLngBounds);
                    }

                }
            }

        }

    }

    public void downloadReports() {
        // The spinner stays on until GetReportsRequest answers through getReportsUpdated or
        // getReportsFailed, which both turn it off.
        setProgress(true);
        new GetReportsRequest(getActivity(), this, viewModel.user).execute();
    }

    @Override
    public void getReportsUpdated() {

        // The request may finish after the fragment is detached, so the work is skipped then.
        // Otherwise getReports(false) reloads the list and markers from saved data, and
        // EventUpdateList tells other bus subscribers the reports changed.
        if (isAdded()) {
            setProgress(false);
            getReports(false);

            App.getEventBus().post(new EventUpdateList());
        }
    }

    @Override
    public void getReportsFailed() {
        // On failure the spinner is turned off and the map falls back to saved reports through
        // getReports(false).
        if (isAdded()) {
            setProgress(false);
            getReports(false);
        }

    }

    /**
     * Toggles follow mode on the position button, based on the flag held in App.
     */
    public void handleFollowUserOnMap() {
        if (App.getInstance().isFollowUserOnMap()) {
            stopFollowingUserOnMap();
        } else {
            startFollowingUserOnMap(true);
        }
    }

    public void stopFollowingUserOnMap() {
        // Clears the App flag, greys the position icon and stops only the follow handler's
        // updates; one-shot lookups on locationHandler keep running.
        App.getInstance().setFollowUserOnMap(false);
        imageLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_gps_fixed_grey_600_24dp));
        Log.d(TAG, "Location Setting - Stopping");
        if (locationHandlerFollow != null) {
            locationHandlerFollow.stopLocationUpdates();
        }
    }

    public void actionAddBookmarkLocation(Location location) {

        // The view model stores the location and sends it on. The confirmation dialog uses the
        // same self-closing progress pattern as the report popup, with a 5000 ms fill, and tapping
        // the body keeps it open.
        viewModel.addLocationToDatabaseAndSendToServer(location);
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_location_is_bookmarked, null);

        final ImageButton btnClose = mView.findViewById(R.id.imageBtnClose);
        final ProgressBar progressBar = mView.findViewById(R.id.progressBar);
        final View layoutDialog = mView.findViewById(R.id.layoutDialog);

        Button btnViewReport = layoutDialog.findViewById(R.id.btnViewReport);

        mBuilder.setView(mView);

        final AlertDialog dialog = mBuilder.create();

        dialog.show();

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getActivity(), BookmarkLocationsActivity.class);
                startActivity(intent);
            }
        });

        final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        animation.setDuration(5000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                dialog.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animation.start();

        layoutDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animation.removeAllListeners();
                animation.cancel();
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    public void handleNewsAction() {
        Intent intent = new Intent(getActivity(), NewsActivity.class);
        startActivity(intent);
    }

    /* moving the camera to the user's current location once */

    public void updateLocationOnMap() {

        // Moves the camera to the user once. With permission, a one-shot lookup answers in
        // onLocationResult, which calls updateLocationOnMap(Location). A denial asks for
        // permission and a grant retries in onRequestPermissionsResult. A blocked permission shows
        // a snackbar, and location switched off starts the settings check, whose outcome returns
        // to onActivityResult.
        Log.d(TAG, "updateLocationOnMap called");

        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.REGULAR, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                locationHandler.getLocationOnce(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION, ReportsMapFragment.this);
            }

            @Override
            public void onLocationPermissionDenied() {
                locationHandler.requestPermission(ReportsMapFragment.this, LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION);
            }

            @Override
            public void onLocationPermissionBlocked() {
                ViewUtil.showSnakBarPermission(getContext(), layoutRefresh,
                        getString(R.string.location_permission_blocked), MessageType.WHITE_NOTICE);
            }

            @Override
            public void onDeviceLocationOff() {
                locationHandler.verifyDeviceSettings(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION);
            }
        });
    }

    /* getting user location as blue dot on google map */

    public void setMapLocation(boolean isOn) {

        // Switches the blue location dot only when permission is already granted. Every other
        // outcome does nothing, so this never prompts the user. onMapReady and onResume pass true;
        // onStop and onDestroy pass false.
        Log.d(TAG, "setMapLocation called");

        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.REGULAR, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                setMapLocationPostPermission(isOn);
            }

            @Override
            public void onLocationPermissionDenied() {
            }

            @Override
            public void onLocationPermissionBlocked() {
            }

            @Override
            public void onDeviceLocationOff() {
            }
        });
    }

    // getting location for bookmark by user button action

    public void geLocationForBookmark() {

        // Gets one location at REGULAR priority and saves it as a bookmark. A denied permission or
        // switched-off device location sends the user through the prompt or settings flow, and the
        // same lookup then runs again from the result callbacks.
        Log.d(TAG, "geLocationForBookmark called");

        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.REGULAR, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                // The dialog is shown before the lookup starts so that onLocationResult can
                // dismiss it. Cancelling it stops locationHandler updates, which ends the lookup.
                materialDialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.getting_location)
                        .content(R.string.getting_location_content)
                        .progress(true, 0)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                locationHandler.stopLocationUpdates();
                            }
                        })
                        .show();

                locationHandler.getLocationOnce(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION, ReportsMapFragment.this);
            }

            @Override
            public void onLocationPermissionDenied() {
                locationHandler.requestPermission(ReportsMapFragment.this, LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION);
            }

            @Override
            public void onLocationPermissionBlocked() {
                ViewUtil.showSnakBarPermission(getContext(), layoutRefresh,
                        getString(R.string.location_permission_blocked), MessageType.WHITE_NOTICE);
            }

            @Override
            public void onDeviceLocationOff() {
                locationHandler.verifyDeviceSettings(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION);
            }
        });
    }

// getting location for report by user button action

    public void getLocationForReport() {

        // Gets one location for a new report at ACCURATE priority, a stricter priority than the
        // bookmark lookup uses. A failure lands in onFailedRequest, which offers manual placement.
        Log.d(TAG, "getLocationForReport called");

        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.ACCURATE, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                materialDialog = new MaterialDialog.Builder(getActivity())
                        .title(R.string.getting_location)
                        .content(R.string.getting_location_content)
                        .progress(true, 0)
                        .cancelable(true)
                        .canceledOnTouchOutside(true)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                locationHandler.stopLocationUpdates();
                            }
                        })
                        .show();

                locationHandler.getLocationOnce(LocationHandler.PriorityCode.ACCURATE, LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION, ReportsMapFragment.this);
            }

            @Override
            public void onLocationPermissionDenied() {
                locationHandler.requestPermission(ReportsMapFragment.this, LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION);
            }

            @Override
            public void onLocationPermissionBlocked() {
                ViewUtil.showSnakBarPermission(getContext(), layoutRefresh,
                        getString(R.string.location_permission_blocked), MessageType.WHITE_NOTICE);
            }

            @Override
            public void onDeviceLocationOff() {
                locationHandler.verifyDeviceSettings(LocationHandler.PriorityCode.ACCURATE, LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION);
            }
        });
    }

    /* getting user's location every time the user changes location, following them on the map */
    public void startFollowingUserOnMap(boolean isPressed) {

        // Passing true sets the App follow flag. Passing false, as onResume does, only resumes
        // following if the flag is already set; if it is not set, the icon is greyed instead.
        Log.d(TAG, "Follow User: " + isPressed);

        if (isPressed) {
            App.getInstance().setFollowUserOnMap(true);
        }

        if (App.getInstance().isFollowUserOnMap()) {

            Log.d(TAG, "Follow User: following");

            // Permission and device settings are checked at ACCURATE priority, while the updates
            // themselves use REGULAR. Each update arrives as REQUEST_FOLLOW_USER and moves the
            // camera.
            locationHandlerFollow.checkLocationPermission(LocationHandler.PriorityCode.ACCURATE, new LocationPermissionCallback() {
                @Override
                public void onLocationPermissionGrated() {
                    // The permission callback may arrive after the fragment is detached or its
                    // activity is finishing, and then no updates are started.
                    if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
                        imageLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_gps_fixed_24px_accent));
                        locationHandlerFollow.getLocationUpdates(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_FOLLOW_USER, ReportsMapFragment.this);
                    }
                }

                @Override
                public void onLocationPermissionDenied() {
                    locationHandlerFollow.requestPermission(ReportsMapFragment.this, LocationHandler.RequestCodes.REQUEST_FOLLOW_USER);
                }

                @Override
                public void onLocationPermissionBlocked() {
                    ViewUtil.showSnakBarPermission(getContext(), layoutRefresh,
                            getString(R.string.location_permission_blocked), MessageType.WHITE_NOTICE);
                }

                @Override
                public void onDeviceLocationOff() {
                    locationHandlerFollow.verifyDeviceSettings(LocationHandler.PriorityCode.ACCURATE, LocationHandler.RequestCodes.REQUEST_FOLLOW_USER);
                }
            });
        } else {
            imageLocation.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.ic_gps_fixed_grey_600_24dp));
        }
    }

    @Override
    public void onLocationResult(ArrayList<Integer> requestCodes, Location location) {

        // One location can answer several pending requests, so each request code in the list is
        // handled in turn. For example, if the home-map and report codes arrive together, the
        // camera moves and the report screen opens with the same fix.
        for (int requestCode : requestCodes) {

            switch (requestCode) {

                case LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION:
                    Log.d(TAG, "updateLocationOnMap result");
                    updateLocationOnMap(location);
                    break;
                case LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION:
                    Log.d(TAG, "getLocationForReport result");
                    // Dismissing the dialog also runs its dismiss listener, which stops
                    // locationHandler updates before the report screen opens.
                    if (materialDialog != null) materialDialog.dismiss();
                    actionStartReport(location);
                    break;
                case LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION:
                    Log.d(TAG, "geLocationForBookmark result");
                    if (materialDialog != null) materialDialog.dismiss();
                    actionAddBookmarkLocation(location);
                    break;
                case LocationHandler.RequestCodes.REQUEST_FOLLOW_USER:
                    Log.d(TAG, "startFollowingUserOnMap result");
                    updateLocationOnMap(location);
                    break;
                default:
                    Log.d(TAG, "leaked location result found: " + requestCode);
                    break;

            }
        }

    }

    @Override
    public void onFailedRequest(ArrayList<Integer> requestCodes, String error) {

        // Only a failed report lookup tells the user, through a snackbar offering manual
        // placement. The other failures are logged and dropped.
        Log.e(TAG, "Error getting location: " + error);

        for (int requestCode : requestCodes) {

            switch (requestCode) {

                case LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION:
                    break;
                case LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION:
                    showLocationNotFoundMessage();
                    break;
                case LocationHandler.RequestCodes.REQUEST_NEW_BOOKMARK_LOCATION:
                    break;
                case LocationHandler.RequestCodes.REQUEST_FOLLOW_USER:
                    break;
                default:
                    Log.d(TAG, "leaked location result found: " + requestCode);
                    break;

            }
        }

    }

    public void setMapLocationPostPermission(boolean isOn) {

        // Before onMapReady the map is null and the call does nothing; onMapReady calls
        // setMapLocation(true) once the map exists.
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(isOn);
        }

    }

    private class DynamicallyDownloadTask extends AsyncTask<Void, Void, Void> {

        /**
         * Downloads static reports on a background thread with the application context. It does
         * nothing if the fragment is no longer attached to an activity.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            ReportController reportController = new ReportController();

            if (getActivity() != null) {
                reportController.downloadStaticReports(getActivity().getApplicationContext());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
        }
    }

}
