/*
 * Lists the stored reports in a sectioned adapter, sorted by newest validity start or by distance
 * from the stored current position. Creating the view registers this fragment on the app event bus
 * and starts a GetReportsRequest. Success posts EventUpdateList, whose subscriber reloads the list
 * from ReportController and sorts it; failure reloads straight away. The adapter receives both the
 * reports list and the sortFilter array, so in-place changes here reach it before
 * notifyDataSetChanged. A vote marks its report loading, sends a CreateVoteRequest, and the
 * callbacks set the count and clear the flag.
 */
package com.welvarix.trafik.view.fragment;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.squareup.otto.Subscribe;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.ReportsListSectionAdapter;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.EventUpdateList;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.SortFilter;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.Vote;
import com.welvarix.trafik.model.VoteType;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.volley.CreateVoteRequest;
import com.welvarix.trafik.volley.GetReportsRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The stored reports as a list beside NavHomeActivity's drawer. Opening it refreshes the reports;
 * the list is filled again on each EventUpdateList that a refresh posts.
 */
public class ReportsListFragment extends Fragment implements ReportsListSectionAdapter.ClickListener,
        GetReportsRequest.VolleyCallback, CreateVoteRequest.VolleyCallback {

    User user;
    /**
     * Only cleared and refilled, never replaced, because the adapter holds this same list object.
     */
    ArrayList<Report> reports = new ArrayList<>();
    /**
     * A one-element array so the adapter, given this same array, can see a new choice written into
     * element 0 without a setter; the list starts sorted by RECENT_FILTER.
     */
    String[] sortFilter = {SortFilter.RECENT_FILTER.name()};
    ReportsListSectionAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_reports_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new ReportsListSectionAdapter(getActivity(), this, reports, sortFilter);
        recyclerView.setAdapter(adapter);
        getActivity().setTitle(R.string.reports);
        user = new UserController().getUser(getActivity());
        // Registered before the request starts, so the EventUpdateList posted on its success finds
        // this subscriber.
        App.getEventBus().register(this);
        new GetReportsRequest(getActivity(), this, user).execute();
        return recyclerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreateView; without it the bus would keep calling
        // updateList on a fragment whose view is gone.
        App.getEventBus().unregister(this);
    }

    @Subscribe
    public void updateList(EventUpdateList event) {
        reports.clear();
        // Reloads from storage, since the success callback carries no list of its own.
        reports.addAll(new ReportController().getSavedReports());
        sortReports();
    }

    @Override
    public void getReportsUpdated() {
        // Posting on the bus, rather than calling updateList, reaches every registered subscriber,
        // this fragment included.
        App.getEventBus().post(new EventUpdateList());
    }

    /** The stored reports are shown when the refresh fails. */
    @Override
    public void getReportsFailed() {
        // The failure may arrive after the fragment is detached; the nearby sort needs
        // getActivity(), so the reload is skipped then.
        if (isAdded()) {
            updateList(null);
        }
    }

    private void sortReports() {
        // Any value other than RECENT_FILTER's name sorts by distance.
        if (sortFilter[0].equals(SortFilter.RECENT_FILTER.name())) {
            // Newest first: ascending by validity start, then reversed, so starts 100, 300, 200
            // become 300, 200, 100.
            Collections.sort(reports, Comparator.comparingLong(Report::getValidityStart).reversed());
        } else {
            LatLng latLng = new CPreferenceManager(getActivity()).getCurrentLatLng();
            // With no stored position, each report keeps the distance it already had and the sort
            // uses those values.
            if (latLng != null) {
                for (Report report : reports) {
                    // distanceBetween writes its result in metres into element 0 of the array it
                    // is given.
                    float[] distance = new float[1];
                    Location.distanceBetween(latLng.latitude, latLng.longitude, report.getLatitude(), report.getLongitude(), distance);
                    report.setDistance(distance[0]);
                }
            }
            // Nearest first, so distances 1200, 50 and 400 become 50, 400, 1200.
            Collections.sort(reports, Comparator.comparingDouble(Report::getDistance));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void reportSortClicked(View view) {
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.getMenuInflater().inflate(R.menu.menu_sort_road_condition, popup.getMenu());
        popup.setOnMenuItemClickListener(item -> {
            // Any menu item other than actionSortByRecent selects NEARBY_FILTER.
            sortFilter[0] = (item.getItemId() == R.id.actionSortByRecent ? SortFilter.RECENT_FILTER : SortFilter.NEARBY_FILTER).name();
            sortReports();
            return true;
        });
        popup.show();
    }

    @Override
    public void reportClicked(Report report) {
        startActivity(new Intent(getActivity(), ReportDetailActivity.class).putExtra("report", report));
    }

    @Override
    public void reportCommentsClicked(Report report) {
        startActivity(new Intent(getActivity(), ReportDetailActivity.class).putExtra("report", report)
                .putExtra("scrollToComments", true));
    }

    @Override
    public void reportVoteUpClicked(Report report) {
        vote(report, VoteType.UP);
    }

    @Override
    public void reportVoteDownClicked(Report report) {
        vote(report, VoteType.DOWN);
    }

    private void vote(Report report, VoteType voteType) {
        Vote vote = new Vote();
        vote.setReportId(report.getReportId());
        vote.setVoteType(voteType);
        report.setLoading(true);
        adapter.notifyDataSetChanged();
        // Sends with the user read once in onCreateView.
        new CreateVoteRequest(getActivity(), this, user, vote).execute();
    }

    @Override
    public void voteCreated(int voteCount, int reportId) {
        // Every report with this id gets the new count, not only the first match.
        for (Report report : reports) {
            if (report.getReportId() == reportId) {
                report.setVoteCount(voteCount);
            }
        }
        // Reuses the failure path to clear the loading flag and redraw.
        voteCreateFailed(reportId);
    }

    /** Also ends a vote that succeeded: the report shows its count again. */
    @Override
    public void voteCreateFailed(int reportId) {
        for (Report report : reports) {
            if (report.getReportId() == reportId) {
                report.setLoading(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
