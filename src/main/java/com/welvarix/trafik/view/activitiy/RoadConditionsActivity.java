/*
 * Shows downloaded road condition reports in a list that the user can filter by a search query and
 * by normal versus non-normal state, and order by recency or by distance. onCreate builds the
 * adapter over the `reports` list and starts the download. The download callback replaces
 * `allReports`, and sortReports rebuilds `reports` from it. The search text, the search flag and
 * the two one-element filter arrays live in the view model, so the search view, both sort popups
 * and the adapter all work from the same choices. Every change clears and refills `reports` in
 * place, sorts it and notifies the adapter.
 */
package com.welvarix.trafik.view.activitiy;

import android.app.SearchManager;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.maps.model.LatLng;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.RoadConditionsSectionAdapter;
import com.welvarix.trafik.model.CustomReport;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.SortFilter;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.viewmodel.RoadConditionsViewModel;
import com.welvarix.trafik.volley.GetRoadConditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RoadConditionsActivity extends AppCompatActivity implements GetRoadConditions.VolleyCallback, RoadConditionsSectionAdapter.ClickListener {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    RoadConditionsViewModel viewModel;
    /**
     * Holds the full result of the last download and is the only source sortReports filters from.
     * It starts empty, so a search or sort before the download arrives yields an empty list.
     */
    ArrayList<Report> allReports;
    RoadConditionsSectionAdapter roadConditionsSectionAdapter;
    /**
     * This is the list the adapter was built with, and it is only ever cleared and refilled, never
     * reassigned, so the adapter keeps pointing at the current contents.
     */
    ArrayList<Report> reports;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_conditions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(RoadConditionsViewModel.class);

        reports = new ArrayList<>();
        allReports = new ArrayList<>();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The view model's filter arrays are passed as they are, and the sort popups overwrite
        // element 0 rather than replacing the arrays.
        roadConditionsSectionAdapter = new RoadConditionsSectionAdapter(this, this, reports, viewModel.sortFilter, viewModel.sortNormalFilter);
        // The header holds the filter and sort choices, so it shows over an empty list too.
        roadConditionsSectionAdapter.shouldShowHeadersForEmptySections(true);
        recyclerView.setAdapter(roadConditionsSectionAdapter);

        // The activity is its own callback, so the result comes back through getRoadConditions or
        // getRoadConditionsFailed.
        downloadRoadConditions();

        setTitle(getString(R.string.road_conditions));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_road_condition_activity, menu);

        // Associate searchable configuration with the SearchView
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(false);
        searchView.setQueryHint("E 4 eller Stockholm");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke turns search on and refilters. An empty query still counts as a
                // search, but isSearchByKey then lets every report through.
                viewModel.searchKey = s;
                viewModel.isSearch = true;

                sortReports();
                return false;
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // Closing only clears the flag without refiltering, so the last filtered list
                // stays on screen until the next sort or download.
                viewModel.isSearch = false;
                return false;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    //---------------------------------------------------------------------------------
    // Roads condition
    //---------------------------------------------------------------------------------
    public void downloadRoadConditions() {
        // The activity is passed for both of the first two arguments, and the view model's user
        // goes along with the request.
        GetRoadConditions getRoadConditions = new GetRoadConditions(this, this, viewModel.user);
        getRoadConditions.execute();
    }

    @Override
    public void getRoadConditions(ArrayList<Report> reports) {
        this.reports.clear();

        // The received list is kept by reference, not copied, and sortReports then derives
        // `reports` from it.
        allReports = reports;
        sortReports();
        roadConditionsSectionAdapter.notifyDataSetChanged();
    }

    /**
     * On failure nothing changes, so whatever list was shown before stays on screen.
     */
    @Override
    public void getRoadConditionsFailed() {

    }

    //---------------------------------------------------------------------------------
    // User define sort of Road conditions
    //---------------------------------------------------------------------------------
    @Override
    public void reportSortClicked(View view) {
        actionSort(view);
    }

    @Override
    public void reportNormalSortClicked(View view) {
        actionNormalSort(view);
    }

    public void actionSort(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_sort_road_condition, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.actionSortByRecent:
                        // The choice must be stored before sortReports runs, because sortReports
                        // reads `sortFilter[0]` to pick the ordering.
                        viewModel.sortFilter[0] = SortFilter.RECENT_FILTER.name();

                        sortReports();

                        viewModel.setFilters();

                        break;
                    case R.id.actionSortByNearby:
                        viewModel.sortFilter[0] = SortFilter.NEARBY_FILTER.name();

                        sortReports();

                        viewModel.setFilters();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    public void actionNormalSort(View view) {
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_sort_normal_road_condition, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.actionSortByAllRoads:
                        // As with the other popup, the value is written into element 0 of the
                        // shared array before the list is rebuilt.
                        viewModel.sortNormalFilter[0] = SortFilter.ALL_REPORTS.name();

                        sortReports();

                        viewModel.setFilters();
                        break;
                    case R.id.actionSortByNonNormal:
                        viewModel.sortNormalFilter[0] = SortFilter.NON_NORMAL_REPORTS.name();

                        sortReports();

                        viewModel.setFilters();
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    /**
     * Rebuilds `reports` in two stages: first a filter (non-normal state, then the search key),
     * then one of the two sorts, and each sort notifies the adapter itself.
     */
    public void sortReports() {
        reports.clear();

        if (viewModel.sortNormalFilter[0].equalsIgnoreCase(SortFilter.NON_NORMAL_REPORTS.name())) {
            for (Report report : allReports) {
                for (CustomReport customReport : report.getCustomReports()) {
                    // A report passes once for each of its custom reports with id 1 whose type is
                    // not "normal", ignoring case. For example, a report whose id-1 entry is "Ice"
                    // is kept, and one whose id-1 entry is "NORMAL" is dropped.
                    if ((customReport.getId() == 1) && !customReport.getReportType().equalsIgnoreCase("normal")) {
                        if (viewModel.isSearch == false) {
                            reports.add(report);
                        } else if (isSearchByKey(report)) {
                            reports.add(report);
                        }
                    }
                }
            }
        } else {
            for (Report report : allReports) {
                if (viewModel.isSearch == false) {
                    reports.add(report);
                } else if (isSearchByKey(report)) {
                    reports.add(report);
                }

            }
        }

        // This check is case-sensitive, unlike the normal-filter check above, so any value other
        // than the exact RECENT_FILTER name falls through to the distance sort.
        if (viewModel.sortFilter[0].equals(SortFilter.RECENT_FILTER.name())) {
            sortListByRecent();
        } else {
            sortListByLocation();
        }
    }

    //---------------------------------------------------------------------------------
    // Sorting list based on user
    //---------------------------------------------------------------------------------
    public void sortListByRecent() {
        // Sorts newest first by validity start, so reports starting at 200 and 100 end up in the
        // order 200, 100.
        Collections.sort(reports, new SortByRecent());
        roadConditionsSectionAdapter.notifyDataSetChanged();
    }

    public void sortListByLocation() {
        CPreferenceManager preferenceManager = new CPreferenceManager(this);
        LatLng latLng = preferenceManager.getCurrentLatLng();

        // Without a saved position the distances are not recomputed, and the sort still runs on
        // whatever distance each report already holds.
        if (latLng != null) {
            for (int i = 0; i < reports.size(); i++) {
                // Location.distanceBetween writes the distance in metres to element 0, and with a
                // length of 2 it also writes the initial bearing to element 1.
                float[] distance = new float[2];
                Location.distanceBetween(latLng.latitude, latLng.longitude,
                        reports.get(i).getLatitude(), reports.get(i).getLongitude(), distance);

                reports.get(i).setDistance(distance[0]);
            }
        }


        Collections.sort(reports, new RoadConditionsActivity.SortByLocation());

        roadConditionsSectionAdapter.notifyDataSetChanged();
    }

    public class SortByRecent implements Comparator<Report> {
        @Override
        public int compare(Report o1, Report o2) {
            // Returning 1 when o1 starts earlier puts o1 after o2, which gives descending order.
            if (o1.getValidityStart() < o2.getValidityStart())
                return 1;
            else if (o1.getValidityStart() > o2.getValidityStart())
                return -1;
            else
                return 0;
        }
    }

    public class SortByLocation implements Comparator<Report> {
        @Override
        public int compare(Report o1, Report o2) {
            // Ascending distance, so a report 500 m away comes before one 1200 m away.
            if (o1.getDistance() > o2.getDistance())
                return 1;
            else if (o1.getDistance() < o2.getDistance())
                return -1;
            else
                return 0;
        }
    }

    /**
     * Matches the key case-insensitively as a substring of the road number, the from-place or the
     * to-place. For example, "stock" matches a from-place of "Stockholm", and "e 4" matches road
     * number "E 4". A null or empty key matches every report.
     */
    public boolean isSearchByKey(Report report) {
        // Check: Road number, From, To
        if ((viewModel.searchKey == null) || (viewModel.searchKey.length() == 0)) {
            return true;
        } else {
            if (report.getRoad().getRoadNumber().toLowerCase().contains(viewModel.searchKey.toLowerCase())
                    || report.getRoad().getFromRoad().toLowerCase().contains(viewModel.searchKey.toLowerCase())
                    || report.getRoad().getToRoad().toLowerCase().contains(viewModel.searchKey.toLowerCase())) {
                return true;
            } else {
                return false;
            }
        }
    }
}
