/*
 * Lets the user choose a spot on a map and hands it back to the caller as "lat" and "lng" extras.
 * The starting point is the location stored in preferences, replaced by the intent's report when
 * both its coordinates are non-zero. Once the map is ready, a single report marker follows the
 * camera centre on every idle, and that centre is what the select button returns. Saved bookmark
 * locations from the view model fill a list and add numbered blue markers. A view-model flag
 * switches between a full map with those markers hidden and a half-and-half split with the list.
 * On location permission, the map gets the my-location layer and, when no report point was given,
 * moves to one device fix.
 */
package com.welvarix.trafik.view.activitiy;

import android.annotation.SuppressLint;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.transition.TransitionManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.ui.IconGenerator;
import com.gturedi.views.StatefulLayout;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.BookmarkLocationsAdapter;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationPermissionCallback;
import com.welvarix.trafik.location.LocationRequestCallback;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.v2.BookmarkLocation;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.viewmodel.ChangeMapViewModel;

import java.util.ArrayList;

/**
 * The activity is its own map-ready callback, camera-idle listener and bookmark row callback. It
 * is passed to getMapAsync, setOnCameraIdleListener and the adapter.
 */
public class ChangeMapsActivity extends AppCompatActivity implements OnMapReadyCallback,
        BookmarkLocationsAdapter.BookmarkLocationCallback, GoogleMap.OnCameraIdleListener {

    public static String TAG = "ChangeMapsActivity";
    Toolbar toolbar;

    private GoogleMap googleMap;
    /**
     * The one report marker, created in onMapReady and null before then. onCameraIdle and
     * updateLocationOnMap move it to the current centre; it is not part of markers.
     */
    Marker marker;

    /**
     * Optional report from the launching intent. Its point counts only when latitude and longitude
     * are both non-zero, and a non-null layer changes the marker icon.
     */
    SubmitReport submitReport;

    @BindView(R.id.statefulLayout)
    StatefulLayout statefulLayout;

    @BindView(R.id.mapParentLayout)
    View mapParentLayout;

    // saved locations list and the buttons to toggle it and to return the chosen location

    @BindView(R.id.constraintLayout)
    ConstraintLayout constraintLayout;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.btnSelectReport)
    Button btnSelectReport;

    @BindView(R.id.btnToggleLocations)
    Button btnToggleLocations;

    @BindView(R.id.layoutButtons)
    View layoutButtons;

    private LocationHandler locationHandler;
    /**
     * Set to true in onMapReady once the report marker gets the red icon with the layer name.
     */
    boolean isIconChanged;

    /**
     * Bookmark markers only, kept so toggleMarkers can switch all of them between visible and
     * hidden at once.
     */
    ArrayList<Marker> markers;

    ChangeMapViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_maps);

        // Without this extra, submitReport stays null and every later check falls back to the
        // stored centre or the fixed default point.
        if (getIntent().hasExtra("submitReport")) {
            submitReport = getIntent().getParcelableExtra("submitReport");
        }

        toolbar = findViewById(R.id.toolbarLayout);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Must run after setContentView, because it looks up the @BindView fields in the inflated
        // layout. It must also run before any of those fields is touched below.
        ButterKnife.bind(this);

        // ViewModelProviders returns the same ChangeMapViewModel across configuration changes, so
        // the bookmark list and the full-view flag outlive a rotation.
        viewModel = ViewModelProviders.of(this).get(ChangeMapViewModel.class);

        locationHandler = new LocationHandler(this);

        // check preferences for initial map center location
        centerLatLng = new CPreferenceManager(this).getCurrentLatLng();

        // The report's point wins over the stored centre only when both values are non-zero. For
        // example, lat 59.3 with lng 0 is treated as no point.
        if (submitReport != null && submitReport.getLat() != 0 && submitReport.getLng() != 0) {
            centerLatLng = new LatLng(submitReport.getLat(), submitReport.getLng());
        }

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // onMapReady runs later. Until it does, googleMap is null, so addMarkers and the
        // my-location setup check for it.
        mapFragment.getMapAsync(this);

        setTitle(getString(R.string.change_location));

        // Created before the observers are registered, since both toggleMarkers and addMarkers
        // iterate or fill this list.
        markers = new ArrayList<>();

        // raise the buttons and the list above the map
        ViewCompat.setElevation(layoutButtons, Utils.dipToPixel(2, this));
        ViewCompat.setElevation(recyclerView, Utils.dipToPixel(2, this));

        // Each value of the full-view flag resizes the map and list and shows or hides the
        // bookmark markers, keeping the two in step.
        viewModel.getIsMapFullView().observe(this, isMapFullView -> {
            adjustMapView(isMapFullView);
            toggleMarkers(isMapFullView);
        });

        setupRecycler();

        btnSelectReport.setOnClickListener(view -> returnResult());

        // The toggle only flips the view-model flag; the observer above does the layout and label
        // work.
        btnToggleLocations.setOnClickListener(view -> viewModel.toggleMapFullView());
    }

    /**
     * Starts with an empty adapter and a loading state. Each list the view model emits replaces
     * the adapter's items, shows the empty message or the content, and passes the list to
     * addMarkers.
     */
    public void setupRecycler() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        BookmarkLocationsAdapter adapter = new BookmarkLocationsAdapter(this, this, new ArrayList<BookmarkLocation>(), false);

        recyclerView.setAdapter(adapter);

        statefulLayout.showLoading();

        viewModel.getBookmarkLocationsLiveData().observe(this, bookmarkLocations -> {
            adapter.updateItems(bookmarkLocations);

            if (bookmarkLocations.size() == 0) {
                statefulLayout.showEmpty(R.string.error_there_are_no_saved_locations);
            } else {
                statefulLayout.showContent();
            }

            // If the map is not ready yet, addMarkers returns at once and onMapReady draws the
            // current list later.
            addMarkers(bookmarkLocations);
        });

    }

    /**
     * Splits the height by percent constraints: full view gives the map 1.0 and the list 0.0,
     * otherwise each gets 0.5. The button label names what the next tap will do.
     */
    public void adjustMapView(boolean isMapFullView) {
        // animate our changes to the constraint layout
        TransitionManager.beginDelayedTransition(constraintLayout);

        ConstraintLayout.LayoutParams mParentsLayoutParams;

        if (isMapFullView) {
            btnToggleLocations.setText(getText(R.string.show_saved_locations));

            // The layout params are changed in place, so the requestLayout calls below are what
            // apply them. The delayed transition above animates that next layout pass.
            mParentsLayoutParams = (ConstraintLayout.LayoutParams) mapParentLayout.getLayoutParams();
            mParentsLayoutParams.matchConstraintPercentHeight = 1.0f;

            mParentsLayoutParams = (ConstraintLayout.LayoutParams) statefulLayout.getLayoutParams();
            mParentsLayoutParams.matchConstraintPercentHeight = 0.0f;

            mapParentLayout.requestLayout();
            statefulLayout.requestLayout();


            Log.d(TAG, "Setting fullscreen map");
        } else {
            btnToggleLocations.setText(getText(R.string.hide_saved_locations));

            mParentsLayoutParams = (ConstraintLayout.LayoutParams) mapParentLayout.getLayoutParams();
            mParentsLayoutParams.matchConstraintPercentHeight = 0.5f;

            mParentsLayoutParams = (ConstraintLayout.LayoutParams) statefulLayout.getLayoutParams();
            mParentsLayoutParams.matchConstraintPercentHeight = 0.5f;

            mapParentLayout.requestLayout();
            statefulLayout.requestLayout();

            Log.d(TAG, "Setting half-screen map");
        }
    }

    /**
     * Markers added while in full view are also hidden, because addMarkers calls this with the
     * current flag.
     */
    public void toggleMarkers(boolean isFullView) {
        if (isFullView) {
            for (Marker marker : markers) {
                marker.setVisible(false);
            }
        } else {
            for (Marker marker : markers) {
                marker.setVisible(true);
            }
        }
    }

    /**
     * centerLatLng holds the center from the last camera idle, so the result is wherever the user
     * left the map. Before the map is ready and with no stored location or report there is no
     * center yet, and the tap does nothing.
     */
    public void returnResult() {
        if (centerLatLng == null) return;
        Intent returnIntent = new Intent();

        // return latitude and longitude of the current map center
        returnIntent.putExtra("lat", centerLatLng.latitude);
        returnIntent.putExtra("lng", centerLatLng.longitude);

        // The result carries RESULT_OK with both coordinates as doubles. Leaving by back or home
        // sets no result, so the caller sees RESULT_CANCELED.
        setResult(RESULT_OK, returnIntent);
        finish(); // finish this activity, return with result
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // respond to menu item selection
        if (item.getItemId() == android.R.id.home) {
            // Finishes without setResult, so nothing is returned to the caller.
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The location the select button returns. It is seeded in onCreate from preferences or the
     * report, then replaced by the camera target in onMapReady and on each camera idle, and by the
     * device fix in updateLocationOnMap.
     */
    LatLng centerLatLng;

    /**
     * Sets padding, moves the camera with the same priority as onCreate (report, then stored
     * centre, then a fixed point), and starts tracking the centre. It then places the report
     * marker, starts the permission check and draws any bookmarks that loaded before the map.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;

        googleMap.getUiSettings().setZoomControlsEnabled(true);

        // Insets of 40dp at the top and 60dp at the bottom also move the camera target, so the
        // centre read on idle is the middle of the padded area.
        googleMap.setPadding(0, Utils.dipToPixel(40, this), 0,
                Utils.dipToPixel(60, this));


        // A known point opens at zoom 16; the fixed fallback point opens at zoom 5 for a wider
        // view.
        if (submitReport != null && submitReport.getLat() != 0 && submitReport.getLng() != 0) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(submitReport.getLat(), submitReport.getLng()),
                    16));
        } else if (centerLatLng != null) {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLatLng, 16));
        } else {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(61.75d, 17.5d), 5));
        }

        // enable traffic
        googleMap.setTrafficEnabled(true);

        // show the my-location button
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);

        // remember the current map center
        centerLatLng = googleMap.getCameraPosition().target;

        // Registered after the first move; from here on, each idle rewrites centerLatLng and moves
        // the report marker.
        googleMap.setOnCameraIdleListener(this);

        // The marker starts on the same point the camera was moved to.
        if (submitReport != null && submitReport.getLat() != 0 && submitReport.getLng() != 0) {
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(submitReport.getLat(), submitReport.getLng()))
                    .title("Report"));
        } else if (centerLatLng != null) {
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(centerLatLng)
                    .title("Report"));
        } else {
            marker = googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(61.75d, 17.5d))
                    .title("Report"));
        }

        // With a report layer, the marker becomes a red bubble showing the layer name, and its
        // title is set to the sub-layer name.
        if (submitReport != null && submitReport.getLayer() != null) {
            IconGenerator iconFactory = new IconGenerator(this);
            iconFactory.setStyle(IconGenerator.STYLE_RED);
            Bitmap iconBitmap = iconFactory.makeIcon(submitReport.getLayer().getName());


            marker.setIcon(BitmapDescriptorFactory.fromBitmap(iconBitmap));
            marker.setTitle(submitReport.getSubLayer().getName());

            isIconChanged = true;
        }

        // The location permission check runs only once the map exists, so enabling the my-location
        // layer has a map to act on.
        setUserLocationButtonOnMap();

        // Places that arrived before the map are drawn now.
        if (viewModel.getBookmarkLocationsLiveData().getValue() != null) addMarkers(viewModel.getBookmarkLocationsLiveData().getValue());
    }


    /**
     * Enable the current location button once location permission is granted and center the map on the user
     */
    public void setUserLocationButtonOnMap() {
        // Also called from onActivityResult and onRequestPermissionsResult for REQUEST_CHANGE_MAP,
        // so the check reruns after each prompt. Location off asks to change device settings,
        // denied asks for permission, blocked does nothing.
        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.REGULAR, new LocationPermissionCallback() {

            @Override
            public void onDeviceLocationOff() {
                locationHandler.verifyDeviceSettings(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_CHANGE_MAP);
            }

            @Override
            public void onLocationPermissionGrated() {
                setUserLocationButtonOnMapPostPermission();

                // set map to center on user's location, given that no location came with the intent extra
                if (submitReport == null || submitReport.getLat() == 0 || submitReport.getLng() == 0) {
                    locationHandler.getLocationOnce(LocationHandler.PriorityCode.REGULAR, LocationHandler.RequestCodes.REQUEST_CHANGE_MAP, new LocationRequestCallback() {
                        @Override
                        public void onLocationResult(ArrayList<Integer> requestCodes, Location bestLocation) {
                            updateLocationOnMap(bestLocation);
                        }

                        @Override
                        public void onFailedRequest(ArrayList<Integer> requestCodes, String result) {

                        }
                    });
                }
            }

            @Override
            public void onLocationPermissionDenied() {
                // The answer arrives in onRequestPermissionsResult, which calls
                // setUserLocationButtonOnMap again when permission is granted.
                locationHandler.requestPermission(LocationHandler.RequestCodes.REQUEST_CHANGE_MAP);
            }

            @Override
            public void onLocationPermissionBlocked() {
            }
        });
    }

    /**
     * Lint cannot see the permission check here; in this class the method is only called from the
     * granted callback.
     */
    @SuppressLint("MissingPermission")
    public void setUserLocationButtonOnMapPostPermission() {
        if (googleMap != null) {

            googleMap.setMyLocationEnabled(true);
        }
    }

    /**
     * A null fix is ignored. Otherwise the centre, the camera at zoom 16, the report marker and
     * the stored preference all move to the fix. The stored value is what the next onCreate starts
     * from, and the idle after the animation sets the centre again from the camera.
     */
    public void updateLocationOnMap(Location bestLocation) {
        if (bestLocation != null) {
            LatLng currentLatlng = new LatLng(bestLocation.getLatitude(), bestLocation.getLongitude());

            centerLatLng = currentLatlng;
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(currentLatlng, 16));

            // remember current location
            new CPreferenceManager(this).setCurrentLatLng(currentLatlng);

            if (marker != null) marker.setPosition(centerLatLng);
        }
    }

    /**
     * Lifecycle
     */

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Location results and permissions
     */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK retries the check; a cancelled settings prompt leaves the map without the
        // my-location layer.
        if (resultCode == RESULT_OK) {
            if (requestCode == LocationHandler.RequestCodes.REQUEST_CHANGE_MAP) { // mandatory location permission
                setUserLocationButtonOnMap();
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On denial the error is only logged and the user is not asked again here.
        if (LocationHandler.isLocationPermissionGranted(permissions, grantResults)) {
            if (requestCode == LocationHandler.RequestCodes.REQUEST_CHANGE_MAP) { // mandatory location permission
                setUserLocationButtonOnMap();
            }
        } else {
            Log.e(TAG, "Permission denied");
        }
    }

    /**
     * Lifecycle
     */

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (locationHandler != null) {
            // Stops location updates through the handler when the activity is destroyed.
            locationHandler.stopLocationUpdates();
        }
    }

    @Override
    public void bookmarkLocationClicked(BookmarkLocation bookmarkLocation) {

    }

    /**
     * Only the camera moves here. The idle that follows the animation updates centerLatLng and the
     * report marker, so select then returns that bookmark's point.
     */
    @Override
    public void actionReportHere(BookmarkLocation bookmarkLocation) {
        if (googleMap != null)
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(bookmarkLocation.getLatitude(),
                    bookmarkLocation.getLongitude())));
    }

    @Override
    public void actionShowOnMap(BookmarkLocation bookmarkLocation) {

    }

    @Override
    public void actionMore(BookmarkLocation bookmarkLocation) {

    }

    @Override
    public void actionDelete(BookmarkLocation bookmarkLocation) {

    }

    /**
     * Adds one blue marker per bookmark, labelled with its number, and records each in markers. It
     * then applies the current full-view flag so the new markers match the layout.
     */
    public void addMarkers(ArrayList<BookmarkLocation> bookmarkLocations) {
        // Before onMapReady there is no map; onMapReady draws them then.
        if (googleMap == null) return;

        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (int i = 0; i < bookmarkLocations.size(); i++) {
            BookmarkLocation bookmarkLocation = bookmarkLocations.get(i);

            LatLng latLng = new LatLng(bookmarkLocation.getLatitude(), bookmarkLocation.getLongitude());

            IconGenerator iconFactory = new IconGenerator(this);
            iconFactory.setStyle(IconGenerator.STYLE_BLUE);
            Bitmap iconBitmap = iconFactory.makeIcon(bookmarkLocation.getNumber() + "");

            MarkerOptions markerOptions = new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(iconBitmap));

            Marker marker = googleMap.addMarker(markerOptions);

            builder.include(markerOptions.getPosition());

            markers.add(marker);
        }

        // New markers are visible by default, so this hides them at once if the map is in full
        // view.
        toggleMarkers(viewModel.getIsMapFullView().getValue());
    }

    @Override
    public void onCameraIdle() {
        // Fires when each pan, zoom or animation settles. The camera target becomes the chosen
        // location, and the report marker jumps there so it shows what returnResult would send.
        centerLatLng = googleMap.getCameraPosition().target;

        if (marker != null)
            marker.setPosition(centerLatLng);
    }
}
