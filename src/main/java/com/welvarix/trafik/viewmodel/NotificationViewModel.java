/*
 * Loads the stored user when constructed and fetches the notifications on demand. The first
 * getNotifications call creates the LiveData and starts the request; later calls return the same
 * LiveData without downloading again.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.UserNotification;
import com.welvarix.trafik.volley.v2.GetNotifications;

import java.util.ArrayList;

public class NotificationViewModel extends AndroidViewModel implements GetNotifications.VolleyCallback {
    public User user;
    MutableLiveData<ArrayList<UserNotification>> notificationsLiveData;

    public NotificationViewModel(@NonNull Application application) {
        super(application);
        init();
    }

    public void init() {
        //init controller
        UserController userController = new UserController();

        //get user
        user = userController.getUser(getApplication());
    }

    public MutableLiveData<ArrayList<UserNotification>> getNotifications() {
        if (notificationsLiveData == null) {
            notificationsLiveData = new MutableLiveData<>();
            downloadNotifications();
        }
        return notificationsLiveData;
    }

    public void downloadNotifications() {
        GetNotifications getNotifications = new GetNotifications(getApplication(), this);
        getNotifications.execute();
    }

    @Override
    public void onGetNotificationsSuccess(ArrayList<UserNotification> notificationArrayList) {
        // setValue must be called on the main thread, unlike postValue, which NewsViewModel uses;
        // observers receive the list exactly as the request returned it.
        notificationsLiveData.setValue(notificationArrayList);
    }

    /**
     * A failure sets no value, so observers see nothing and the download is not retried here.
     */
    @Override
    public void onGetNotificationsFailed(ErrorResponse error) {

    }
}
