/*
 * Lets a user create an account from a form of username, email, two password fields and an
 * agreement checkbox. Pressing the register button runs isValid, which trims and checks the
 * fields, and only then postRegister, which hands the values to a RegisterRequest with this
 * activity as its callback. updateProgress swaps a progress view for the form while a request is
 * pending, and both onUserRegistered and onUserRegisterFail switch it back before showing a
 * result. A confirmed success dialog finishes the activity; a failure shows a snackbar chosen by
 * the server's error code. postRegister_Old sends the same fields itself as a Volley form POST on
 * the app-wide queue and handles the response in its own listeners.
 */
package com.welvarix.trafik.view.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.volley.v2.RegisterRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends AppCompatActivity implements RegisterRequest.VolleyCallback {
    /**
     * Log tag, used only by the Volley listeners and URL logging in postRegister_Old.
     */
    public static String TAG = "RegisterActivity";

    /**
     * These annotated fields stay null until ButterKnife.bind runs in onCreate, so nothing may
     * read them earlier.
     */
    @BindView(R.id.checkboxAgree)
    CheckBox checkboxAgree;

    @BindView(R.id.fldEmail)
    EditText fldEmail;

    @BindView(R.id.fldPassword)
    EditText fldPassword;

    @BindView(R.id.fldUsername)
    EditText fldUsername;

    @BindView(R.id.fldPasswordAgain)
    EditText fldPasswordAgain;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.txtAgree2)
    TextView txtAgree2;

    /**
     * The app-wide Volley queue; only postRegister_Old adds requests to it.
     */
    RequestQueue requestQueue;
    /**
     * Held as a field so onDestroy can dismiss the success dialog if it is still on screen.
     */
    MaterialDialog dialog;


    /**
     * Looked up by id instead of bound, and switched only through updateProgress.
     */
    View progessView;
    View layoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        // Binding has to come before the toolbar check and the txtAgree2 listener below, since
        // both read bound fields.
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        progessView = findViewById(R.id.progress);
        layoutView = findViewById(R.id.layoutView);
        requestQueue = App.getInstance().getRequestQueue();

        // Tapping the second agreement text opens the privacy policy screen.
        txtAgree2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPrivacyPolicy();
            }
        });
    }





    /**
     * Returns true without inflating anything, so no menu items appear; the toolbar's back arrow
     * is still handled in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void showPrivacyPolicy() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        startActivity(intent);
    }




    /**
     * Called through the binding's debounced click listener; nothing is sent unless every check in
     * isValid passes.
     */
    @OnClick(R.id.btnRegister)
    public void btnRegister() {
        if (isValid()) {
            postRegister();
        }

    }

    /**
     * Checks run in a fixed order and the first failure shows one error snackbar and returns
     * false. Username and email are trimmed and written back into their fields, so the user sees
     * the value that was checked and postRegister later reads the trimmed text; passwords are not
     * trimmed, so spaces count toward their length.
     */
    public boolean isValid() {
        String username = this.fldUsername.getText().toString().trim();
        fldUsername.setText(username);
        String email = this.fldEmail.getText().toString().trim();
        fldEmail.setText(email);
        String password = this.fldPassword.getText().toString();
        String passwordAgain = this.fldPasswordAgain.getText().toString();

        // Length is counted after trimming: "  bob " becomes "bob", 3 characters, and fails, while
        // "bob1" passes.
        if (username.length() < 4) {
            ViewUtil.showSnakBar(this,
                    fldEmail,
                    getResources().getString(R.string.invalid_username_short),
                    MessageType.ERROR);
            return false;
        }
        if (!Utils.isValidUsername(username)) {
            ViewUtil.showSnakBar(this,
                    fldEmail,
                    getResources().getString(R.string.invalid_username),
                    MessageType.ERROR);
            return false;
        }
        if (!Utils.isValidEmail(email)) {
            ViewUtil.showSnakBar(this,
                    fldEmail,
                    getResources().getString(R.string.invalid_email),
                    MessageType.ERROR);
            return false;
        }
        // A 5-character password fails here; 6 or more passes.
        if (password.length() < 6) {
            ViewUtil.showSnakBar(this,
                    fldEmail,
                    getResources().getString(R.string.password_short),
                    MessageType.ERROR);
            return false;
        }
        // The two entries must match exactly, including case and spaces.
        if (!password.equals(passwordAgain)) {
            ViewUtil.showSnakBar(this,
                    fldEmail,
                    getResources().getString(R.string.password_dont_match),
                    MessageType.ERROR);
            return false;
        }
        // An unchecked agreement box stops registration here; unlike the checks above, this branch
        // shows no snackbar.
        if (!checkboxAgree.isChecked()) {

            return false;
        }

        return true;
    }

    /**
     * Reads the fields again, already trimmed by isValid, and passes this activity both as context
     * and as the callback whose two methods end the wait. The progress view is shown right after
     * execute, and each callback hides it again.
     */
    public void postRegister() {
        final String username = this.fldUsername.getText().toString().trim();
        final String email = this.fldEmail.getText().toString().trim();
        final String password = this.fldPassword.getText().toString();

        RegisterRequest request = new RegisterRequest(this, this, username, email, password);
        request.execute();
        updateProgress(true);
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which dismisses it and finishes
     * the activity.
     */
    @Override
    public void onUserRegistered() {
        updateProgress(false);
        dialog = new MaterialDialog.Builder(RegisterActivity.this)
                .title(getResources().getString(R.string.register))
                .content(getString(R.string.registeration_success))
                .positiveText(android.R.string.ok)
                .iconRes(R.drawable.ic_check_black_48dp)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .build();

        dialog.show();
    }

    /**
     * Error code 1004 selects the username_exist string and 1005 the email_exist string; every
     * other code gets a fixed message.
     */
    @Override
    public void onUserRegisterFail(ErrorResponse error) {
        updateProgress(false);
        String message = "";
        switch (error.getErrorCode()) {
            case 1004:
                message = getResources().getString(R.string.username_exist);
                break;
            case 1005:
                message = getResources().getString(R.string.email_exist);
                break;
            default:
                message = "Live Trafik is not working at the moment";

        }
        ViewUtil.showSnakBar(this,
                fldEmail,
                message,
                MessageType.ERROR);
    }

    /**
     * Posts the registration through Volley directly instead of RegisterRequest. The response
     * listener parses a service status: on success it stores the username and password through
     * UserController and shows the same success dialog, and on failure it maps the codes as
     * onUserRegisterFail does. Transport errors show a cancelable dialog instead.
     */
    public void postRegister_Old() {

        final String username = this.fldUsername.getText().toString().trim();
        final String email = this.fldEmail.getText().toString().trim();
        final String password = this.fldPassword.getText().toString();

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Looking to parse: " + response.toString());
                JSONParser jsonParser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                // getServiceResponse fills the passed serviceResponse in place rather than
                // returning a new one.
                jsonParser.getServiceResponse(response.toString(), serviceResponse);

                String message = "";
                if (serviceResponse.isServiceStatus()) {
                    UserController userController = new UserController();
                    User user = new User();
                    user.setPassword(password);
                    user.setUsername(username);
                    userController.saveUser(user, RegisterActivity.this);
                    // A local variable, not the dialog field, so onDestroy does not dismiss this
                    // one.
                    MaterialDialog dialog = new MaterialDialog.Builder(RegisterActivity.this)
                            .title(getResources().getString(R.string.register))
                            .content(getString(R.string.registeration_success))
                            .positiveText(android.R.string.ok)
                            .iconRes(R.drawable.ic_check_black_48dp)
                            .cancelable(false)
                            .callback(new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                            .build();

                    dialog.show();

                } else {
                    switch (serviceResponse.getServiceErrorCode()) {
                        case 1004:
                            message = getResources().getString(R.string.username_exist);
                            break;
                        case 1005:
                            message = getResources().getString(R.string.email_exist);
                            break;
                        default:
                            message = "Live Traik is not working at the moment";

                    }
                    ViewUtil.showSnakBar(RegisterActivity.this, fldEmail, message, MessageType.ERROR);
                }

                // Runs after both the success and the failure branch, so the form comes back
                // either way.
                updateProgress(false);

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorResponse = "";
                Log.e(TAG, "Network error or something");
                // networkResponse is null when no HTTP response arrived, for example after a
                // timeout; when present, its body is only logged.
                if (error.networkResponse != null) {
                    errorResponse = new String(error.networkResponse.data);
                    Log.e(TAG, "Network error or something: " + errorResponse);
                }
                updateProgress(false);
                MaterialDialog dialog = new MaterialDialog.Builder(RegisterActivity.this)
                        .title("Register")
                        .content("Live Trafik is not reachable at the moment.")
                        .positiveText(android.R.string.ok)
                        .cancelable(true)

                        .iconRes(R.drawable.ic_close_black_48dp)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .build();

                dialog.show();

            }
        };

        UserController userController = new UserController();
        userController.getUser(RegisterActivity.this);

        NetworkController networkController = new NetworkController();
        String url = networkController.getRegisterUrl();
        Log.d(TAG, "Url: " + url);
        StringRequest request = new StringRequest(Request.Method.POST,
                url,
                responseListener,
                errorListener) {
            // Volley sends these as form-encoded POST parameters; the values are the final locals
            // captured when postRegister_Old ran, and follow_trafik is always "1".
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("platform", "Android");
                params.put("application_version", new Utils().getVersionName(RegisterActivity.this));
                params.put("username", username);
                params.put("email", email);
                params.put("password", password);
                params.put("follow_trafik", "1");

                return params;
            }
        };
        // An 8000 ms first timeout with Volley's default retry count and backoff multiplier; each
        // retry lengthens the timeout by that multiplier.
        int socketTimeout = 8000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        // Progress is shown before the request is queued, so the listeners always have a visible
        // spinner to hide.
        updateProgress(true);
        requestQueue.add(request);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's navigation arrow reports the home id, and it behaves like the back button.
        if (id == android.R.id.home) {
            //This is for back arrow
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * INVISIBLE keeps the form's layout space while it is hidden, so nothing shifts when it
     * returns; GONE takes the progress view out of the layout entirely.
     */
    public void updateProgress(boolean showProgress) {
        if (showProgress) {
            progessView.setVisibility(View.VISIBLE);
            layoutView.setVisibility(View.INVISIBLE);
        } else {
            progessView.setVisibility(View.GONE);
            layoutView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses a still-visible success dialog so it does not outlive its activity's window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
