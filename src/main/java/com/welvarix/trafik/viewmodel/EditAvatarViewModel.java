/*
 * Keeps one User, read through UserController in the constructor, and publishes it on
 * userLiveData. setAvatar changes only that in-memory user and remembers the chosen Avatar;
 * updateUserRequest then sends the avatar's id with UpdateUserAvatar. Its callbacks either save
 * the user and post true, or post an error. The avatar list arrives from GetAvatars into
 * avatarsLiveData.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.Avatar;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.volley.GetAvatars;
import com.welvarix.trafik.volley.UpdateUserAvatar;

import java.util.ArrayList;

/**
 * Loads the avatars on first request, shows the picked one on the user and stores it once the
 * server has saved it.
 */
public class EditAvatarViewModel extends AndroidViewModel implements GetAvatars.VolleyCallback, UpdateUserAvatar.VolleyCallback {
    User user;
    /**
     * Null until setAvatar is called.
     */
    Avatar avatar;
    MutableLiveData<User> userLiveData = new MutableLiveData<>();
    /**
     * Left null until getAvatars creates it; avatarsUpdated writes to it, and the request that
     * triggers that callback starts only in getAvatars.
     */
    MutableLiveData<ArrayList<Avatar>> avatarsLiveData;
    MutableLiveData<Boolean> userUpdateRequestLiveData = new MutableLiveData<>();
    MutableLiveData<ErrorResponse> userUpdateFailedLiveData = new MutableLiveData<>();

    public EditAvatarViewModel(@NonNull Application application) {
        super(application);
        user = new UserController().getUser(getApplication());
        userLiveData.setValue(user);
    }

    public MutableLiveData<User> getUserLiveData() {
        return userLiveData;
    }

    /**
     * The download starts only on the first call; later calls return the same LiveData.
     */
    public MutableLiveData<ArrayList<Avatar>> getAvatars() {
        if (avatarsLiveData == null) {
            avatarsLiveData = new MutableLiveData<>();
            new GetAvatars(getApplication(), this, user).execute();
        }
        return avatarsLiveData;
    }

    public void setAvatar(Avatar avatar) {
        this.avatar = avatar;
        // Only the link is copied onto the user, so userLiveData carries the new picture before
        // anything is sent or saved.
        user.setAvatarLink(avatar.getLink());
        userLiveData.setValue(user);
    }

    public void updateUserRequest() {
        // setAvatar must come first, because avatar is null until then.
        new UpdateUserAvatar(getApplication(), this, user, avatar.getId()).execute();
    }

    public MutableLiveData<Boolean> getUserUpdateRequestLiveData() {
        return userUpdateRequestLiveData;
    }

    public MutableLiveData<ErrorResponse> getUserUpdateFailedLiveData() {
        return userUpdateFailedLiveData;
    }

    @Override
    public void avatarsUpdated(ArrayList<Avatar> avatars) {
        avatarsLiveData.setValue(avatars);
    }

    @Override
    public void avatarsFailed() {

    }

    @Override
    public void userUpdated() {
        // The user is written to storage only here, after the server accepted the change; a
        // refusal leaves the stored user on its previous avatar.
        new UserController().saveUser(user, getApplication());
        userUpdateRequestLiveData.setValue(true);
    }

    /**
     * UpdateUserAvatar gives no error object, so an empty one is posted.
     */
    @Override
    public void userUpdateFailed() {
        userUpdateFailedLiveData.setValue(new ErrorResponse());
    }
}
