/*
 * Holds the state behind a survey home map: a list of reports gathered from locally stored static
 * reports, the current user, and a LiveData flag that turns true when the commercial rest areas
 * download calls back with success. The constructor runs init, which creates the controller, the
 * empty list and the user, and only then starts the download, so the controller exists before any
 * add method can run. Each add method appends the stored reports of one layer id to mapReports
 * without clearing it, so callers decide which layers appear and in what order.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.volley.v2.GetCommercialRestAreasReports;

import java.util.ArrayList;

public class SurveyHomeViewModel extends AndroidViewModel implements GetCommercialRestAreasReports.VolleyCallback {

    private ReportController reportController;
    public ArrayList<Report> mapReports;
    public User user;
    /**
     * Set with setValue, which LiveData only allows on the main thread, so onGetReports has to be
     * delivered there.
     */
    public MutableLiveData<Boolean> commercialRestAreasLoaded = new MutableLiveData<>();

    public SurveyHomeViewModel(@NonNull Application application) {
        super(application);
        init();
        downloadPrivateRestAreas();
    }

    public void init() {
        reportController = new ReportController();
        mapReports = new ArrayList<>();
        UserController userController = new UserController();
        this.user = userController.getUser(this.getApplication().getApplicationContext());
    }

    public void addTrafikverketRestAreas() {
        // Repeated calls append the same layer's reports again, because mapReports is never
        // cleared here. For example, two calls put every layer 113 report in the list twice.
        ArrayList<Report> list = reportController.getStaticReportsByLayerId(113);
        for(Report r : list) {
            this.mapReports.add(r);
        }
    }

    public void addUserSurvey() {
        ArrayList<Report> list = reportController.getStaticReportsByLayerId(114);
        for(Report r : list) {
            this.mapReports.add(r);
        }
    }

    public void addTruckParking() {
        ArrayList<Report> list = reportController.getStaticReportsByLayerId(111);
        for(Report r : list) {
            this.mapReports.add(r);
        }
    }

    public void addCommercialRestAreas() {
        ArrayList<Report> list = reportController.getStaticReportsByLayerId(115);
        for(Report r : list) {
            this.mapReports.add(r);
        }
    }

    /**
     * Data from server
     *
     */
    public void downloadPrivateRestAreas() {
        // The view model passes itself as the callback, so the request reports its result through
        // onGetReports or onFailedReports.
        new GetCommercialRestAreasReports(this.getApplication().getBaseContext(), this).execute();
    }

    @Override
    public void onGetReports() {
        commercialRestAreasLoaded.setValue(true);
    }

    @Override
    public void onFailedReports() {

    }

}
