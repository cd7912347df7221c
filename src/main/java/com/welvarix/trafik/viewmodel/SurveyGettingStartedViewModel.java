/*
 * Loads the stored user and the user's survey information when constructed. The controller is
 * created before setUser, because setUser reads through it, and then a fresh Survey is handed to
 * getUserSurveyInformation.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.Survey;
import com.welvarix.trafik.model.User;

public class SurveyGettingStartedViewModel extends AndroidViewModel {
    private UserController userController;
    public User user;
    public Survey survey;

    public SurveyGettingStartedViewModel(@NonNull Application application) {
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
}
