/*
 * Reads the stored user once, when the view model is constructed, and keeps it in the public user
 * field; calling init again rereads it.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.User;

public class LoginViewModel extends AndroidViewModel {
    public User user;

    public LoginViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void init(){
        UserController userController = new UserController();
        user = userController.getUser(this.getApplication());
    }
}
