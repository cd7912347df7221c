/*
 * Keeps the server informed of the device's position in the background. schedulePeriodic registers
 * a job every 15 minutes that needs any network, and cancelJob removes it; both use the same
 * JOB_ID, so scheduling again replaces the pending job. Each run asks LocationHandler for one
 * position and posts it with PostUpdateUserSetting. jobFinished is called after the post succeeds
 * or fails, or when no position comes, and never asks for a reschedule.
 */
package com.welvarix.trafik.job;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.location.Location;

import com.welvarix.trafik.App;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationRequestCallback;
import com.welvarix.trafik.storage.ValueUtil;
import com.welvarix.trafik.volley.PostUpdateUserSetting;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Sends the device's position to the server now and then, so that it can notify the user of
 * reports nearby. Runs only while notifications are on, the location consent is given and the
 * permission granted; it does not ask for the permission, since that needs an activity.
 */
public class LocationJob extends JobService implements LocationRequestCallback, PostUpdateUserSetting.VolleyCallback {
    /**
     * JobScheduler identifies this job by this id, both when it is scheduled again and when it is
     * cancelled.
     */
    private static final int JOB_ID = 7009;

    private JobParameters params;
    private LocationHandler locationHandler;

    public static void schedulePeriodic() {
        App app = App.getInstance();
        scheduler().schedule(new JobInfo.Builder(JOB_ID, new ComponentName(app, LocationJob.class))
                .setPeriodic(TimeUnit.MINUTES.toMillis(15))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build());
    }

    public static void cancelJob() {
        scheduler().cancel(JOB_ID);
    }

    private static JobScheduler scheduler() {
        return (JobScheduler) App.getInstance().getSystemService(Context.JOB_SCHEDULER_SERVICE);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        locationHandler = new LocationHandler(this);
        if (!ValueUtil.isNotificationOn(this) || !ValueUtil.isLocationConsent(this) || !locationHandler.isPermissionGranted()) {
            // False tells the system the work is done; no location request was started, so no
            // callback will follow.
            return false;
        }
        // Kept so that the asynchronous callbacks can pass these parameters to jobFinished.
        this.params = params;
        locationHandler.getLocationOnce(LocationHandler.PriorityCode.REGULAR,
                LocationHandler.RequestCodes.REQUEST_BACKGROUND_LOCATION, this);
        // True keeps the job running until a callback calls jobFinished.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // locationHandler was set at the start of onStartJob, so it is non-null here. Returning
        // true asks the system to run the job again after it was stopped early.
        locationHandler.stopLocationUpdates();
        return true;
    }

    @Override
    public void onLocationResult(ArrayList<Integer> requestCodes, Location location) {
        // The job stays open until the server replies, and userUpdated or userUpdateFailed then
        // ends it.
        new PostUpdateUserSetting(this, this, location).execute();
    }

    @Override
    public void onFailedRequest(ArrayList<Integer> requestCodes, String message) {
        jobFinished(params, false);
    }

    @Override
    public void userUpdated() {
        jobFinished(params, false);
    }

    @Override
    public void userUpdateFailed() {
        jobFinished(params, false);
    }
}
