/*
 * A Loader typed to deliver a ReportController, using the app's shared Volley queue. Each
 * lifecycle callback logs its own name at error level. forceLoad hands off to getReportsRequest,
 * and onStopLoading cancels requests tagged with this loader on that queue.
 */
package com.welvarix.trafik.loader;

import android.content.Context;
import android.content.Loader;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;

public class GetReportsLoader extends Loader<ReportController> {

    Context context;
    RequestQueue requestQueue;
    public static String TAG = "GetReportsLoader";

    public GetReportsLoader(Context context) {

        super(context);

        this.context = context;

        // The app's shared queue, rather than a new queue with its own threads per loader.
        requestQueue = App.getInstance().getRequestQueue();

    }

    /**
     * Only logs, so creating or starting this loader sends nothing until forceLoad is called.
     */
    @Override
    protected void onStartLoading() {

        Log.e(TAG, "In onStartLoading");

    }

    @Override
    public void forceLoad() {

        getReportsRequest();

    }

    @Override
    protected void onStopLoading() {

        Log.e(TAG, "In onStopLoading");

        requestQueue.cancelAll(this);

    }

    @Override
    protected void onReset() {

        Log.e(TAG, "In onReset");

    }

    /**
     * Logs and then hands the data to the Loader base class, which forwards it to the registered
     * listener.
     */
    @Override
    public void deliverResult(ReportController data) {

        Log.e(TAG, "In deliverResult");

        super.deliverResult(data);

    }

    public void getReportsRequest() {
    }

}
