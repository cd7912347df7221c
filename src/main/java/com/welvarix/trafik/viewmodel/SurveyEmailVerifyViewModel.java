/*
 * Holds the stored user and a survey for the email verification step. init creates the controller
 * first, because setUser reads through it, and then hands a new Survey to
 * getUserSurveyInformation. saveUserSurveyInformation passes that same survey back to the
 * controller.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.Survey;
import com.welvarix.trafik.model.User;

public class SurveyEmailVerifyViewModel extends AndroidViewModel {
    private UserController userController;
    public User user;
    public boolean isSummaryFlow;
    public Survey survey;

    public SurveyEmailVerifyViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void init(){
        //init controller
        userController = new UserController();

        setUser();

        //init survey
        survey = new Survey();
        userController.getUserSurveyInformation(getApplication(),survey);
    }

    /**
     * Can be called again later to reread the user from the controller.
     */
    public void setUser() {
        //get user data
        user = userController.getUser(this.getApplication());
    }

    public void saveUserSurveyInformation(){
        userController.saveUserSurveyInformation(getApplication(),survey);
    }
}
