/*
 * Holds the Survey for a summary screen. loadSurveyUser passes that survey and the application to
 * UserController.getUserSurveyInformation. init leaves survey unset, so it must be assigned before
 * that call.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.Survey;

public class SurveySummaryViewModel extends AndroidViewModel {

    public Survey survey;

    public SurveySummaryViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void loadSurveyUser() {
        UserController userController = new UserController();
        userController.getUserSurveyInformation(this.getApplication(), survey);
    }

    public void init() {

    }

}
