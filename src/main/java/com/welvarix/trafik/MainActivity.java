/*
 * Decides at launch whether to skip login or show the login form. A user already stored as logged
 * in goes straight to NavHomeActivity. Otherwise login runs Authenticate. On success the user is
 * saved and GetAppConfiguration runs, and both of its outcomes open the home screen and finish
 * this activity. On failure the form comes back with an error snackbar. A tap on the register text
 * starts RegisterActivity without finishing this one.
 */
package com.welvarix.trafik;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.RegisterActivity;
import com.welvarix.trafik.viewmodel.LoginViewModel;
import com.welvarix.trafik.volley.v2.Authenticate;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;

/**
 * The launcher: a stored logged-in user goes straight to the home screen, anyone else logs in
 * here with username or email and password (the app configuration is then fetched before the
 * home opens), or opens the registration.
 */
public class MainActivity extends AppCompatActivity implements Authenticate.VolleyCallback,
        GetAppConfiguration.VolleyCallback {
    public static String TAG = "MainActivity";

    EditText fldUsername;
    EditText fldPassword;
    View progressView;
    View layoutView;
    LoginViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        // This returns before setContentView, so every view field stays null for this instance;
        // showHome finishes the activity right away.
        if (viewModel.user.isLoggedIn()) {
            showHome();
            return;
        }
        setContentView(R.layout.activity_main);
        fldUsername = findViewById(R.id.fldUsername);
        fldPassword = findViewById(R.id.fldPassword);
        progressView = findViewById(R.id.progress);
        layoutView = findViewById(R.id.layoutView);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        findViewById(R.id.txtRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RegisterActivity.class));
            }
        });
    }

    public void login() {
        // Only the name is trimmed, so "  " counts as empty. The password is kept exactly as
        // typed, so leading or trailing spaces are part of it.
        String usernameOrEmail = fldUsername.getText().toString().trim();
        String password = fldPassword.getText().toString();
        if (usernameOrEmail.isEmpty() || password.isEmpty()) {
            ViewUtil.showSnakBar(this, fldUsername, getString(R.string.login_fields_empty), MessageType.ERROR);
            return;
        }
        // This hides the form while the request runs. Only the authentication-failure callback
        // brings it back, because the success path leaves through showHome.
        updateProgress(true);
        new Authenticate(this, this, usernameOrEmail, password).execute();
    }

    @Override
    public void onUserAuthenticated(User user) {
        // The stored name comes from the field again, trimmed as in login, and not from the
        // server's reply.
        user.setUsernameOrEmail(fldUsername.getText().toString().trim());
        new UserController().saveUser(user, this);
        // The map asks for the reports of the stored layers, which come with the configuration.
        new GetAppConfiguration(this, this).execute();
    }

    @Override
    public void onGetAppConfiguration() {
        showHome();
    }

    /**
     * A failed configuration fetch still opens the home screen; the saved login is kept.
     */
    @Override
    public void onFailedAppConfiguration() {
        showHome();
    }

    @Override
    public void onUserAuthenticationFail(ErrorResponse response) {
        updateProgress(false);
        // If the server sends no message, the generic login-failed text is shown instead.
        String message = response.getErrorMessage() != null
                ? response.getErrorMessage() : getString(R.string.login_failed);
        ViewUtil.showSnakBar(this, fldUsername, message, MessageType.ERROR);
    }

    private void showHome() {
        startActivity(new Intent(this, NavHomeActivity.class));
        finish();
    }

    private void updateProgress(boolean showProgress) {
        progressView.setVisibility(showProgress ? View.VISIBLE : View.GONE);
        // INVISIBLE, unlike GONE, keeps the form's space in the layout, so the screen does not
        // reflow while the progress view is shown.
        layoutView.setVisibility(showProgress ? View.INVISIBLE : View.VISIBLE);
    }
}
