/*
 * Shows the final survey step: a summary of place, driver, answers and facilities, a comment box,
 * and submission to the server. onCreate loads the survey from the intent, fills the views, then
 * resolves the coordinates to an address and shows it. Tapping the driver area opens
 * SurveyVerifyEmailActivity; on an OK return it reloads the user and refreshes that line. Submit
 * stores the comment, shows a spinner and posts the survey through PostCreateSurvey. Its callbacks
 * hide the spinner and then either return the new report id to the caller or show an error toast.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.kaopiz.kprogresshud.KProgressHUD;
import com.welvarix.trafik.R;
import com.welvarix.trafik.location.AddressHandler;
import com.welvarix.trafik.misc.EnumHelper;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.view.survey.SurveyVerifyEmailActivity;
import com.welvarix.trafik.viewmodel.SurveySummaryViewModel;
import com.welvarix.trafik.volley.v2.PostCreateSurvey;

public class SurveySummaryActivity extends AppCompatActivity implements PostCreateSurvey.VolleyCallback {
    public static String TAG = "SurveySummaryActivity";

    /**
     * Spinner for a running submission; showProgress(true) creates a new one, and
     * showProgress(false) or onDestroy dismisses it.
     */
    KProgressHUD hud;

    SurveySummaryViewModel viewModel;

    @BindView(R.id.layoutUserHeading)
    View layoutUserHeading;

    @BindView(R.id.fldComment)
    EditText fldComment;

    @BindView(R.id.txtUser)
    TextView txtUser;

    @BindView(R.id.txtLocation)
    TextView txtLocation;

    @BindView(R.id.txtDesc)
    TextView txtDesc;

    @BindView(R.id.txtFacilities)
    TextView txtFacilities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_summary);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        viewModel = ViewModelProviders.of(this).get(SurveySummaryViewModel.class);
        if (this.getIntent().hasExtra(Variable.ATTR_SURVEY)) {
            viewModel.survey = this.getIntent().getParcelableExtra(Variable.ATTR_SURVEY);
            // Runs before setupView, which reads the survey's email, company, vehicle type and
            // driving type.
            viewModel.loadSurveyUser();
        }

        // Views are bound after the survey is set but before setupView touches them; moving
        // setupView above this line would reach unbound fields.
        ButterKnife.bind(this);

        setupView();

        // The Location only carries the survey's coordinates into AddressHandler; the provider
        // name merely labels it.
        Location tempLocation = new Location(LocationManager.GPS_PROVIDER);
        tempLocation.setLatitude(viewModel.survey.getLat());
        tempLocation.setLongitude(viewModel.survey.getLng());
        AddressHandler addressHandler = new AddressHandler(this);
        String address = addressHandler.getAddressElement(AddressHandler.AddressCodes.FULL_ADDRESS, tempLocation);
        // The looked-up address replaces any earlier one, and updateAddress then shows it.
        // setupView's earlier call showed the previous address or the rounded coordinates.
        viewModel.survey.setAddress(address);
        updateAddress();


        // The heading and the user text both open the same edit flow.
        layoutUserHeading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUser();
            }
        });

        txtUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editUser();
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the description as comma-separated parts: the category, then the trailer text only
     * when that flag is set, the space bucket, and the charging text only when set. Example:
     * long-term parking, no trailer, six to twenty spaces, charging yes gives three parts, with
     * the trailer part skipped.
     */
    public void setupView() {

        // address
        updateAddress();

        // driver
        updateUser();

        // Categories
        StringBuilder tempBuilder = new StringBuilder();
        tempBuilder.append(EnumHelper.getSurveyCategoryString(viewModel.survey.getSurveyCategory(), this));
        if (viewModel.survey.isShortTermTrailer()) {
            tempBuilder.append(", ");
            tempBuilder.append(getString(R.string.is_short_term_trailer_yes));
        }
        tempBuilder.append(", ");
        tempBuilder.append(EnumHelper.getSurveySpaceString(viewModel.survey.getSurveySpace(), this));
        if (viewModel.survey.isCharging()) {
            tempBuilder.append(", ");
            tempBuilder.append(getString(R.string.charge_vehicle_yes));
        }
        txtDesc.setText(tempBuilder.toString());

        // Facilities
        StringBuilder facBuilder = new StringBuilder();
        // A separator goes before every selected title except the first. Example: A and C selected
        // and B not gives "A, C"; with nothing selected the text is empty.
        for (BasicItem basicItem : viewModel.survey.getFacilities()) {
            if (basicItem.isSelected()) {
                if (facBuilder.length() != 0)
                    facBuilder.append(", ");
                facBuilder.append(basicItem.getTitleEn());
            }
        }
        txtFacilities.setText(facBuilder.toString());
    }

    /**
     * Starts with the email, appends the company code only if it is non-null and non-empty, then
     * appends a label for the vehicle type and one for the driving type; enum values without a
     * case add nothing. Example: an empty company, TRUCK and LONG_HAUL give the email, the truck
     * label and the long-haul label.
     */
    public void updateUser() {
        StringBuilder tempUserBuilder = new StringBuilder();
        tempUserBuilder.append(this.viewModel.survey.getEmail());

        // company
        if (this.viewModel.survey.getCompanyCode() != null && this.viewModel.survey.getCompanyCode().length() > 0) {
            tempUserBuilder.append(", ");
            tempUserBuilder.append(this.viewModel.survey.getCompanyCode());
        }
        // vehicle type
        switch (this.viewModel.survey.getVehicleType()) {
            case BUS:
                tempUserBuilder.append(", ");
                tempUserBuilder.append(getString(R.string.bus));
                break;
            case TRUCK:
                tempUserBuilder.append(", ");
                tempUserBuilder.append(getString(R.string.truck));
                break;
            case PRIVATE:
                tempUserBuilder.append(", ");
                tempUserBuilder.append(getString(R.string.private_vehicle));
                break;
            case SERVICE:
                tempUserBuilder.append(", ");
                tempUserBuilder.append(getString(R.string.service_vehicle));
                break;
        }
        // driver type
        switch (this.viewModel.survey.getDrivingType()) {
            case REGIONAL:
                tempUserBuilder.append(", ");
                tempUserBuilder.append(getString(R.string.driving_type_regional));
                break;
            case LONG_HAUL:
                tempUserBuilder.append(", ");
                tempUserBuilder.append(getString(R.string.driving_type_long_haul));
                break;
        }
        txtUser.setText(tempUserBuilder.toString());
    }

    public void updateAddress() {
        StringBuilder tempBuilder = new StringBuilder();
        if (this.viewModel.survey.getAddress() != null && this.viewModel.survey.getAddress().length() > 0) {
            tempBuilder.append(viewModel.survey.getAddress());
        } else {
            // With no address, the place is shown as coordinates rounded to two decimals in the
            // default locale's format. Example: 59.3293 and 18.0686 become "59.33, 18.07", or use
            // commas as decimal marks where the locale does.
            tempBuilder.append(String.format("%.2f", viewModel.survey.getLat()));
            tempBuilder.append(", ");
            tempBuilder.append(String.format("%.2f", viewModel.survey.getLng()));

        }
        txtLocation.setText(tempBuilder.toString());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The HUD of a submit still running goes with the screen.
        if (hud != null && hud.isShowing()) {
            hud.dismiss();
        }
    }


    @OnClick(R.id.btnSubmit)
    public void actionSubmit() {
        MixPanelLog.reportAction(this, LogAction.SURVEY_SUBMITTED, "Survey: Submitted");

        showProgress(true);
        // The comment is read at submit time, so the text in the box when the button is pressed is
        // the text posted.
        viewModel.survey.setComment(fldComment.getText().toString());

        // send to server
        PostCreateSurvey postCreateSurvey = new PostCreateSurvey(this, this, viewModel.survey);
        // This activity is passed as the callback, and its onSubmittedSurvey and onFailedSurvey
        // both hide the spinner.
        postCreateSurvey.execute();
    }


    @Override
    public void onSubmittedSurvey(int reportId) {
        showProgress(false);
        onSurveySubmitted(reportId);
    }

    @Override
    public void onFailedSurvey() {
        showProgress(false);
        ViewUtil.showToast(this, "Oh!", MessageType.ERROR);
    }


    /**
     * The spinner is cancellable, so the user can close it while the request still runs. Hiding is
     * skipped while the activity is finishing, because onDestroy dismisses it then.
     */
    public void showProgress(boolean show) {
        if (show) {
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel(getString(R.string.sending_survey))
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        } else {
            if (!isFinishing() && hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }
    }

    /**
     * Returns RESULT_OK with the new report id to whatever started this screen, then closes it.
     */
    public void onSurveySubmitted(int reportId) {

        Intent intent = new Intent();
        intent.putExtra(Variable.ATTR_REPORT_ID, reportId);
        setResult(RESULT_OK, intent);

        this.finish();
    }


    public void editUser() {
        Intent startIntent = new Intent(this, SurveyVerifyEmailActivity.class);
        startIntent.putExtra("isSummaryFlow", true);
        // This request code is the one onActivityResult matches in order to refresh the driver
        // line.
        startActivityForResult(startIntent, Variable.GET_SURVEY_UPDATED_USER);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the user edit refreshes; after a cancelled edit the current driver
        // line stays.
        if (RESULT_OK == resultCode) {
            if (requestCode == Variable.GET_SURVEY_UPDATED_USER) {
                viewModel.loadSurveyUser();
                updateUser();
            }

        }
    }

}
