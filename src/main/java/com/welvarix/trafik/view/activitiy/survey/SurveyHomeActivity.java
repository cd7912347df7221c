/*
 * Shows a map of report locations, filtered by four switches, and starts the new-survey flow.
 * onCreate binds the views, sets each switch from its stored hidden flag, requests the map
 * asynchronously and starts a GetSurveyReports download. The download callbacks, the commercial
 * rest-area LiveData, camera idle and switch changes all end in updateMap. updateMap rebuilds
 * viewModel.mapReports from the checked layers and, once the map exists, runs
 * DynamicallyAddMarkerTask to fill the ClusterManager with the reports inside the visible bounds.
 * A submitted survey returns through onActivityResult with code 1001, which shows a dialog and
 * starts a fresh download.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.maps.android.clustering.ClusterManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.welvarix.trafik.R;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationPermissionCallback;
import com.welvarix.trafik.location.LocationRequestCallback;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportClusterItem;
import com.welvarix.trafik.model.ReportClusterRenderer;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.viewmodel.SurveyHomeViewModel;
import com.welvarix.trafik.volley.v2.GetSurveyReports;

import java.util.ArrayList;

public class SurveyHomeActivity extends AppCompatActivity implements OnMapReadyCallback,
        ClusterManager.OnClusterItemClickListener<ReportClusterItem>, GoogleMap.OnCameraIdleListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, GetSurveyReports.VolleyCallback,
        ActivityCompat.OnRequestPermissionsResultCallback{
    public static String TAG = SurveyHomeActivity.class.getSimpleName();
    /**
     * Null until onMapReady; setupMap and updateMap check it, so calls made earlier only fill the
     * report list and draw nothing.
     */
    GoogleMap googleMap;
    private LocationHandler locationHandler;
    /**
     * Created only in setupMap; onCameraIdle and the marker task use it, and neither runs before
     * the map exists.
     */
    private ClusterManager<ReportClusterItem> mClusterManager;
    SurveyHomeViewModel viewModel;

    @BindView(R.id.btnNewSurvey)
    Button btnNewSurvey;

    @BindView(R.id.switchTrafikverketRestAreas) SwitchCompat switchTrafikverketRestAreas;
    @BindView(R.id.switchUserRestAreas) SwitchCompat switchUserRestAreas;
    @BindView(R.id.switchTruckParking) SwitchCompat switchTruckParking;
    @BindView(R.id.switchCommercialRestareas) SwitchCompat switchCommercialRestareas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suvery_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        ButterKnife.bind(this);

        viewModel = ViewModelProviders.of(this).get(SurveyHomeViewModel.class);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        setTitle(getString(R.string.title_survey_rest_area));

        // Each switch shows the inverse of its stored hidden flag, so checked means the layer is
        // shown. States are set before the listeners are attached, so restoring them neither
        // writes back nor calls updateMap.
        switchTrafikverketRestAreas.setChecked(!ValueUtil.isTrafikverketRestAreasHidden(this));
        switchUserRestAreas.setChecked(!ValueUtil.isUserRestAreasHidden(this));
        switchTruckParking.setChecked(!ValueUtil.isTrafikverketTruckParkingHidden(this));
        switchCommercialRestareas.setChecked(!ValueUtil.isCommercialRestareasHidden(this));

        switchTrafikverketRestAreas.setOnCheckedChangeListener(this);
        switchUserRestAreas.setOnCheckedChangeListener(this);
        switchTruckParking.setOnCheckedChangeListener(this);
        switchCommercialRestareas.setOnCheckedChangeListener(this);

        btnNewSurvey.setOnClickListener(this);

        // The download reports through onGetReports or onFailedReports, and both call updateMap,
        // so a failed download still draws the other checked layers.
        downloadSurvey();
        // Every value this LiveData emits redraws the map, whatever the loaded flag holds.
        viewModel.commercialRestAreasLoaded.observe(this, loaded -> updateMap());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // The toolbar arrow behaves like the system back button.
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // setupMap returns at once while googleMap is null, so it does real work only from here
        // on.
        setupMap();
    }

    public void setupMap() {
        //If map not ready do nothing
        if(googleMap == null) {
            return;
        }
        //Enable map zooming button
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        //Position camera on the default location and set default zoom level
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(61.75, 17.5), 5f));
        //Enable traffic
        googleMap.setTrafficEnabled(true);

        // Camera idle is what rebuilds the markers for the newly visible region.
        googleMap.setOnCameraIdleListener(this);

        mClusterManager = new ClusterManager<>(this, googleMap);
        mClusterManager.setRenderer(new ReportClusterRenderer(this, googleMap, mClusterManager));
        // Marker taps go to the cluster manager, which passes taps on single items to
        // onClusterItemClick.
        googleMap.setOnMarkerClickListener(mClusterManager);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setAnimation(true);

        // First draw, using whatever reports are loaded so far.
        updateMap();

        // Location is set up after the markers, so the map works even when permission is refused.
        enableMapLocationIfPermission();
    }

    public void enableMapLocationIfPermission() {
        // A new handler is made on each call, and onDestroy stops updates only on the latest one.
        locationHandler = new LocationHandler(this);
        // Granted: shows the location layer and asks once for a fix to centre on. Denied: asks the
        // system with REQUEST_SURVEY_HOME_LOCATION, and the answer comes back through
        // onRequestPermissionsResult. Location off or blocked: nothing happens here.
        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.REGULAR, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                enableMapLocation();
                locationHandler.getLocationOnce(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_SURVEY_HOME_LOCATION, new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(ArrayList<Integer> list, Location location) {
                        moveMapToCurrentLocation(location);
                    }

                    @Override
                    public void onFailedRequest(ArrayList<Integer> list, String s) {

                    }
                });
            }

            @Override
            public void onDeviceLocationOff() {
            }

            @Override
            public void onLocationPermissionDenied() {
                locationHandler.requestPermission(LocationHandler.RequestCodes.REQUEST_SURVEY_HOME_LOCATION);
            }

            @Override
            public void onLocationPermissionBlocked() {

            }
        });
    }

    /**
     * Needs googleMap to be set and permission to be granted; it is called only from the granted
     * branch.
     */
    public void enableMapLocation() {
        //Enable current location
        googleMap.setMyLocationEnabled(true);
        //Enable zoom to current location
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    public void moveMapToCurrentLocation(Location location) {
        // A null fix leaves the camera where it is.
        if(location != null) {
            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 10));
        }
    }

    @Override
    public boolean onClusterItemClick(ReportClusterItem reportCluster) {
        // Cluster items carry only ids, so the full Report is found by a linear search of
        // mapReports. The first match is opened; if the list was rebuilt and holds no match, the
        // tap does nothing.
        int reportId = reportCluster.getReportId();
        for(int i=0; i < viewModel.mapReports.size(); i++) {
            if(reportId == viewModel.mapReports.get(i).getReportId()) {
                Intent intent = new Intent(this, ReportDetailActivity.class);
                intent.putExtra("report", viewModel.mapReports.get(i));
                startActivityForResult(intent, 1002);
                break;
            }
        }

        // Returning false lets the map run its default marker-click behaviour after the detail
        // screen is started.
        return false;
    }

    @Override
    public void onCameraIdle() {
        // The cluster manager gets the idle event first so its renderer adjusts to the new zoom;
        // then the markers are rebuilt for the new bounds.
        mClusterManager.onCameraIdle();
        updateMap();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Each switch stores the inverse of its checked state as the hidden flag, so the choice
        // holds on the next onCreate. An unknown id stores nothing, but the map is still redrawn.
        switch (compoundButton.getId()) {
            case R.id.switchTrafikverketRestAreas:
                ValueUtil.setTrafikverketRestAreasHidden(this, !isChecked);
                break;
            case R.id.switchUserRestAreas:
                ValueUtil.setUserRestAreasHidden(this, !isChecked);
                break;
            case R.id.switchTruckParking:
                ValueUtil.setTrafikverketTruckParkingHidden(this, !isChecked);
                break;
            case R.id.switchCommercialRestareas:
                ValueUtil.setCommercialRestareasHidden(this, !isChecked);
                break;

        }

        updateMap();
    }

    public void updateMap() {
        // Clearing first leaves only the checked layers. For example, with only truck parking and
        // commercial checked, mapReports ends up holding those two groups, in that order.
        viewModel.mapReports.clear();
        //Add trafikverket rest areas
        if(switchTrafikverketRestAreas.isChecked()) {
            viewModel.addTrafikverketRestAreas();
        }
        //Add user surveys
        if(switchUserRestAreas.isChecked()) {
            viewModel.addUserSurvey();
        }
        //Add truck parking
        if(switchTruckParking.isChecked()) {
            viewModel.addTruckParking();
        }
        //Add commercial rest areas
        if(switchCommercialRestareas.isChecked()) {
            viewModel.addCommercialRestAreas();
        }

        //Map not ready yet, markers are added once it is
        if(googleMap == null) {
            return;
        }

        //Reset markers after updating
        new DynamicallyAddMarkerTask().execute(googleMap.getProjection().getVisibleRegion().latLngBounds);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNewSurvey:
                // The picker's result returns to onActivityResult with request code 1001.
                MixPanelLog.reportAction(this, LogAction.SURVEY_MOVE_STEP_1, "Survey: Move to Step 1 - Location");
                startActivityForResult(new Intent(this, SurveyLocationPickerActivity.class), 1001);
                break;
        }
    }

    /**
     * Takes the visible bounds given to execute and reads only viewBox[0]. Null reports are
     * skipped, and reports outside the bounds are left out, so a pan needs another run through
     * onCameraIdle. Clustering happens in onPostExecute. The reports are copied when the task is
     * made, so an updateMap on the UI thread does not change the list while it is read.
     */
    private class DynamicallyAddMarkerTask extends AsyncTask<LatLngBounds, Void, String> {
        private final ArrayList<Report> reports = new ArrayList<>(viewModel.mapReports);

        @Override
        protected String doInBackground(LatLngBounds... viewBox) {

            // Clearing before refilling removes items left from an earlier run that now lie
            // outside the bounds.
            mClusterManager.clearItems();
            for (int i=0; i < reports.size(); i++) {
                Report report = reports.get(i);
                if (null != report) {
                    LatLng latLng = new LatLng(report.getLatitude(), report.getLongitude());

                    if (viewBox[0].contains(latLng)) {
                        ReportClusterItem reportClusterItem =
                                new ReportClusterItem(report.getLatitude(), report.getLongitude(), report.getReportId(),
                                        report.getLayerId());
                        mClusterManager.addItem(reportClusterItem);
                    }
                }
            }

            // The result is not used; onPostExecute ignores it.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread once the items are in and reclusters them to redraw the
            // markers.
            mClusterManager.cluster();
        }
    }

    public void downloadSurvey() {
        // The activity serves as both the context and the callback for the download.
        new GetSurveyReports(this, this).execute();
    }

    @Override
    public void onGetReports() {
        updateMap();
    }

    @Override
    public void onFailedReports() {
        updateMap();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled returns do nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1001:
                    // The id is 0 if the picker returned none; the picker passes on the id it
                    // received from the questions screen.
                    int reportId = data.getIntExtra(Variable.ATTR_REPORT_ID, 0);
                    MixPanelLog.reportAction(this, LogAction.SURVEY_SUBMITTED_RETURN_ACTION, "Survey is published");
                    // showNewReportPopup does not read layerId, so -1 has no effect.
                    showNewReportPopup(reportId, -1);
                    //Reload surveys to include the new one
                    downloadSurvey();
                    break;
                // When the location flow returns OK under this code, the permission check runs
                // again.
                case LocationHandler.RequestCodes.REQUEST_SURVEY_HOME_LOCATION:
                    enableMapLocationIfPermission();
                    break;
            }
        }
    }

    public void showNewReportPopup(int id, int layerId) {
        // A final copy, so the click listener below can capture it.
        final int reportId = id;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_survey_submitted, null);

        ImageButton imageBtnClose = dialogView.findViewById(R.id.imageBtnClose);
        final ProgressBar progressBar = dialogView.findViewById(R.id.progressBar);
        View layoutDialog = dialogView.findViewById(R.id.layoutDialog);
        // btnViewReport is looked up inside layoutDialog, so it must be a child of that layout.
        Button btnViewReport = layoutDialog.findViewById(R.id.btnViewReport);

        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        imageBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });

        btnViewReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();

                Intent intent = new Intent(SurveyHomeActivity.this, ReportDetailActivity.class);
                // Here the detail screen gets only the id, unlike the full Report passed in
                // onClusterItemClick.
                intent.putExtra(Variable.ATTR_REPORT_ID, reportId);
                startActivity(intent);
            }
        });

        //Dialog closes itself when the progress bar is full
        final ObjectAnimator animation = ObjectAnimator.ofInt(progressBar, "progress", 0, 100);
        // Progress runs from 0 to 100 over 12000 ms and decelerates, so the bar fills fast at
        // first and slowly near the end.
        animation.setDuration(12000);
        animation.setInterpolator(new DecelerateInterpolator());
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                alertDialog.dismiss();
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
            public void onClick(View view) {
                // The listeners are removed before cancel because cancel also fires
                // onAnimationEnd, which would otherwise close the dialog.
                animation.removeAllListeners();
                animation.cancel();

                // Hiding the bar shows that auto-close has stopped; the dialog then stays open
                // until a button closes it.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant for this screen's request code reruns the location setup; any denial is
        // only logged.
        if(LocationHandler.isLocationPermissionGranted(permissions, grantResults)) {
            if(requestCode == LocationHandler.RequestCodes.REQUEST_SURVEY_HOME_LOCATION) {
                enableMapLocationIfPermission();
            }
        } else {
            Log.e(TAG, "Permission denied");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null if the map never became ready.
        if (locationHandler != null) {
            locationHandler.stopLocationUpdates();
        }

    }

}
