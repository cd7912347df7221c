/*
 * Lets a logged-in user delete their account after typing a password and ticking an agreement box.
 * updateState enables the delete button only when both inputs are set, and it runs again after
 * every text edit and every checkbox change. A click sends the password through PostDeleteAccount,
 * which reports back to this activity as its VolleyCallback. On success a dialog leads to logout;
 * on failure a snackbar appears. logout marks the stored user as logged out, clears user data,
 * cancels the location job and returns RESULT_OK with a logout flag to the calling screen.
 */
package com.welvarix.trafik.view.activitiy;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.job.LocationJob;
import com.welvarix.trafik.misc.ErrorCodes;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.volley.v2.PostDeleteAccount;

public class DeleteAccountActivity extends AppCompatActivity implements PostDeleteAccount.VolleyCallback {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.btnDeleteAccount)
    Button btnDeleteAccount;

    @BindView(R.id.checkBoxAgree)
    CheckBox checkBoxAgree;

    @BindView(R.id.fldPassword)
    EditText fldPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delete_account);
        // Binding must follow setContentView because the views are looked up in the inflated
        // layout; the toolbar check below copes with a layout that has none.
        ButterKnife.bind(this);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }
        setTitle(getString(R.string.delete_account));

        // Runs once before any listener exists, so the button starts disabled for the empty field
        // and unticked box.
        updateState();

        fldPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only afterTextChanged reacts; the other two callbacks stay empty.
                updateState();
            }
        });

        checkBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                updateState();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Goes straight to the superclass back handling, so the toolbar arrow acts like Back.
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void updateState() {
        // Both conditions must hold. For example, a one-character password with the box ticked
        // enables the button, while any text with the box unticked disables it. The length is not
        // trimmed, so spaces alone count as input.
        if (fldPassword.getText().toString().length() > 0 && checkBoxAgree.isChecked()) {
            btnDeleteAccount.setEnabled(true);
        } else {
            btnDeleteAccount.setEnabled(false);
        }
    }

    /**
     * Reachable only while updateState has the button enabled.
     */
    @OnClick(R.id.btnDeleteAccount)
    public void actionDeleteAccount() {
        // Hide keyboard
        View view = this.getCurrentFocus();
        // getCurrentFocus returns null when no view holds focus, and then there is no window token
        // to hide the keyboard from.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
        // The password is sent exactly as typed. This activity is passed both as context and as
        // callback, so the result arrives in onUserDeleteSuccess or onUserDeleteFail.
        new PostDeleteAccount(this, this, fldPassword.getText().toString()).execute();
    }

    @Override
    public void onUserDeleteSuccess() {
        // The dialog cannot be cancelled, so OK is the only way out and it always runs logout.
        new AlertDialog.Builder(this).setTitle(R.string.delete_account)
                .setMessage(R.string.delete_account_success)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                })
                .setCancelable(false)
                .show();

    }

    /**
     * Code 10 shows the wrong-password message, any other code the server's message (or, without
     * one, that the answer could not be read). The button stays enabled for another try.
     */
    @Override
    public void onUserDeleteFail(ErrorResponse errorResponse) {
        // 10: incorrect password
        if (errorResponse.getErrorCode() == 10) {
            ViewUtil.showSnakBar(this, btnDeleteAccount, getString(R.string.delete_account_incorrect_password), MessageType.ERROR);
        } else {
            ViewUtil.showSnakBar(this, btnDeleteAccount, errorResponse.getErrorMessage() != null ? errorResponse.getErrorMessage()
                    : ErrorCodes.getErrorCodeTranslation(ErrorCodes.INTERNAL_ERROR_CODE_WRONG_JSON, this), MessageType.ERROR);
        }
    }

    public void logout() {
        UserController userController = new UserController();
        // Reads the stored user; the logged-out flag persists only once saveUser writes it back.
        User user = new UserController().getUser(this);
        user.setLoggedIn(false);
        userController.saveUser(user, this);

        //put false to notification flag
        CPreferenceManager preferenceManager = new CPreferenceManager(this);
        preferenceManager.setBoolean("isNotificationOn", false);

        // Reset user object data
        UserController.setReset(this);

        // Stops the scheduled location job so it does not keep running after the account is gone.
        LocationJob.cancelJob();

        Intent intent = new Intent();
        intent.putExtra(Variable.ATTR_IS_LOGOUT, true);
        // The caller receives RESULT_OK with Variable.ATTR_IS_LOGOUT set to true, and finish then
        // closes this screen.
        setResult(RESULT_OK, intent);
        finish();
    }


}
