/*
 * Collects a survey taker's email, company code, consent, vehicle type and driving type, and
 * writes them into the survey held by a SurveyEmailVerifyViewModel. onCreate fills the form from
 * the stored survey, falling back to the user's email. It then registers listeners on the email
 * field, checkbox and both radio groups, and each of them calls updateView, which enables Continue
 * only when every required input is present. Continue copies the form into the survey and asks the
 * view model to save it. It then either returns RESULT_OK to the caller, when launched with an
 * "isSummaryFlow" extra, or finishes and opens SurveyHomeActivity.
 */
package com.welvarix.trafik.view.survey

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.ScrollView

import com.welvarix.trafik.R
import com.welvarix.trafik.misc.Utils
import com.welvarix.trafik.model.DrivingType
import com.welvarix.trafik.model.VehicleType
import com.welvarix.trafik.view.activitiy.survey.SurveyHomeActivity
import com.welvarix.trafik.viewmodel.SurveyEmailVerifyViewModel

/**
 * The activity is the listener for both radio groups, so a change in either one arrives at
 * onCheckedChanged.
 */
class SurveyVerifyEmailActivity: AppCompatActivity(),  RadioGroup.OnCheckedChangeListener  {

    private lateinit var viewModel: SurveyEmailVerifyViewModel

    var TAG = "SurveyVerifyEmailActivity"

    /**
     * Re-runs validation for the new selection, then scrolls the form to its bottom.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        updateView()

        val scrollView = findViewById<ScrollView>(R.id.scrollView);
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey_verify_email)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        if (toolbar != null) {
            setSupportActionBar(toolbar)
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp)
        }

        this.title = getString(R.string.title_user_information)

        // ViewModelProviders scopes the view model to this activity, so the survey and
        // isSummaryFlow survive configuration changes such as rotation.
        viewModel = ViewModelProviders.of(this).get(SurveyEmailVerifyViewModel::class.java)

        // Only the presence of the extra is checked, not its value, so an extra set to false still
        // turns the summary flow on.
        if(intent.hasExtra("isSummaryFlow")){
            viewModel.isSummaryFlow = true
        }


        // setupView runs before any listener is attached, so its setText and check calls do not
        // trigger updateView or the scroll in onCheckedChanged. updateView then runs once to set
        // the button for the restored values.
        setupView()
        updateView()

        (findViewById<EditText>(R.id.fldEmail)).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateView()
            }
        })
        (findViewById<CheckBox>(R.id.checkboxAgree)).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                updateView()
            }
        })

        (findViewById<Button>(R.id.btnContinue))
            .setOnClickListener(object: View.OnClickListener{
                override fun onClick(view: View?) {
                    btnContinueAction()
                }
        })

        (findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive))
            .setOnCheckedChangeListener(this)

        (findViewById<RadioGroup>(R.id.radioGroupQuestionKindOfDriving))
            .setOnCheckedChangeListener(this)
    }

    private fun setupView(){

        // An email already on the survey wins; only when it is null or blank is the user's email
        // used.
        if(viewModel.survey.email.isNullOrBlank()){
            (findViewById<EditText>(R.id.fldEmail)).setText(viewModel.user?.email)
        }else{
            (findViewById<EditText>(R.id.fldEmail)).setText(viewModel.survey.email)
        }

        (findViewById<EditText>(R.id.fldCompanyCode)).setText(viewModel.survey?.companyCode)
        (findViewById<CheckBox>(R.id.checkboxAgree)).isChecked = viewModel.survey.isAgreed

        // Null and NONE leave the group unchecked, so Continue stays disabled until the user picks
        // a vehicle.
        if(viewModel.survey.vehicleType != null && viewModel.survey.vehicleType != VehicleType.NONE){
            when(viewModel.survey.vehicleType){
                VehicleType.BUS ->(findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive)).check(R.id.radioBtnBus)
                VehicleType.TRUCK ->(findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive)).check(R.id.radioBtnTruck)
                VehicleType.PRIVATE ->(findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive)).check(R.id.radioBtnPrivate)
                VehicleType.SERVICE ->(findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive)).check(R.id.radioBtnService)
                else -> {}
            }
        }

        // Same rule as the vehicle group: no stored driving type means no preselection.
        if(viewModel.survey.drivingType != null && viewModel.survey.drivingType != DrivingType.NONE){
            when(viewModel.survey.drivingType){
                DrivingType.REGIONAL->(findViewById<RadioGroup>(R.id.radioGroupQuestionKindOfDriving)).check(R.id.radioBtnRegional)
                DrivingType.LONG_HAUL ->(findViewById<RadioGroup>(R.id.radioGroupQuestionKindOfDriving)).check(R.id.radioBtnLongHaul)
                else -> {}
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, each one disabling Continue. Only the
     * email check shows an error message, so a valid email with the checkbox unticked disables the
     * button silently.
     */
    private fun updateView(){
        if(!Utils.isValidEmail(findViewById<EditText>(R.id.fldEmail).text.toString())){
            findViewById<Button>(R.id.btnContinue).isEnabled = false
            (findViewById<EditText>(R.id.fldEmail)).setError(this.getString(R.string.invalid_email))
            return
        }
        if(!findViewById<CheckBox>(R.id.checkboxAgree).isChecked){
            findViewById<Button>(R.id.btnContinue).isEnabled = false
            return
        }
        // RadioGroup reports -1 when no button in the group is checked.
        if((findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive)).checkedRadioButtonId == -1){
            findViewById<Button>(R.id.btnContinue).isEnabled = false
            return
        }
        if((findViewById<RadioGroup>(R.id.radioGroupQuestionKindOfDriving)).checkedRadioButtonId == -1){
            findViewById<Button>(R.id.btnContinue).isEnabled = false
            return
        }

        findViewById<Button>(R.id.btnContinue).isEnabled = true
    }

    /**
     * Reads every field into viewModel.survey. An unmatched radio id would leave the previous enum
     * value in place, but updateView only enables Continue once both groups have a selection.
     */
    private fun setValuesToSurvey() {
        viewModel.survey.email = (findViewById<EditText>(R.id.fldEmail)).text.toString()
        viewModel.survey.companyCode = (findViewById<EditText>(R.id.fldCompanyCode)).text.toString()
        viewModel.survey.isAgreed = (findViewById<CheckBox>(R.id.checkboxAgree)).isChecked

        // Set on every save from this screen, whatever the form holds.
        viewModel.survey.isSkipIntro = true;

        val selectedVehicleType = (findViewById<RadioGroup>(R.id.radioGroupQuestionWhatDrive)).checkedRadioButtonId

        Log.d(TAG, "Selected VehicleType: "+selectedVehicleType)
        when (selectedVehicleType) {
            R.id.radioBtnBus -> viewModel.survey.vehicleType = VehicleType.BUS
            R.id.radioBtnTruck -> viewModel.survey.vehicleType = VehicleType.TRUCK
            R.id.radioBtnPrivate -> viewModel.survey.vehicleType = VehicleType.PRIVATE
            R.id.radioBtnService -> viewModel.survey.vehicleType = VehicleType.SERVICE
        }

        val selectedDrivingType = (findViewById<RadioGroup>(R.id.radioGroupQuestionKindOfDriving)).checkedRadioButtonId
        when (selectedDrivingType) {
            R.id.radioBtnRegional -> viewModel.survey.drivingType = DrivingType.REGIONAL
            R.id.radioBtnLongHaul -> viewModel.survey.drivingType = DrivingType.LONG_HAUL
        }

    }

    /**
     * The toolbar's back arrow arrives as android.R.id.home and behaves like the system back
     * button.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                super.onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    private fun btnContinueAction(){

        // The survey must be filled before saveUserSurveyInformation, or the save would store the
        // values from before this screen.
        setValuesToSurvey()
        viewModel.saveUserSurveyInformation()

        if(viewModel.isSummaryFlow){
            // The empty Intent carries no data; the caller only learns that the step completed.
            setResult(Activity.RESULT_OK, Intent());
            finish()
        }else{
            // Finishing first removes this screen from the back stack, so pressing back in
            // SurveyHomeActivity does not return here.
            this.finish()
            startActivity(Intent(this, SurveyHomeActivity::class.java))
        }
    }
}
