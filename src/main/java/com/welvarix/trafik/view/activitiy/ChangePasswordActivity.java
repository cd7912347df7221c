/*
 * Changes the user's password. Three fields are copied into the view model's PasswordModel and
 * validated, then an UpdatePasswordRequest is sent while a spinner shows. The request answers
 * through one of two callbacks. Success shows a dialog that can only be closed with OK, which
 * finishes the activity. Failure maps the server error code to a message in a dismissable dialog.
 */
package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.PasswordModel;
import com.welvarix.trafik.viewmodel.ChangePasswordViewModel;
import com.welvarix.trafik.volley.v2.UpdatePasswordRequest;

/**
 * The activity is passed to UpdatePasswordRequest as its callback, so onPasswordUpdated or
 * onPasswordUpdateFailed ends each request.
 */
public class ChangePasswordActivity extends AppCompatActivity implements UpdatePasswordRequest.VolleyCallback {
    public static String TAG = "ChangePasswordActivity";
    /**
     * Holds passwordModel, which setValues fills and both isValid and the request read.
     */
    ChangePasswordViewModel viewModel;

    //Password update
    KProgressHUD hud;

    @BindView(R.id.cardViewRoadReporter) CardView cardView;
    @BindView(R.id.fldOldPassword) EditText fldOldPassword;
    @BindView(R.id.fldNewPassword) EditText fldNewPassword;
    @BindView(R.id.fldNewPasswordAgain) EditText fldNewPasswordAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);

        Toolbar toolbar = findViewById(R.id.toolbarLayout);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        ButterKnife.bind(this);

        viewModel = ViewModelProviders.of(this).get(ChangePasswordViewModel.class);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the toolbar has no menu items; home is still
        // handled below.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            // Returning true marks the home press as handled, so the superclass does not see it.
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Must run before isValid, which checks the model rather than the fields. It also runs before
     * the request, which sends the model.
     */
    public void setValues() {
        viewModel.passwordModel.setOldPassword(fldOldPassword.getText().toString());
        viewModel.passwordModel.setNewPassword(fldNewPassword.getText().toString());
        viewModel.passwordModel.setNewPasswordAgain(fldNewPasswordAgain.getText().toString());
    }

    /**
     * Clears old errors, then stops at the first failing rule, so only one field shows an error.
     * For example, an old password of "abc" and a new one of "12345" flag only the new field as
     * too short, and the match is not checked.
     */
    public boolean isValid(PasswordModel model) {
        fldOldPassword.setError(null);
        fldNewPassword.setError(null);
        fldNewPasswordAgain.setError(null);

        if (model.getOldPassword().length() == 0) {
            fldOldPassword.setError(getResources().getString(R.string.enter_old_password));
            return false;
        } else if (model.getNewPassword().length() < 6) {
            fldNewPassword.setError(getResources().getString(R.string.password_short));
            return false;
        } else if (!model.getNewPassword().equals(model.getNewPasswordAgain())) {
            fldNewPasswordAgain.setError(getResources().getString(R.string.password_dont_match));
            return false;
        }

        return true;
    }

    @OnClick(R.id.btnChangePassword)
    public void actionChangePassword() {
        setValues();

        if (isValid(viewModel.passwordModel)) {
            ViewUtil.hideKeyboard(this);

            updatePassword();
        }
    }

    public void updatePassword() {
        // The request is started first and the spinner shown right after; both callbacks hide it
        // again with updateProgress(false).
        new UpdatePasswordRequest(this, this, viewModel.passwordModel).execute();

        updateProgress(true);
    }

    @Override
    public void onPasswordUpdated() {
        updateProgress(false);

        // The dialog is not cancelable, so OK is the only way out, and it closes the dialog and
        // finishes the activity.
        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.change_password))
                .content(getString(R.string.new_password_set))
                .positiveText(android.R.string.ok)
                .iconRes(R.drawable.ic_check_black_48dp)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();

                        finish();
                    }
                }).build();

        dialog.show();
    }

    @Override
    public void onPasswordUpdateFailed(ErrorResponse errorResponse) {
        updateProgress(false);

        // Used for any code outside 305 to 307. Code 308 sets the same text.
        String errorMessage = "Password could not be set.";

        switch (errorResponse.getErrorCode()) {
            case 305:
                errorMessage = "Old password isn't found";
                break;
            case 306:
                errorMessage = "New password isn't found";
                break;
            case 307:
                errorMessage = getString(R.string.update_password_errror_old_password_incorrect);
                break;
            case 308:
                errorMessage = "Password could not be set.";
                break;
        }

        MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.change_password))
                .content(errorMessage)
                .positiveText(android.R.string.ok)
                .cancelable(true)
                .iconRes(R.drawable.ic_close_black_48dp)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                }).build();

        dialog.show();
    }


    /**
     * Each show creates a new HUD and overwrites the field. Hiding is skipped while the activity
     * is finishing, when no HUD was made, or when it is already dismissed.
     */
    public void updateProgress(boolean show) {
        if (show) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.loading))
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } else {
            if (!isFinishing() && hud != null) {
                if (hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }
}
