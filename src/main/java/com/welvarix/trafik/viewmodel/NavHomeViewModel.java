/*
 * Holds the stored user and app configuration and decides when remote data needs refreshing.
 * Construction reads both from local storage. getAppConfiguration starts a network fetch only when
 * it is needed, and the success callback rereads the stored configuration, so the appConfiguration
 * field follows the download. getDailyReports runs the report job only when its own update
 * interval has passed.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;
import android.util.Log;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.job.GetTrafficFlowCameraJob;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.LastUpdatedUtil;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;

public class NavHomeViewModel extends AndroidViewModel implements GetAppConfiguration.VolleyCallback {
    public static String TAG = "NavHomeViewModel";
    public AppConfiguration appConfiguration;
    public UserController userController;
    public User user;

    public NavHomeViewModel(@NonNull final Application application) {
        super(application);
        init();
    }

    public void init() {
        Log.d(TAG,"init");
        //init controller
        userController = new UserController();
        //get user data
        user = userController.getUser(getApplication().getApplicationContext());
        loadAppConfiguration();
    }

    public void loadAppConfiguration(){
        //init controller
        AppConfigurationController appConfigurationController = new AppConfigurationController();
        //get configuration data
        appConfiguration = appConfigurationController.getAppConfiguration();
    }

    /**
     * Fetches only when the stored configuration is not available or the refresh interval has
     * passed; otherwise the call does nothing.
     */
    public void getAppConfiguration(){
        AppConfigurationController appConfigurationController = new AppConfigurationController();
        if (!appConfigurationController.getAppConfiguration().isAvailable()
                || LastUpdatedUtil.isTimeForAppConfigurationUpdate(getApplication().getApplicationContext())) {
            new GetAppConfiguration(getApplication().getApplicationContext(),this).execute();
        }
    }

    @Override
    public void onGetAppConfiguration() {
        Log.d(TAG,"onGetAppConfiguration: success");
        // The fetch stores the new configuration, so rereading it replaces the field; a failure
        // only logs and leaves the previous configuration in place.
        loadAppConfiguration();
    }

    @Override
    public void onFailedAppConfiguration() {
        Log.d(TAG,"onGetAppConfiguration: error");
    }

    public void getDailyReports() {
        if (LastUpdatedUtil.isTimeForPOIReportsUpdate(getApplication().getApplicationContext())) {
            GetTrafficFlowCameraJob.runJobImmediately();
        }
    }
}
