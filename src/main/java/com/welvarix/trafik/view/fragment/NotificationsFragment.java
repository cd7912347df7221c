/*
 * Lists the user's notifications from NotificationViewModel's LiveData and lets each row open or
 * vote on its report. The observer hands each new value to adapter.updateItems, while the adapter
 * was built on this fragment's own notifications list. A vote marks its report as loading,
 * redraws, and sends a CreateVoteRequest; the request's callbacks then set the new count on
 * reports with that id and clear their loading flag.
 */
package com.welvarix.trafik.view.fragment;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.NotificationsAdapter;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.UserNotification;
import com.welvarix.trafik.model.Vote;
import com.welvarix.trafik.model.VoteType;
import com.welvarix.trafik.view.activitiy.ReportDetailActivity;
import com.welvarix.trafik.viewmodel.NotificationViewModel;
import com.welvarix.trafik.volley.CreateVoteRequest;

import java.util.ArrayList;

/**
 * The user's notifications, shown beside NavHomeActivity's drawer. A row opens its report, the
 * vote buttons vote on it.
 */
public class NotificationsFragment extends Fragment implements NotificationsAdapter.NotificationCallback, CreateVoteRequest.VolleyCallback {

    NotificationViewModel viewModel;
    NotificationsAdapter adapter;
    /**
     * The list given to the adapter at creation; the vote callbacks search this list by report id.
     */
    ArrayList<UserNotification> notifications;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root is the RecyclerView itself, so the inflated view is cast and returned
        // as the fragment's view.
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_notifications, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        notifications = new ArrayList<>();
        adapter = new NotificationsAdapter(getActivity(), this, notifications);
        recyclerView.setAdapter(adapter);
        getActivity().setTitle(R.string.notifications);
        viewModel = ViewModelProviders.of(this).get(NotificationViewModel.class);
        // The view's lifecycle owner stops delivery when the view is destroyed, so a recreated
        // view does not leave an observer writing to an old adapter.
        viewModel.getNotifications().observe(getViewLifecycleOwner(), new Observer<ArrayList<UserNotification>>() {
            @Override
            public void onChanged(ArrayList<UserNotification> userNotifications) {
                adapter.updateItems(userNotifications);
            }
        });
        return recyclerView;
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
        // The flag is set before the request and redrawn at once, so the row stays in its loading
        // state until a callback clears it.
        report.setLoading(true);
        adapter.notifyDataSetChanged();
        new CreateVoteRequest(getActivity(), this, viewModel.user, vote).execute();
    }

    @Override
    public void voteCreated(int voteCount, int reportId) {
        for (UserNotification notification : notifications) {
            // Every notification whose report has this id is updated, not only the first, so rows
            // for the same report stay in step.
            if (notification.getReport().getReportId() == reportId) {
                notification.getReport().setVoteCount(voteCount);
            }
        }
        // Calling the failure path reuses its loop to clear the loading flags and then redraw
        // once.
        voteCreateFailed(reportId);
    }

    /** Also ends a vote that succeeded: the rows of that report show their count again. */
    @Override
    public void voteCreateFailed(int reportId) {
        for (UserNotification notification : notifications) {
            if (notification.getReport().getReportId() == reportId) {
                notification.getReport().setLoading(false);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
