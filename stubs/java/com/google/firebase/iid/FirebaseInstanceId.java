// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID): holds this
// install's messaging token, a random one until a test sets another with setToken.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private volatile String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }

    // Not in Firebase: replaces the token, as the server would on a refresh.
    public void setToken(String token) {
        this.token = token;
    }
}
