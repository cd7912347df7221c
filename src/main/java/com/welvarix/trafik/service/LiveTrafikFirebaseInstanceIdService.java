/*
 * Keeps the latest Firebase Cloud Messaging token in the default shared preferences. When the
 * messaging library reports a new token, onTokenRefresh fetches it from FirebaseInstanceId and
 * writes it under Variable.ATTR_FCM_TOKEN, replacing any earlier value.
 */
package com.welvarix.trafik.service;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.storage.CPreferenceManager;

public class LiveTrafikFirebaseInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "LiveTrafikFirebaseInstanceIdService";

    @Override
    public void onTokenRefresh() {


        String refreshedToken = FirebaseInstanceId.getInstance().getToken();


        Log.d(TAG, "FCM Token refreshed");

        CPreferenceManager cPreferenceManager = new CPreferenceManager(getBaseContext());

        // CPreferenceManager writes with commit, so the token is saved before the method returns.
        cPreferenceManager.setString(Variable.ATTR_FCM_TOKEN, refreshedToken);
    }

    private void sendRegistrationToServer(String refreshedToken) {
        Log.d(TAG, "FCM Token registering");

    }
}
