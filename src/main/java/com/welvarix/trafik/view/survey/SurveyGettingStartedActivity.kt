/*
 * Shows the survey intro screen, where the user can start the survey or open a dialog that toggles
 * whether the survey button is hidden. onCreate wires both buttons, logs each tap through
 * MixPanelLog and then reads the survey from the view model. If that survey says to skip the
 * intro, this screen closes and opens the survey home instead. The hide dialog starts its switch
 * from the stored hidden flag and writes back the inverted switch value on every change.
 */
package com.welvarix.trafik.view.survey

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.SwitchCompat
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import com.welvarix.trafik.R
import com.welvarix.trafik.misc.MixPanelLog
import com.welvarix.trafik.model.LogAction
import com.welvarix.trafik.storage.ValueUtil
import com.welvarix.trafik.view.activitiy.survey.SurveyHomeActivity
import com.welvarix.trafik.viewmodel.SurveyGettingStartedViewModel

class SurveyGettingStartedActivity : AppCompatActivity() {

    private lateinit var viewModel: SurveyGettingStartedViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_survey_getting_started)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_clear_white_24dp)

        findViewById<Button>(R.id.btnStartSurvey).setOnClickListener {
            MixPanelLog.reportAction(
                this@SurveyGettingStartedActivity,
                LogAction.SURVEY_STARTED_SURVEY_GO_TO_HOME, "Survey: Started from Drawer"
            )
            startActivity(Intent(this, SurveyVerifyEmailActivity::class.java))
        }

        findViewById<Button>(R.id.btnHideSurvey).setOnClickListener {
            MixPanelLog.reportAction(
                this@SurveyGettingStartedActivity,
                LogAction.SURVEY_STARTED_SURVEY_GO_TO_HIDE_BUTTON, "Survey: Set Hide "
            )
            handleHideSurvey()
        }

        // The view model is fetched after the listeners are set, and its survey is read at once,
        // so the skip check runs within onCreate.
        viewModel = ViewModelProviders.of(this)[SurveyGettingStartedViewModel::class.java]

        val survey = viewModel.survey

        // finish() only marks this activity to be torn down, so the startActivity call after it
        // still opens the survey home.
        if (survey.isSkipIntro()) {
            finish()
            startActivity(Intent(this@SurveyGettingStartedActivity, SurveyHomeActivity::class.java))
        }
        title = getString(R.string.title_survey_rest_area)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // The toolbar's clear icon arrives as android.R.id.home and is handled like the
                // back key; returning true stops further menu handling.
                super.onBackPressed()

                return true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }


    private fun handleHideSurvey() {
        // prepare the dialog box
        val view = layoutInflater.inflate(R.layout.dialog_hide_survey_button, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(view)

        // get the switches state
        val switchView = view.findViewById<SwitchCompat>(R.id.switchView)


        // A checked switch means the button is visible, so the switch is turned on only when the
        // stored flag says not hidden; otherwise it keeps its inflated state.
        if (!ValueUtil.isSurveyButtonHidden(this)) {
            switchView.isChecked = true
        }

        builder.setTitle(getString(R.string.title_survey_rest_area))

        // The dialog dismisses itself on this click, and every switch change has already been
        // saved by then.
        builder.setNegativeButton(resources.getString(R.string.close)) { _, _ ->
            // theres no changes so exit.
        }
        builder.create().show()

        // theres a change
        switchView.setOnCheckedChangeListener { _, isChecked ->
            ValueUtil.setSurveyButtonHidden(this@SurveyGettingStartedActivity, isChecked.not())
            MixPanelLog.reportAction(
                this@SurveyGettingStartedActivity,
                LogAction.SURVEY_STARTED_SURVEY_SET_HIDE_BUTTON, "Survey: Set Hide ${isChecked.not()}"
            )

        }

    }

}
