/*
 * Checks five static layers (traffic flow cameras, traffic speed cameras, rest areas, truck
 * parking and road works) and starts a download for each one whose LastUpdatedUtil interval has
 * passed. The requests run on their own, and runJobImmediately returns without waiting for them. A
 * layer's time is stamped only in its success callback, so a failed or skipped download is tried
 * again on a later call.
 */
package com.welvarix.trafik.job;

import android.content.Context;

import com.welvarix.trafik.App;
import com.welvarix.trafik.storage.LastUpdatedUtil;
import com.welvarix.trafik.volley.v2.GetRestAreaReports;
import com.welvarix.trafik.volley.v2.GetRoadWorkReports;
import com.welvarix.trafik.volley.v2.GetTrafficFlowCameraReports;
import com.welvarix.trafik.volley.v2.GetTrafficSpeedCameraReports;
import com.welvarix.trafik.volley.v2.GetTruckParkingReports;

/**
 * Downloads the static layers whose update interval has passed; each request stores its feed
 * through ReportController, and a stored feed's time is set so it waits for its next interval.
 */
public class GetTrafficFlowCameraJob {

    public static void runJobImmediately() {
        // App.getInstance is set in App.onCreate, so it is non-null once the process has started.
        // It serves as the context for every check, request and stamp.
        final Context context = App.getInstance();
        if (LastUpdatedUtil.isTimeForTrafficFlowCameraUpdate(context)) {
            new GetTrafficFlowCameraReports(context, new GetTrafficFlowCameraReports.VolleyCallback() {
                public void onGetReports() {
                    // Stamped only on success. The empty failure callback leaves the old time in
                    // place, so the interval still counts as passed.
                    LastUpdatedUtil.setTimeForTrafficFlowCameraUpdate(context);
                }

                public void onFailedReports() {
                }
            }).execute();
        }
        if (LastUpdatedUtil.isTimeForTrafficSpeedCameraUpdate(context)) {
            new GetTrafficSpeedCameraReports(context, new GetTrafficSpeedCameraReports.VolleyCallback() {
                public void onGetReports() {
                    LastUpdatedUtil.setTimeForTrafficSpeedCameraUpdate(context);
                }

                public void onFailedReports() {
                }
            }).execute();
        }
        if (LastUpdatedUtil.isTimeForRestAreaUpdate(context)) {
            new GetRestAreaReports(context, new GetRestAreaReports.VolleyCallback() {
                public void onGetReports() {
                    LastUpdatedUtil.setTimeForRestAreaUpdate(context);
                }

                public void onFailedReports() {
                }
            }).execute();
        }
        if (LastUpdatedUtil.isTimeForTruckParkingUpdate(context)) {
            new GetTruckParkingReports(context, new GetTruckParkingReports.VolleyCallback() {
                public void onGetReports() {
                    LastUpdatedUtil.setTimeForTruckParkingUpdate(context);
                }

                public void onFailedReports() {
                }
            }).execute();
        }
        if (LastUpdatedUtil.isTimeForRoadWorkUpdate(context)) {
            new GetRoadWorkReports(context, new GetRoadWorkReports.VolleyCallback() {
                public void onGetReports() {
                    LastUpdatedUtil.setTimeForRoadWorkUpdate(context);
                }

                public void onFailedReports() {
                }
            }).execute();
        }
        // This runs right after the requests are started, not when they finish. It runs whether or
        // not any layer was due or any download worked, so the POI time moves forward on every
        // call.
        LastUpdatedUtil.setTimeForPOIReportsUpdate(context);
    }
}
