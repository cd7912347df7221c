/*
 * Sends a username and password to the server's login method and delivers the resulting User
 * through the Loader. Nothing runs until forceLoad, which calls loginRequest. The credentials
 * given to the constructor are read later, when Volley asks the request for its form parameters. A
 * success parses the body into a User with the JSON parser. Any error delivers a newly built User
 * instead, so each finished request gives the listener one User.
 */
package com.welvarix.trafik.loader;

import android.content.Context;
import android.content.Loader;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.User;

import java.util.HashMap;
import java.util.Map;

@Deprecated
public class LoginLoader extends Loader<User> {

    Context context;
    RequestQueue requestQueue;
    public static String TAG = "LoginLoader";
    /**
     * Kept in fields so that the POST body can be built from them when the request is sent, not
     * when the loader is created.
     */
    private String username;
    private String password;

    public LoginLoader(Context context, String username, String password) {

        super(context);

        this.context = context;
        this.username = username;
        this.password = password;

        // The app's shared queue, rather than a new queue with its own threads per loader.
        requestQueue = App.getInstance().getRequestQueue();

        Log.e(TAG, "In VolleyLoader");

    }

    @Override
    protected void onStartLoading() {

        Log.e(TAG, "In onStartLoading");

    }

    /**
     * Overrides forceLoad directly, so every call posts a new login request instead of reusing an
     * earlier result.
     */
    @Override
    public void forceLoad() {

        loginRequest();

    }

    @Override
    protected void onStopLoading() {

        Log.e(TAG, "In onStopLoading");

        requestQueue.cancelAll(this);

    }

    @Override
    protected void onReset() {

        Log.e(TAG, "In onReset");

    }

    @Override
    public void deliverResult(User data) {

        Log.e(TAG, "In deliverResult");

        super.deliverResult(data);

    }

    public void loginRequest() {

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "Success Response: " + response.toString());

                JSONParser jsonParser = new JSONParser();
                User user = new User();

                ServiceResponse serviceResponse = new ServiceResponse();
                // The User returned by the parser replaces the empty one built above, and that
                // parsed object is what gets delivered.
                user = jsonParser.authenticate(response.toString(), serviceResponse);

                if (user.isLoggedIn()) {

                    UserController userController = new UserController();

                }

                deliverResult(user);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Any error, an HTTP one or one without a response such as a timeout, delivers a
                // newly constructed User instead.
                if (error.networkResponse != null) {
                    Log.e(TAG, "Error Response code: " + error.networkResponse.statusCode);
                }

                User user = new User();
                deliverResult(user);

            }
        };

        String postUrl = Variable.SERVER_URL + Variable.LOGIN_METHOD;


        // This is a POST with form parameters. Volley calls getParams when it encodes the body,
        // which yields username, password, platform=Android and the app's version name.
        StringRequest volleyReq = new StringRequest(Request.Method.POST, postUrl, successListener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();
                params.put("username", username);
                params.put("password", password);
                params.put("platform", "Android");
                // The version name is looked up each time the body is built, using the context
                // kept by the constructor.
                params.put("application_version", new Utils().getVersionName(context));

                return params;

            }
        };

        // This request goes to the app-wide queue, which is also this loader's requestQueue.
        App.getInstance().addRequestQueueWithPolicy(volleyReq);

    }

}
