/*
 * Lets the user choose a survey location by moving the map under a marker kept at the camera
 * centre, then starts the questions step. onMapReady sets up the map, places the marker at the
 * starting centre and moves it to the camera target each time the camera stops. When permission is
 * granted, the camera moves to the device fix at zoom 16. The button writes the marker position
 * into the view model's survey and opens SurveyQuestionsActivity with code 1001. An OK result from
 * that screen is passed back to the caller with its report id, and this screen finishes.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.welvarix.trafik.R;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationPermissionCallback;
import com.welvarix.trafik.location.LocationRequestCallback;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.viewmodel.SurveyLocationPickerViewModel;

import java.util.ArrayList;

public class SurveyLocationPickerActivity extends AppCompatActivity implements View.OnClickListener, OnMapReadyCallback {
    public static String TAG = SurveyLocationPickerActivity.class.getSimpleName();
    /**
     * Null until onMapReady.
     */
    GoogleMap googleMap;
    /**
     * The last camera target or device fix; the marker is moved to it.
     */
    LatLng centerLatLng;
    SurveyLocationPickerViewModel viewModel;
    /**
     * Null until onMapReady; onClick returns early while it is null.
     */
    Marker marker;


    @BindView(R.id.btnLocationPicker) Button btnLocationPicker;
    private LocationHandler locationHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_location_picker);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        ButterKnife.bind(this);

        viewModel = ViewModelProviders.of(this).get(SurveyLocationPickerViewModel.class);

        btnLocationPicker.setOnClickListener(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        setTitle(R.string.title_activity_survey_location_picker);
    }

    /**
     * btnLocationPicker is the only click source. The marker's position, which is kept at the
     * camera centre, becomes the survey location. Before onMapReady there is no marker, and the
     * tap does nothing.
     */
    @Override
    public void onClick(View view) {
        if (marker == null) return;
        // The location is flagged as set, and the coordinates are taken from the marker, not from
        // centerLatLng.
        viewModel.survey.setLocationSet(true);
        viewModel.survey.setLat(marker.getPosition().latitude);
        viewModel.survey.setLng(marker.getPosition().longitude);

        MixPanelLog.reportAction(this, LogAction.SURVEY_MOVE_STEP_2, "Survey: Move to Step 2 - Questions");

        //Move to survey questions
        Intent intent = new Intent(this, SurveyQuestionsActivity.class);
        intent.putExtra(Variable.ATTR_SURVEY, viewModel.survey);
        // Request 1001 is handled in onActivityResult, which passes the new report id up to
        // SurveyHomeActivity.
        startActivityForResult(intent, 1001);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        this.googleMap = googleMap;
        //Enable map zooming button
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        // The same fixed starting view as the home map.
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(61.75, 17.5), 5f));

        googleMap.setTrafficEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
        // Read right after the move, so the marker starts at the starting view's centre.
        centerLatLng = googleMap.getCameraPosition().target;

        //Keep the marker at the center of the map
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {

            @Override
            public void onCameraIdle() {
                // The marker moves only when the camera stops, not while the map is dragged.
                centerLatLng = googleMap.getCameraPosition().target;
                if(marker != null) {
                    marker.setPosition(centerLatLng);
                }
            }
        });

        marker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(centerLatLng.latitude,centerLatLng.longitude))
                .title(getString(R.string.survey_rest_area_icon_text)));

        IconGenerator iconFactory = new IconGenerator(this);
        iconFactory.setStyle(IconGenerator.STYLE_RED);

        Bitmap icon = iconFactory.makeIcon(getString(R.string.survey_rest_area_icon_text));
        // The default pin is replaced by a red text bubble that shows the same string as the
        // title.
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(icon));
        marker.setTitle(getString(R.string.survey_rest_area_icon_text));


        // Location comes last, after the marker exists, so updateLocationOnMap can move it.
        enableMapLocationIfPermission();
    }

    public void enableMapLocationIfPermission() {
        locationHandler = new LocationHandler(this);
        // Uses ACCURATE priority, where the home screen uses REGULAR. Location off: the device
        // settings are checked under REQUEST_NEW_SURVEY_LOCATION, and an OK result reruns this
        // method through onActivityResult. Blocked: only a snackbar is shown.
        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.ACCURATE, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                enableMapLocation();
                locationHandler.getLocationOnce(LocationHandler.PriorityCode.ACCURATE, LocationHandler.RequestCodes.REQUEST_NEW_SURVEY_LOCATION, new LocationRequestCallback() {
                    @Override
                    public void onLocationResult(ArrayList<Integer> list, Location location) {
                        updateLocationOnMap(location);
                    }

                    @Override
                    public void onFailedRequest(ArrayList<Integer> list, String s) {

                    }
                });
            }

            @Override
            public void onDeviceLocationOff() {
                locationHandler.verifyDeviceSettings(LocationHandler.PriorityCode.ACCURATE, LocationHandler.RequestCodes.REQUEST_NEW_SURVEY_LOCATION);
            }

            @Override
            public void onLocationPermissionDenied() {
                locationHandler.requestPermission(LocationHandler.RequestCodes.REQUEST_NEW_SURVEY_LOCATION);
            }

            @Override
            public void onLocationPermissionBlocked() {
                ViewUtil.showSnakBarPermission(SurveyLocationPickerActivity.this, btnLocationPicker, getString(R.string.location_permission_blocked), MessageType.WHITE_NOTICE);
            }
        });
    }

    public void enableMapLocation() {
        //Enable current location
        googleMap.setMyLocationEnabled(true);
        //Enable zoom to current location
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    public void updateLocationOnMap(Location location) {
        // A null fix changes nothing.
        if(location != null) {
            LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
            centerLatLng = currentLocation;
            // Zoom 16 for picking a precise spot; the camera idle after the animation places the
            // marker at the centre again.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 16));
            CPreferenceManager preferenceManager = new CPreferenceManager(this);
            // The fix is also saved through CPreferenceManager.
            preferenceManager.setCurrentLatLng(currentLocation);
            if(marker != null) {
                // The marker moves at once, so it sits on the fix before the animation ends.
                marker.setPosition(centerLatLng);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    // The id is 0 if the questions screen returned none.
                    int reportId = data.getIntExtra(Variable.ATTR_REPORT_ID, 0);
                    Log.d(TAG, "New report: "+reportId);
                    Intent intent = new Intent();
                    intent.putExtra(Variable.ATTR_REPORT_ID, reportId);
                    // The id is passed up so SurveyHomeActivity can show its popup and reload the
                    // reports.
                    setResult(RESULT_OK, intent);
                    this.finish();
                    break;
                case LocationHandler.RequestCodes.REQUEST_NEW_SURVEY_LOCATION:
                    enableMapLocationIfPermission();
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant under this screen's request code reruns the setup; any denial is only
        // logged.
        if(LocationHandler.isLocationPermissionGranted(permissions, grantResults)) {
            if(requestCode == LocationHandler.RequestCodes.REQUEST_NEW_SURVEY_LOCATION) {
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
