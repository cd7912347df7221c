/*
 * Shows the user's saved places both as markers on a Google map and as rows in a list, both fed by
 * the list ChangeMapViewModel publishes as LiveData. The map loads asynchronously and the list
 * arrives through an observer, in either order, so both paths end in addMarkers. Row actions come
 * back through BookmarkLocationCallback: a tap or show-on-map moves the camera, report-here opens
 * QuickReportActivity with a prefilled SubmitReport, and delete is handed to the view model.
 */
package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.gturedi.views.StatefulLayout;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.BookmarkLocationsAdapter;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.v2.BookmarkLocation;
import com.welvarix.trafik.viewmodel.ChangeMapViewModel;

import java.util.ArrayList;

/**
 * The saved places on a map and in a list, synced with the server. A place can be reported at,
 * shown on the map or deleted.
 */
public class BookmarkLocationsActivity extends AppCompatActivity implements OnMapReadyCallback,
        BookmarkLocationsAdapter.BookmarkLocationCallback {

    /**
     * Null until onMapReady runs; addMarkers and actionShowOnMap both check it before use.
     */
    GoogleMap googleMap;
    ChangeMapViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_locations);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.label_bookmark_locations));

        // Taken from ViewModelProviders, so the same instance and its loaded places outlive a
        // configuration change such as rotation.
        viewModel = ViewModelProviders.of(this).get(ChangeMapViewModel.class);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the observer below fills it once the LiveData has a value.
        BookmarkLocationsAdapter adapter = new BookmarkLocationsAdapter(this, this, new ArrayList<>(), true);
        recyclerView.setAdapter(adapter);

        StatefulLayout statefulLayout = findViewById(R.id.statefulLayout);
        // Loading shows until the first list arrives. An empty list then switches to the
        // no-saved-locations message instead of showing a blank list.
        statefulLayout.showLoading();

        viewModel.getBookmarkLocationsLiveData().observe(this, bookmarkLocations -> {
            adapter.updateItems(bookmarkLocations);
            if (bookmarkLocations.size() == 0) {
                statefulLayout.showEmpty(R.string.error_there_are_no_saved_locations);
            } else {
                statefulLayout.showContent();
            }
            // Redraws on every change, so a deleted place also loses its marker.
            addMarkers();
        });
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        addMarkers();
    }

    /**
     * Runs when the map or the places arrive, and draws only once both are there.
     */
    public void addMarkers() {
        ArrayList<BookmarkLocation> bookmarkLocations = viewModel.getBookmarkLocationsLiveData().getValue();
        if (googleMap == null || bookmarkLocations == null) {
            return;
        }
        // Clears first so the markers do not pile up when the observer fires again with a changed
        // list.
        googleMap.clear();
        for (BookmarkLocation bookmarkLocation : bookmarkLocations) {
            // The marker title is the place's number turned into text by concatenation with an
            // empty string, so 3 becomes "3".
            googleMap.addMarker(new MarkerOptions()
                    .position(new LatLng(bookmarkLocation.getLatitude(), bookmarkLocation.getLongitude()))
                    .title(bookmarkLocation.getNumber() + ""));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void bookmarkLocationClicked(BookmarkLocation bookmarkLocation) {
        actionShowOnMap(bookmarkLocation);
    }

    /**
     * Opens the quick report with the place as a known position, as the map's report button does.
     */
    @Override
    public void actionReportHere(BookmarkLocation bookmarkLocation) {
        SubmitReport submitReport = new SubmitReport();
        submitReport.setLat(bookmarkLocation.getLatitude());
        submitReport.setLng(bookmarkLocation.getLongitude());
        submitReport.setIsLocation(true);
        Intent intent = new Intent(this, QuickReportActivity.class);
        // The extra key "submitReport" is the name under which the prefilled SubmitReport travels
        // to QuickReportActivity.
        intent.putExtra("submitReport", submitReport);
        startActivity(intent);
    }

    @Override
    public void actionShowOnMap(BookmarkLocation bookmarkLocation) {
        if (googleMap != null) {
            // Zooms to level 16 around the place. Before the map is ready, the action does
            // nothing.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(bookmarkLocation.getLatitude(),
                    bookmarkLocation.getLongitude()), 16));
        }
    }

    @Override
    public void actionMore(BookmarkLocation bookmarkLocation) {
    }

    @Override
    public void actionDelete(BookmarkLocation bookmarkLocation) {
        // Only asks the view model. Nothing here removes the row or marker directly, so both
        // change only when the LiveData publishes a new list.
        viewModel.deleteBookmarkLocation(bookmarkLocation);
    }
}
