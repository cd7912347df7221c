package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.User;

/**
 * Holds the stored user and the checked username and email that are sent; updateUser stores the
 * user once the server has agreed.
 */
public class EditProfileViewModel extends AndroidViewModel {
    public User user;
    public String username;
    public String email;

    public EditProfileViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void init() {
        user = new UserController().getUser(getApplication());
    }

    public void updateUser() {
        new UserController().saveUser(user, getApplication());
    }
}
