/*
 * Shows one user's profile summary (report count, points, reputation level, avatar) above a list
 * of that user's reports loaded from the server. onCreate picks the user, binds the views, starts
 * the request, fills the header and attaches an adapter to the reports list. The activity and the
 * adapter share that one ArrayList instance. The response callback clears and refills it in place
 * and then notifies the adapter, which redraws from it. Tapping a report, or its comments, opens
 * ReportDetailActivity with that report.
 */
package com.welvarix.trafik.view.activitiy;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.UserReportsListSectionAdapter;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReputationLevel;
import com.welvarix.trafik.model.User;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class MyReportsActivity extends AppCompatActivity implements UserReportsListSectionAdapter.ClickListener {
    @BindView(R.id.imgTick)
    ImageView imageTick;
    @BindView(R.id.txtReports)
    TextView txtReports;
    @BindView(R.id.txtPoints)
    TextView txtPoints;
    @BindView(R.id.txtLevelNumber)
    TextView txtLevelNumber;
    @BindView(R.id.txtLevelName)
    TextView txtLevelName;
    @BindView(R.id.profileImage)
    CircleImageView profileImage;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    User user;
    ArrayList<Report> reports;
    UserReportsListSectionAdapter userReportsListSectionAdapter;
    private View mProgressView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reports);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        // A user passed in the "user" extra takes precedence; only when none arrives is the stored
        // user from UserController shown instead.
        if (getIntent().hasExtra("user")) {
            user = getIntent().getParcelableExtra("user");
        }
        if (user == null) {
            UserController controller = new UserController();
            user = controller.getUser(this);
        }
        // Binding must follow setContentView and come before setupUserData and the RecyclerView
        // setup, because the annotated fields stay null until bound.
        ButterKnife.bind(this);
        mProgressView = findViewById(R.id.progress);
        // This is the same list instance handed to the adapter below, so it must not be replaced
        // later, only cleared and refilled.
        reports = new ArrayList<>();
        // The request is queued before the adapter exists. Volley delivers the response later on
        // the main thread, after onCreate has finished, so the adapter is set by the time the
        // callback runs.
        getUserReports();
        // setupUserData runs right after and replaces this title with the username whenever a user
        // is present.
        setTitle(getString(R.string.reports));
        setupUserData();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        userReportsListSectionAdapter = new UserReportsListSectionAdapter(this, this, reports);
        recyclerView.setAdapter(userReportsListSectionAdapter);
        recyclerView.setNestedScrollingEnabled(false);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without inflating anything leaves the toolbar with only its navigation
        // arrow.
        return true;
    }

    public void setupUserData() {
        if (user != null) {
            setTitle(user.getUsername());
        }
        // A null or NONE level skips the switch, so the level name and number keep whatever the
        // layout gives them.
        if (user.getReputationLevel() != null && user.getReputationLevel() != ReputationLevel.NONE) {
            switch (user.getReputationLevel()) {

                case LEVEL_1:
                    txtLevelName.setText(getString(R.string.level_1_name));
                    txtLevelNumber.setText(getString(R.string.level_1));
                    break;
                case LEVEL_2:
                    txtLevelName.setText(getString(R.string.level_2_name));
                    txtLevelNumber.setText(getString(R.string.level_2));
                    break;
                case LEVEL_3:
                    txtLevelName.setText(getString(R.string.level_3_name));
                    txtLevelNumber.setText(getString(R.string.level_3));
                    break;
                case LEVEL_4:
                    txtLevelName.setText(getString(R.string.level_4_name));
                    txtLevelNumber.setText(getString(R.string.level_4));
                    break;
                case LEVEL_5:
                    txtLevelName.setText(getString(R.string.level_5_name));
                    txtLevelNumber.setText(getString(R.string.level_5));
                    break;
            }
        }
        // Prepending an empty string turns the value into text. If the getter returns an int,
        // setText would otherwise read it as a string resource id.
        txtReports.setText("" + user.getCountReports());
        txtPoints.setText("" + user.getPoints());
        // Each branch sets both the border colour and the tick's visibility, so the two always
        // agree: a primary-coloured border with the tick, or a white border without it.
        if (user.isRrAutoStatus()) {
            profileImage.setBorderColor(ContextCompat.getColor(this, R.color.colorPrimary));
            imageTick.setVisibility(View.VISIBLE);
        } else {
            profileImage.setBorderColor(ContextCompat.getColor(this, R.color.white));
            imageTick.setVisibility(View.GONE);
        }
        // With no avatar link, the shared placeholder avatar URL is loaded instead.
        if (user.getAvatarLink() != null) {
            Picasso.get().load(user.getAvatarLink()).into(profileImage);
        } else {
            Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(profileImage);
        }


    }

    public void getUserReports() {


        Response.Listener<String> responseListener = new Response.Listener<String>() {

            public void onResponse(String response) {
                JSONParser parser = new JSONParser();
                ServiceResponse serviceResponse = new ServiceResponse();
                ReportController reportController = parser.getReports(response.toString(), serviceResponse);
                // Clearing first means a repeated response replaces the list rather than appending
                // duplicates to it.
                reports.clear();

                for (int i = 0; i < reportController.getReports().size(); i++) {
                    // Reports with a null layer are dropped. For example, 50 returned with 3 null
                    // layers leaves 47 rows.
                    if (reportController.getReports().get(i).getLayer() != null) {
                        reports.add(reportController.getReports().get(i));
                    }
                }
                // The spinner is hidden and the adapter notified only after the list is rebuilt,
                // so the adapter redraws from the finished list.
                mProgressView.setVisibility(View.GONE);
                userReportsListSectionAdapter.notifyDataSetChanged();
            }

        };

        // On failure the spinner is hidden and a toast says so. The list keeps whatever it held
        // before.
        Response.ErrorListener errorLisener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mProgressView.setVisibility(View.GONE);
                Toast.makeText(MyReportsActivity.this, "Couldn't load reports at this moment", Toast.LENGTH_SHORT).show();
            }
        };

        UserController controller = new UserController();
        // The API key comes from the stored user, while user_id below is the displayed user, who
        // may be someone else passed in the intent.
        User myUser = controller.getUser(this);
        String url = Variable.SERVER_URL + Variable.GET_PROFILE_REPORTS_METHOD;
        // With key K, version V and user id U the query becomes
        // "?api_key=K&platform=Android&application_version=V&limit=50&user_id=U", capping the list
        // at 50 reports.
        url += "?api_key=" + myUser.getApikey() + "&platform=Android&application_version=" + (new Utils().getVersionName(this)) +
                "&limit=50" + "&user_id=" + user.getUserId();
        StringRequest request = new StringRequest(Request.Method.GET, url, responseListener, errorLisener) {};
        // The spinner is shown just before queuing, and each listener hides it again.
        mProgressView.setVisibility(View.VISIBLE);
        App.getInstance().addRequestQueueWithPolicy(request);

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's navigation arrow arrives as android.R.id.home and acts like the back
        // button.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void reportClicked(Report report) {
        // The report travels as the "report" extra.
        Intent intent = new Intent(MyReportsActivity.this, ReportDetailActivity.class);
        intent.putExtra("report", report);
        startActivity(intent);

    }

    @Override
    public void reportCommentsClicked(Report report) {
        Intent intent = new Intent(MyReportsActivity.this, ReportDetailActivity.class);
        intent.putExtra("report", report);
        // Same extra as reportClicked, plus a flag telling the detail screen to scroll to the
        // comments.
        intent.putExtra("scrollToComments", true);
        startActivity(intent);
    }
}
