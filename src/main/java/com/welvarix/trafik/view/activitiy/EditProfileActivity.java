/*
 * Lets the user change their username and email. The fields are prefilled from the view model's
 * user. A click validates the input, stores the trimmed values in the view model and sends them
 * through PutEditProfileRequest, which reports back through this activity's VolleyCallback
 * methods. Success copies the values into the user, saves it via updateUser and shows a
 * confirmation dialog. Failure maps the server's error code to a message. A KProgressHUD covers
 * the screen from the moment of sending until either callback runs.
 */
package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.viewmodel.EditProfileViewModel;
import com.welvarix.trafik.volley.v2.PutEditProfileRequest;

public class EditProfileActivity extends AppCompatActivity implements PutEditProfileRequest.VolleyCallback {

    @BindView(R.id.fldUsername)
    EditText fldUsername;

    @BindView(R.id.fldEmail)
    EditText fldEmail;

    @BindView(R.id.btnUpdateProfile)
    Button btnUpdateProfile;

    KProgressHUD hud;
    EditProfileViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        Toolbar toolbar = findViewById(R.id.toolbar);


        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // setupData needs both the bound fields and the view model, so it runs after both are
        // ready.
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(EditProfileViewModel.class);
        setupData();
    }

    public void setupData() {
        // Reads viewModel.user directly, so that user must already be present when the view model
        // is obtained.
        fldEmail.setText(viewModel.user.getEmail());
        fldUsername.setText(viewModel.user.getUsername());
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is inflated, so the toolbar carries only the back arrow.
        return true;
    }

    @OnClick(R.id.btnUpdateProfile)
    public void actionUpdateProfile() {

        // Invalid input leaves an error on the failing field and sends nothing.
        if (isValid()) {
            ViewUtil.hideKeyboard(this);
            updateProfile();
        }

    }

    public boolean isValid() {
        String username = fldUsername.getText().toString().trim();
        String email = fldEmail.getText().toString().trim();

        // Clears old errors so only the first failing check of this attempt is marked.
        fldUsername.setError(null);
        fldEmail.setError(null);

        // The checks run in order and stop at the first failure. For example, "abc" fails the
        // length check, so neither the username pattern nor the email is examined.
        if (username.length() < 4) {
            fldUsername.setError(getResources().getString(R.string.invalid_username_short));
            return false;
        }

        if (!Utils.isValidUsername(username)) {
            fldUsername.setError(getResources().getString(R.string.invalid_username));
            return false;
        }

        if (!Utils.isValidEmail(email)) {
            fldEmail.setError(getResources().getString(R.string.invalid_email));
            return false;
        }

        // Only values that passed all three checks reach the view model; updateProfile sends these
        // rather than the raw field text.
        viewModel.username = username;
        viewModel.email = email;

        return true;
    }

    public void updateProfile() {
        //Send person's information
        new PutEditProfileRequest(this, this, viewModel.username, viewModel.email).execute();
        // The HUD appears once the request is started; each of the two callbacks hides it.
        updateProgress(true);
    }

    @Override
    public void onEditProfileUpdated() {
        updateProgress(false);
        // The user changes only after the server confirms, so a failed request leaves it as it
        // was.
        viewModel.user.setEmail(viewModel.email);
        viewModel.user.setUsername(viewModel.username);
        // Saved before the finishing check, so the change persists even if the screen has already
        // closed.
        viewModel.updateUser();
        // A screen left while the request ran has no window for the dialog.
        if (isFinishing() || isDestroyed()) return;

        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.edit_profile))
                .content(getResources().getString(R.string.email_username_updated))
                .positiveText(android.R.string.ok)
                .iconRes(R.drawable.ic_check_black_48dp)
                .cancelable(false)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onEditProfileFailed(ErrorResponse errorResponse) {
        updateProgress(false);
        if (isFinishing() || isDestroyed()) return;
        String message;
        // Codes 308 to 312 map to specific messages; for example, 310 shows the username-taken
        // text. Any other code gets a generic text.
        switch (errorResponse.getErrorCode()) {
            case 308:
                message = getString(R.string.enter_username);
                break;
            case 309:
                message = getResources().getString(R.string.enter_email);
                break;
            case 310:
                message = getResources().getString(R.string.username_exist);
                break;
            case 311:
                message = getResources().getString(R.string.email_exist);
                break;
            case 312:
                message = getResources().getString(R.string.invalid_email);
                break;
            default:
                message = "Couldn't update.";
        }

        // Unlike the success dialog, this one can be dismissed by cancelling.
        new MaterialDialog.Builder(this)
                .title(getResources().getString(R.string.update_profile))
                .content(message)
                .positiveText(android.R.string.ok)
                .cancelable(true)
                .iconRes(R.drawable.ic_close_black_48dp)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }


    public void updateProgress(final boolean show) {
        if (show) {
            // A new HUD is created on every call, and the field keeps only the latest one for the
            // dismiss branch.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.loading))
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } else {
            // Dismissing is skipped while the activity is finishing.
            if (!isFinishing()) {
                if (hud != null && hud.isShowing()) {
                    hud.dismiss();
                }
            }
        }
    }
}
