/*
 * Shows a survey step of five radio-group questions about the parking place, then copies the
 * answers into the survey held by the view model before moving on to the facilities step. onCreate
 * loads the survey from the intent, wires every group to onCheckedChanged and checks a default.
 * Each change re-runs updateView, which keeps Continue disabled until all five groups have a
 * choice. Continue calls setSurvey, logs the step and starts SurveyFacilitiesActivity with request
 * code 1001. When that returns OK, the report id it carries is passed back to this activity's
 * caller and the screen closes.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.SurveyCategory;
import com.welvarix.trafik.model.SurveySpace;
import com.welvarix.trafik.viewmodel.SurveyQuestionsViewModel;

public class SurveyQuestionsActivity extends AppCompatActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    public static String TAG = "SurveyQuestionsActivity";

    /**
     * Comes from ViewModelProviders for this activity; its survey is the object setSurvey fills
     * and the one passed on as an extra to the next step.
     */
    SurveyQuestionsViewModel viewModel;

    @BindView(R.id.radioGroupQuestionCategory)
    RadioGroup radioGroupQuestionCategory;

    @BindView(R.id.radioGroupQuestionTrailer)
    RadioGroup radioGroupQuestionTrailer;

    @BindView(R.id.radioGroupQuestionTruckSpaces)
    RadioGroup radioGroupQuestionTruckSpaces;

    @BindView(R.id.radioGroupQuestionCharge)
    RadioGroup radioGroupQuestionCharge;

    @BindView(R.id.radioGroupQuestionOld)
    RadioGroup radioGroupQuestionOld;

    @BindView(R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.radioBtnParkingLongTerm)
    RadioButton radioBtnParkingLongTerm;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_questions);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Binding must follow setContentView, because the bound views are looked up in the
        // inflated layout; every field used below depends on it.
        ButterKnife.bind(this);

        viewModel = ViewModelProviders.of(this).get(SurveyQuestionsViewModel.class);
        // Without this extra the survey is left as the view model already holds it, and setSurvey
        // writes into that object.
        if (getIntent().hasExtra(Variable.ATTR_SURVEY)) {
            viewModel.survey = getIntent().getParcelableExtra(Variable.ATTR_SURVEY);
        }

        btnContinue.setOnClickListener(this);
        // Runs before any default is checked, so Continue starts disabled. The listeners are
        // attached next, so the default check below already goes through onCheckedChanged and
        // re-evaluates the button.
        updateView();
        radioGroupQuestionCategory.setOnCheckedChangeListener(this);
        radioGroupQuestionTruckSpaces.setOnCheckedChangeListener(this);
        radioGroupQuestionTrailer.setOnCheckedChangeListener(this);
        radioGroupQuestionCharge.setOnCheckedChangeListener(this);
        radioGroupQuestionOld.setOnCheckedChangeListener(this);

        // select default
        radioBtnParkingLongTerm.setChecked(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // Only the Continue button is registered with this listener. setSurvey must run
                // before putExtra, or the extra would carry stale answers.
                setSurvey();
                MixPanelLog.reportAction(this, LogAction.SURVEY_MOVE_STEP_3, "Survey: Move to Step 3 - Facility");
                Intent intent = new Intent(this, SurveyFacilitiesActivity.class);
                intent.putExtra(Variable.ATTR_SURVEY, this.viewModel.survey);
                // Request code 1001 is the value onActivityResult matches when it relays the
                // report id.
                startActivityForResult(intent, 1001);
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar arrow acts like the back key; returning true marks the item as handled.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * getCheckedRadioButtonId returns -1 for a group with nothing checked. Example: after the
     * default check only the category group is set, so four groups read -1 and Continue stays
     * disabled; it is enabled once the fifth group gets an answer.
     */
    public void updateView() {
        if (radioGroupQuestionCategory.getCheckedRadioButtonId() == -1 ||
            radioGroupQuestionTruckSpaces.getCheckedRadioButtonId() == -1 ||
            radioGroupQuestionTrailer.getCheckedRadioButtonId() == -1 ||
            radioGroupQuestionCharge.getCheckedRadioButtonId() == -1 ||
            radioGroupQuestionOld.getCheckedRadioButtonId() == -1) {
            // some question is still unanswered
            btnContinue.setEnabled(false);
        } else {
            btnContinue.setEnabled(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Every group re-evaluates the button; the truck-spaces group also scrolls the ScrollView
        // to its end.
        switch (group.getId()) {
            case R.id.radioGroupQuestionCategory:
                updateView();
                break;
            case R.id.radioGroupQuestionTruckSpaces:
                updateView();
                scrollView.fullScroll(View.FOCUS_DOWN);
                break;
            case R.id.radioGroupQuestionTrailer:
                updateView();
                break;
            case R.id.radioGroupQuestionCharge:
                updateView();
                break;
            case R.id.radioGroupQuestionOld:
                updateView();
                break;

        }
    }

    /**
     * Maps each group's checked button id to a survey value. An id not listed in a switch,
     * including -1 for an unanswered group, leaves that survey field untouched. Continue is
     * enabled only after all five groups have a selection.
     */
    public void setSurvey() {
        switch (radioGroupQuestionCategory.getCheckedRadioButtonId()) {
            case R.id.radioBtnParkingLongTerm:
                this.viewModel.survey.setSurveyCategory(SurveyCategory.PARKING_LONG_TERM);
                break;
            case R.id.radioBtnParkingStall:
                this.viewModel.survey.setSurveyCategory(SurveyCategory.PARKING_STALL);
                break;
            case R.id.radioBtnParkingRestArea:
                this.viewModel.survey.setSurveyCategory(SurveyCategory.PARKING_REST_AREA);
                break;
        }

        switch (radioGroupQuestionTrailer.getCheckedRadioButtonId()) {
            case R.id.radioBtnTrailerNo:
                this.viewModel.survey.setShortTermTrailer(false);
                break;
            case R.id.radioBtnTrailerYes:
                this.viewModel.survey.setShortTermTrailer(true);
                break;

        }

        // Each of the four size buttons maps to its own SurveySpace bucket.
        switch (radioGroupQuestionTruckSpaces.getCheckedRadioButtonId()) {
            case R.id.radioBtnSpaceOneToFive:
                this.viewModel.survey.setSurveySpace(SurveySpace.ONE_TO_FIVE);
                break;
            case R.id.radioBtnSpaceSixToTwenty:
                this.viewModel.survey.setSurveySpace(SurveySpace.SIX_TO_TWENTY);
                break;
            case R.id.radioBtnSpaceTwentyOneToFifty:
                this.viewModel.survey.setSurveySpace(SurveySpace.TWENTY_ONE_TO_FIFTY);
                break;
            case R.id.radioBtnSpaceMoreThanFifty:
                this.viewModel.survey.setSurveySpace(SurveySpace.MORE_THAN_FIFTY);
                break;
        }

        switch (radioGroupQuestionCharge.getCheckedRadioButtonId()) {
            case R.id.radioBtnChargeNo:
                this.viewModel.survey.setCharging(false);
                break;
            case R.id.radioBtnChargeYes:
                this.viewModel.survey.setCharging(true);
                break;
        }

        switch (radioGroupQuestionOld.getCheckedRadioButtonId()) {
            case R.id.radioBtnOldQuestionNew:
                this.viewModel.survey.setOld(false);
                break;
            case R.id.radioBtnOldQuestionOld:
                this.viewModel.survey.setOld(true);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as RESULT_CANCELED from a back press in the facilities step,
        // leaves this screen open and forwards nothing.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 1001:
                    //Check if there's any new report result
                    int reportId = data.getIntExtra(Variable.ATTR_REPORT_ID, 0);
                    // getIntExtra yields 0 when the returned intent has no report id, so in that
                    // case 0 is logged and forwarded.
                    Log.d(TAG, "New report: " + reportId);
                    //Send Back Intent with report id here
                    Intent intent = new Intent();
                    intent.putExtra(Variable.ATTR_REPORT_ID, reportId);
                    setResult(RESULT_OK, intent);

                    // Finishing right after setResult hands the id to whichever activity started
                    // this one for a result.
                    finish();
                    break;
            }
        }
    }
}
