/*
 * Runs a survey step where the user toggles facility items in a two-column grid and then continues
 * to the summary screen. The survey arrives as a parcelable extra and is kept in the view model
 * together with the facility list the adapter shows. On continue, that list is stored into the
 * survey, which is passed forward with request code 1001. When the summary returns OK, the new
 * report id is passed back to this activity's caller and the activity finishes.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.SurveyFacilitiesAdapter;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.viewmodel.SurveyFacilitiesViewModel;

public class SurveyFacilitiesActivity extends AppCompatActivity implements View.OnClickListener, SurveyFacilitiesAdapter.ItemClickListener {

    public static String TAG = SurveyFacilitiesActivity.class.getSimpleName();

    SurveyFacilitiesViewModel viewModel;
    SurveyFacilitiesAdapter adapter;

    @BindView(R.id.btnContinue)
    Button btnContinue;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_survey_facilities);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(SurveyFacilitiesViewModel.class);

        // Without the extra, the survey stays as the view model already holds it, and onClick
        // later writes into it.
        if (getIntent().hasExtra(Variable.ATTR_SURVEY)) {
            viewModel.survey = getIntent().getParcelableExtra(Variable.ATTR_SURVEY);
        }

        btnContinue.setOnClickListener(this);

        // 2 columns
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);

        // Tells the RecyclerView that changes to the adapter's content do not change its own size,
        // which lets it skip relayout of the view.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter gets the same facility list that onClick later stores into the survey, so
        // the selection the user sees is the one that gets saved.
        adapter = new SurveyFacilitiesAdapter(this, viewModel.facilities, this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnContinue:
                // Selections are written into the survey only here, so the summary sees the
                // toggles made up to this click.
                viewModel.survey.setFacilities(viewModel.facilities);

                MixPanelLog.reportAction(this, LogAction.SURVEY_MOVE_STEP_4,
                        "Survey: Move to Step 4 - Summary");

                Intent surveyIntent = new Intent(this, SurveySummaryActivity.class);
                surveyIntent.putExtra(Variable.ATTR_SURVEY, viewModel.survey);

                // The request code 1001 must match the check in onActivityResult for the summary's
                // answer to be forwarded.
                startActivityForResult(surveyIntent, 1001);
                break;
        }
    }

    //---------------------------------------------------------------------------------
    // When facilities selected
    //---------------------------------------------------------------------------------
    @Override
    public void itemClicked(BasicItem item) {
        // Flips the item's selected state and redraws the whole list so the change shows.
        item.setSelected(!item.isSelected());
        adapter.notifyDataSetChanged();
    }

    //---------------------------------------------------------------------------------
    // From Summary screen
    //---------------------------------------------------------------------------------
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK, such as backing out of the summary, leaves this screen open
        // with its selections intact.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 1001) {
                // process response from summary screen
                int reportId = data.getIntExtra(Variable.ATTR_REPORT_ID, 0);
                Log.d(TAG, "New report: " + reportId);
                Intent intent = new Intent();
                intent.putExtra(Variable.ATTR_REPORT_ID, reportId);
                // Passes the report id on as this activity's own result and finishes, so the id
                // travels back step by step to whichever screen started the survey.
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

}
