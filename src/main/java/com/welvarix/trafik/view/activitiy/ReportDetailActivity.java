/*
 * Shows one traffic report in full and lets the user vote on it, comment on it, share it or delete
 * it. onCreate takes either a whole report or only a report id from the intent, then asks
 * GetReportRequest for a fresh copy. Each answer arrives in updatedReport, which stores it in the
 * shared report field and redraws every section through setupReport. Voting, saving a comment and
 * onNewIntent all end by fetching the report again, so one redraw path serves every change, while
 * deletion goes straight to Volley and closes the screen on success. The map loads on its own, and
 * a marker appears only when setupReport runs after onMapReady has stored googleMap.
 */
package com.welvarix.trafik.view.activitiy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.orhanobut.simplelistview.SimpleListView;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.CommentsAdapter;
import com.welvarix.trafik.adapter.CustomReportAdapter;
import com.welvarix.trafik.adapter.ReportStatusAdapter;
import com.welvarix.trafik.adapter.ReportValueAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.location.LocationPermissionCallback;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.misc.ReportMapItem;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.BasicItem;
import com.welvarix.trafik.model.CustomReport;
import com.welvarix.trafik.model.Report;
import com.welvarix.trafik.model.ReportStatus;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.Vote;
import com.welvarix.trafik.model.VoteType;
import com.welvarix.trafik.volley.CreateComment;
import com.welvarix.trafik.volley.CreateVoteRequest;
import com.welvarix.trafik.volley.GetReportRequest;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the callback target for CreateComment (userUpdated, userUpdateFailed),
 * GetReportRequest (updatedReport, updatedReportFailed) and CreateVoteRequest (voteCreated,
 * voteCreateFailed), and for the map's OnMapReadyCallback. Each of these requests is built with
 * this activity as both of its first two arguments.
 */
public class ReportDetailActivity extends AppCompatActivity implements OnMapReadyCallback, CreateComment.VolleyCallback, GetReportRequest.VolleyCallback, CreateVoteRequest.VolleyCallback {

    public static String TAG = ReportDetailActivity.class.getSimpleName();

    @BindView(R.id.layoutValidity)
    View layoutValidity;

    @BindView(R.id.layoutValidityStarts)
    View layoutValidityStarts;

    @BindView(R.id.layoutValidityEnds)
    View layoutValidityEnds;

    @BindView(R.id.layoutBottom)
    View layoutBottom;

    @BindView(R.id.layoutLocation)
    View layoutLocation;

    @BindView(R.id.layoutPhoto)
    View layoutPhoto;

    @BindView(R.id.txtDate)
    TextView txtDate;
    
    @BindView(R.id.txtLayerName)
    TextView txtLayerName;

    @BindView(R.id.txtCityName)
    TextView txtCityName;

    @BindView(R.id.txtUsername)
    TextView txtUsername;

    @BindView(R.id.txtDescription)
    TextView txtDescription;

    @BindView(R.id.txtUserLevel)
    TextView txtUserLevel;

    @BindView(R.id.txtValidityStarts)
    TextView txtValidityStarts;

    @BindView(R.id.txtValidityEnds)
    TextView txtValidityEnds;

    @BindView(R.id.txtVoteCount)
    TextView txtVoteCount;

    @BindView(R.id.icon)
    ImageView icon;

    @BindView(R.id.imgTick)
    ImageView imgTick;

    @BindView(R.id.txtReportStatus)
    TextView txtReportStatus;

    @BindView(R.id.layoutReportStatus)
    View layoutReportStatus;

    @BindView(R.id.photo1)
    ImageView photo1;

    @BindView(R.id.photo2)
    ImageView photo2;

    @BindView(R.id.photo3)
    ImageView photo3;

    @BindView(R.id.photo4)
    ImageView photo4;

    @BindView(R.id.profileImage)
    CircleImageView profileImage;

    @BindView(R.id.listValues)
    SimpleListView listValues;

    @BindView(R.id.listComments)
    SimpleListView listComments;

    @BindView(R.id.listCustomValues)
    SimpleListView listCustomValues;

    @BindView(R.id.btnComments)
    Button btnComments;

    @BindView(R.id.btnDown)
    ImageButton btnDown;

    @BindView(R.id.btnUp)
    ImageButton btnUp;

    @BindView(R.id.progressBarVote)
    ProgressBar progressBarVote;

    /**
     * Null until a report is passed in or arrives from GetReportRequest; every setup helper reads
     * it, so none of them may run while it is null.
     */
    Report report;
    /**
     * Set only when the screen is opened by id; 0 means no id was given.
     */
    int reportId;
    /**
     * The signed-in user from UserController, passed to every request and compared with the report
     * owner to choose the menu.
     */
    User user;
    boolean isScrollToComments;

    ReportValueAdapter reportValueAdapter;
    /**
     * Owned by this activity and handed to reportValueAdapter; it is cleared and refilled in place
     * on every redraw.
     */
    ArrayList<BasicItem> values;

    /**
     * Rows for listCustomValues, rebuilt from the report's custom reports on every redraw.
     */
    ArrayList<BasicItem> customReports;
    CustomReportAdapter customReportAdapter;

    CommentsAdapter commentsAdapter;

    /**
     * Points at the progress bar inside the most recent add-comment dialog.
     */
    ProgressBar commentProgressBar;

    /**
     * The most recent add-comment dialog; both comment callbacks dismiss it.
     */
    AlertDialog commentDialog;

    /**
     * Null until onMapReady runs, so setupMapPoint checks it before use.
     */
    GoogleMap googleMap;

    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;

    /**
     * Created in enableMapLocationIfPermission and stopped in onDestroy.
     */
    LocationHandler locationHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        // Binding must come before any @BindView field is used; setupReport below depends on it.
        ButterKnife.bind(this);

        // A full report extra wins; the id is read only when no report was passed.
        if (getIntent().hasExtra("report")) {
            report = getIntent().getParcelableExtra("report");
        } else if (getIntent().hasExtra("reportId")) {
            reportId = getIntent().getIntExtra("reportId", 0);
        }

        // An intent with neither extra, or with reportId 0, closes the screen at once, before any
        // request or map setup.
        if (report == null && reportId == 0) {
            finish();
            return;
        }

        // Only the presence of the extra matters; its value is never read.
        if (getIntent().hasExtra("scrollToComments")) {
            isScrollToComments = true;
        }

        values = new ArrayList<>();


        customReports = new ArrayList<>();

        user = new UserController().getUser(this);

        ViewCompat.setElevation(layoutBottom, Utils.dipToPixel(20, this));

        // The map starts loading here, before any report is drawn, so it loads in parallel with
        // the first request.
        setupMap();

        // With only an id there is nothing to draw yet, so the screen waits for updatedReport. A
        // passed report is drawn at once and then refreshed from the server.
        if (report == null && reportId != 0) {
            updateReport();
        } else {
            setupReport();
            updateReport();
        }
    }

    /**
     * Redraws every section from the current report. It runs on first display and after each
     * updatedReport, so every helper must cope with views that are already filled.
     * invalidateOptionsMenu makes onCreateOptionsMenu run again now that report is set.
     */
    public void setupReport() {
        setTitle(report.getLayerNameCustom());
        setupUserUI();
        setupLayerBarUI();
        setupValidityUI();
        setupCustomReportsUI();
        setupValuesUI();
        setupImageUI();
        setupComments();

        setupBottomUI();
        setupMapPoint();
        invalidateOptionsMenu();
    }

    public void setupBottomUI() {
        // The count is turned into text by string concatenation; the button label repeats the
        // comment count, for example "Comments (3)".
        txtVoteCount.setText(report.getVoteCount() + "");
        btnComments.setText(getString(R.string.comments) + " (" + report.getComments().size() + ")");
        btnComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Scrolls the page so the top of the comment list sits at the top of the visible
                // area.
                nestedScrollView.scrollTo(0, listComments.getTop());
            }
        });
    }

    /**
     * Photo
     */
    private void setupImageUI() {
        // Fills at most four image slots in list order. A report with two photos loads photo1 and
        // photo2 and leaves photo3 and photo4 as they were; a fifth or later photo matches no case
        // and is not shown.
        if (report.getPhotos().size() > 0) {
            layoutPhoto.setVisibility(View.VISIBLE);
            for (int i = 0; i < report.getPhotos().size(); i++) {
                switch (i) {
                    case 0:
                        Picasso.get().load(report.getPhotos().get(0)).into(photo1);
                        photo1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each slot opens ImageViwerActivity with its own photo URL,
                                // passing the tapped view along.
                                ImageViwerActivity.start(ReportDetailActivity.this, report.getPhotos().get(0), photo1);
                            }
                        });
                        break;
                    case 1:
                        Picasso.get().load(report.getPhotos().get(1)).into(photo2);
                        photo2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageViwerActivity.start(ReportDetailActivity.this, report.getPhotos().get(1), photo2);
                            }
                        });
                        break;
                    case 2:
                        Picasso.get().load(report.getPhotos().get(2)).into(photo3);
                        photo3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageViwerActivity.start(ReportDetailActivity.this, report.getPhotos().get(2), photo3);
                            }
                        });
                        break;
                    case 3:
                        Picasso.get().load(report.getPhotos().get(3)).into(photo4);
                        photo4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageViwerActivity.start(ReportDetailActivity.this, report.getPhotos().get(3), photo4);
                            }
                        });
                        break;
                }
            }
        } else {
            layoutPhoto.setVisibility(View.GONE);
        }
    }

    /**
     * Comments
     */

    public void setupComments() {
        // The header is inflated afresh on every redraw, so its count matches the list that
        // follows.
        View headerView = getLayoutInflater().inflate(R.layout.item_report_comments_header, null);
        Button btnAddComment = headerView.findViewById(R.id.btnAddComment);
        TextView txtComments = headerView.findViewById(R.id.txtComments);
        txtComments.setText(getString(R.string.comments) + " (" + report.getComments().size() + ")");
        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddComment();
            }
        });

        listComments.setHeaderView(headerView);

        // A new adapter is built over the report's current comment list, so a reloaded report
        // shows its new comments.
        commentsAdapter = new CommentsAdapter(this, report.getComments());
        listComments.setAdapter(commentsAdapter);
        commentsAdapter.notifyDataSetChanged();

        // A one-shot scroll: it waits 200 ms before reading listComments.getTop(), and the flag is
        // cleared so later redraws after votes or comments do not jump to the comments again.
        if (isScrollToComments) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    nestedScrollView.scrollTo(0, listComments.getTop());
                }
            }, 200);
            isScrollToComments = false;
        }
    }



    /*
    Custom Reports
     */

    private void setupCustomReportsUI() {
        // Builds the rows in two passes. The first radio_button entry alone becomes a leading
        // "type" row; then, in list order, entries with no type are added, as are "blank" entries
        // with a non-empty value. Any other type is skipped. For example [radio_button "Car",
        // blank "", null type "Note", blank "Left lane", type "x"] gives the rows Type: Car, Note,
        // Left lane.
        customReports.clear();
        customReportAdapter = new CustomReportAdapter(this, customReports);
        listCustomValues.setAdapter(customReportAdapter);

        for (int i = 0; i < report.getCustomReports().size(); i++) {
            if (report.getCustomReports().get(i).getReportType() != null && report.getCustomReports().get(i).getReportType().equals("radio_button")) {
                BasicItem basicItem = new BasicItem();

                basicItem.setTitleEn(getString(R.string.type));
                basicItem.setValueEn(report.getCustomReports().get(i).getValue());
                customReports.add(basicItem);
                // Stops after the first match, so a second radio_button entry never adds another
                // type row.
                break;
            }
        }

        for (int i = 0; i < report.getCustomReports().size(); i++) {
            CustomReport customReport = report.getCustomReports().get(i);
            if (customReport.getReportType() == null || customReport.getReportType().length() == 0) {
                BasicItem basicItem = new BasicItem();
                basicItem.setTitleEn(customReport.getName());
                basicItem.setValueEn(customReport.getValue());
                customReports.add(basicItem);
            } else if (!customReport.getReportType().equals("radio_button")) {
                if (customReport.getReportType().equals("blank") && customReport.getValue().length() > 0) {
                    BasicItem basicItem = new BasicItem();
                    basicItem.setTitleEn(customReport.getName());
                    basicItem.setValueEn(customReport.getValue());
                    customReports.add(basicItem);
                }
            }
        }

        Log.d(TAG, "Current CR: " + customReports.size());
        customReportAdapter.notifyDataSetChanged();
    }

    /**
     * Each value entry becomes exactly one row. The title is set only when isTitle is true, and a
     * single value takes precedence over a list of values; an entry with neither gets a row with
     * no value.
     */
    private void setupValuesUI() {
        values.clear();
        reportValueAdapter = new ReportValueAdapter(this, values);
        listValues.setAdapter(reportValueAdapter);

        for (int i = 0; i < report.getValues().size(); i++) {
            BasicItem basicItem = new BasicItem();

            if (report.getValues().get(i).isTitle()) {
                basicItem.setTitleEn(report.getValues().get(i).getTitle());
            }

            if (report.getValues().get(i).getValue() != null) {
                basicItem.setValueEn(report.getValues().get(i).getValue());
            } else if (report.getValues().get(i).getValues() != null && report.getValues().get(i).getValues().size() > 0) {
                basicItem.setValues(report.getValues().get(i).getValues());
            }
            values.add(basicItem);
        }

        reportValueAdapter.notifyDataSetChanged();
    }


    private void setupValidityUI() {
        // The six listed layer ids always hide the validity block, whatever their timestamps.
        if (report.getLayerId() == 84 || report.getLayerId() == 85 || report.getLayerId() == 90 || report.getLayerId() == 111 || report.getLayerId() == 113 || report.getLayerId() == 115) {
            layoutValidity.setVisibility(View.GONE);
        } else if (report.getValidityStart() != 0) {
            layoutValidity.setVisibility(View.VISIBLE);
            long currentLocalTime = System.currentTimeMillis();

            // Timestamps are in seconds and are multiplied by 1000 to get milliseconds. A start
            // 3600 seconds before now reads as something like "1 hour ago", and an end 7200
            // seconds ahead as "in 2 hours".
            CharSequence timeString = DateUtils.getRelativeTimeSpanString(report.getValidityStart() * 1000, currentLocalTime, DateUtils.SECOND_IN_MILLIS);

            String timeAgoStarts = timeString.toString();
            txtValidityStarts.setText(timeAgoStarts);


            // The end row is optional; an end of 0 hides only that row and keeps the start row.
            if (report.getValidityEnd() != 0) {
                timeString = DateUtils.getRelativeTimeSpanString(report.getValidityEnd() * 1000, currentLocalTime, DateUtils.SECOND_IN_MILLIS);

                String timeAgoEnds = timeString.toString();
                txtValidityEnds.setText(timeAgoEnds);
                layoutValidityEnds.setVisibility(View.VISIBLE);
            } else {
                layoutValidityEnds.setVisibility(View.GONE);
            }
        } else {
            layoutValidity.setVisibility(View.GONE);
        }
    }

    private void setupLayerBarUI() {
        txtLayerName.setText(report.getLayerNameCustom());
        txtCityName.setText(report.getCityName());
        if (report.getLayer() != null) {
            // A report without a layer still gets an icon, looked up with an empty icon name.
            icon.setImageDrawable(IconUtils.getLayerIconDrawable(this, report.getLayer().getIconName()));
        } else {
            icon.setImageDrawable(IconUtils.getLayerIconDrawable(this, ""));
        }

        // A null or empty city hides the whole location row, not just its text.
        if (report.getCityName() == null || report.getCityName().equals("")) {
            layoutLocation.setVisibility(View.GONE);
        } else {
            layoutLocation.setVisibility(View.VISIBLE);
        }

        // For these five layer ids the header date is blanked. Otherwise it shows the validity
        // start relative to now, or stays empty when the start is 0.
        if (report.getLayerId() == 84 || report.getLayerId() == 85 || report.getLayerId() == 90 || report.getLayerId() == 111 || report.getLayerId() == 113) {
            txtDate.setText("");
        } else if (report.getValidityStart() != 0) {
            long currentLocalTime = System.currentTimeMillis();
            CharSequence timeString = DateUtils.getRelativeTimeSpanString(report.getValidityStart() * 1000, currentLocalTime, DateUtils.SECOND_IN_MILLIS);
            txtDate.setText(timeString);
        } else {
            txtDate.setText("");
        }

        // A description made of the literal text "null" counts as missing, just like null or
        // empty.
        if (report.getDescription() != null && report.getDescription().length() > 0 && !report.getDescription().equals("null")) {
            txtDescription.setText(report.getDescription());
            txtDescription.setVisibility(View.VISIBLE);
        } else {
            txtDescription.setVisibility(View.GONE);
        }

        // Only the first status's message is shown in the bar, and the bar is made visible only
        // when that message is non-null. The tap handler opens the list of all statuses.
        if (report.getReportStatuses().size() > 0) {
            ReportStatus reportStatus = report.getReportStatuses().get(0);
            if (reportStatus.getStatusMessage() != null) {
                txtReportStatus.setText("Status Trafikverket: " + reportStatus.getStatusMessage());
                layoutReportStatus.setVisibility(View.VISIBLE);
            }

            layoutReportStatus.setOnClickListener(view -> {
                if (report.getReportStatuses().size() > 0) {
                    showDetailedReportStatuses();
                }
            });
        } else {
            layoutReportStatus.setVisibility(View.GONE);
        }
    }

    public void setupMap() {
        // The fragment with id map must be a ReportMapItem. getMapAsync calls onMapReady later on,
        // once the map exists.
        ReportMapItem mapFragment = (ReportMapItem) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mapFragment.setListener(new ReportMapItem.OnTouchListener() {
            @Override
            public void onTouch() {
                // Asks the scroll view not to take over the gesture, so dragging on the map pans
                // the map instead of scrolling the page.
                nestedScrollView.requestDisallowInterceptTouchEvent(true);
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        googleMap.getUiSettings().setAllGesturesEnabled(true);
        googleMap.getUiSettings().setZoomControlsEnabled(true);
        googleMap.setTrafficEnabled(true);

        // Stored so that later setupMapPoint calls can place the marker; this method does not
        // place one itself.
        this.googleMap = googleMap;
        // Location permission is asked only once the map exists, because enableMapLocation acts on
        // googleMap.
        enableMapLocationIfPermission();
    }

    public void setupMapPoint() {
        // Both checks are needed: the map may arrive after the report, or the report after the
        // map.
        if (googleMap != null && report != null) {
            // clear removes the previous marker, so repeated redraws leave a single marker on the
            // map.
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(new LatLng(report.getLatitude(), report.getLongitude())).title(report.getLayerName()));
            // Move the camera instantly to the report with a zoom of 12.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(report.getLatitude(),
                    report.getLongitude()), 12));
        }
    }

    public void setupUserUI() {
        // A report without a user leaves the whole user area as the layout set it.
        if (report.getUser() != null) {
            txtUsername.setText(report.getUser().getUsername());
            // The reputation level is filled for everyone except the user id equal to
            // Variable.TRAFIKVERKET_USER_ID.
            if (report.getUser().getUserId() != Variable.TRAFIKVERKET_USER_ID) {
                txtUserLevel.setText(report.getUser().getReputationLevelText(this));
            }

            // The primary-color border and tick appear for that special user id or when
            // isRrAutoStatus is true; all other users get a light gray border and no tick.
            if (report.getUser().getUserId() == Variable.TRAFIKVERKET_USER_ID) {
                profileImage.setBorderColor(ContextCompat.getColor(this, R.color.colorPrimary));
                imgTick.setVisibility(View.VISIBLE);
            } else if (report.getUser().isRrAutoStatus()) {
                profileImage.setBorderColor(ContextCompat.getColor(this, R.color.colorPrimary));
                imgTick.setVisibility(View.VISIBLE);
            } else {
                profileImage.setBorderColor(ContextCompat.getColor(this, R.color.light_gray));
                imgTick.setVisibility(View.GONE);
            }

            // The special user id always gets a fixed avatar URL. Others use their own avatar
            // link, or EMPTY_AVATAR_URL when the link is null.
            if (report.getUser().getUserId() == Variable.TRAFIKVERKET_USER_ID) {
                Picasso.get()
                        .load(Variable.TRAFIKVERKET_AVATAR_URL)
                        .into(profileImage);
            } else {
                if (report.getUser().getAvatarLink() != null) {
                    Picasso.get()
                            .load(report.getUser().getAvatarLink())
                            .into(profileImage);
                } else {
                    Picasso.get()
                            .load(Variable.EMPTY_AVATAR_URL)
                            .into(profileImage);
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // With no report yet, the menu stays empty. Once a report is loaded, the owner gets the
        // self menu and everyone else, also for a report without a user, gets the flag menu.
        if (report != null) {
            // A report with no user never matches, because the null check comes before the id
            // comparison.
            if (report.getUser() != null && user.getUserId() == report.getUser().getUserId()) {
                getMenuInflater().inflate(R.menu.menu_report_self, menu);
            } else {
                getMenuInflater().inflate(R.menu.menu_report_flag, menu);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only delete, home and share are handled here; anything else, such as items from the flag
        // menu, goes to the superclass.
        if (item.getItemId() == R.id.action_delete) {
            deleteReport();
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // Home goes straight to the back action instead of the activity's parent.
            super.onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_share) {
            shareReport();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void shareReport() {
        // Builds "layer name: description" followed by a web address that ends in the report id.
        // Without a description, only the name and the address are sent.
        String shareBodyText = report.getLayerName();
        if (report.getDescription() != null && report.getDescription().length() > 0) {
            shareBodyText = shareBodyText + ": " + report.getDescription();
        }

        shareBodyText = shareBodyText + " livetrafik.com/#/report/" + report.getReportId();
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
        sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Live Trafik");
        startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
    }

    /**
     * Asks for confirmation first; only the Yes button sends deleteReportRequest, and No only
     * closes the dialog.
     */
    public void deleteReport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.delete_report));
        builder.setMessage(getString(R.string.delete_report_message));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteReportRequest();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.create().show();

    }

    /**
     * Sends a POST with platform, app version, the user's api key and the report id, then hands
     * the result to one of the two listeners below.
     */
    public void deleteReportRequest() {
        Response.Listener<String> stringListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // RESULT_OK lets the caller know the report is gone before this screen closes. On
                // error, the screen stays open and a toast says the report was not deleted.
                Toast.makeText(ReportDetailActivity.this, getString(R.string.report_deleted), Toast.LENGTH_SHORT).show();

                Intent returnIntent = new Intent();
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                Log.d(TAG, response);
            }
        };

        // Create an error listener
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the network response body is logged, and only when a response exists; a
                // request that times out has none.
                Toast.makeText(ReportDetailActivity.this, "Couldn't delete report at this moment", Toast.LENGTH_SHORT).show();
                if (error.networkResponse != null) {
                    Log.d(TAG, "Error: " + error.networkResponse.data);
                }
            }
        };

        UserController userController = new UserController();
        // The user is read again here, and the final local copy is what getParams captures for the
        // api key.
        final User user = userController.getUser(ReportDetailActivity.this);

        String url = Variable.SERVER_URL + Variable.POST_DELETE_REPORT_METHOD;
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, stringListener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("platform", "Android");
                params.put("application_version", new Utils().getVersionName(ReportDetailActivity.this));

                params.put("api_key", user.getApikey());
                params.put("report_id", String.valueOf(report.getReportId()));

                return params;
            }

        };

        // Waits up to 8000 ms per attempt and uses Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(8000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        App.getInstance().getRequestQueue().add(stringRequest);
    }


    /**
     * Opens a dialog that cannot be cancelled from outside; it closes only through the close
     * button or one of the comment callbacks.
     */
    public void showAddComment() {
        View layout = getLayoutInflater().inflate(R.layout.dialog_add_comment, null);

        AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setView(layout);
        alert.setCancelable(false);
        commentDialog = alert.create();
        commentDialog.show();

        final Button btnAddComment = layout.findViewById(R.id.btnAddComment);
        final EditText fldcomment = layout.findViewById(R.id.fldComment);
        ImageButton imageButtonClose = layout.findViewById(R.id.imageBtnClose);
        commentProgressBar = layout.findViewById(R.id.progressBar);


        btnAddComment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The text must be longer than 5 characters: "Hello" (5) shows the field error,
                // while "Hello!" (6) is sent.
                if (fldcomment.getText().toString().length() > 5) {
                    commentProgressBar.setVisibility(View.VISIBLE);
                    // The send button is hidden while the request runs, so a second tap cannot
                    // send the comment twice.
                    btnAddComment.setVisibility(View.GONE);
                    createComment(fldcomment.getText().toString());
                } else {
                    fldcomment.setError("Comment should have at least 5 characters");
                }
            }
        });

        imageButtonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentDialog.dismiss();
            }
        });
    }

    private void createComment(String comment) {
        // The result comes back through userUpdated or userUpdateFailed.
        new CreateComment(this, this, user, comment, report.getReportId()).execute();

    }

    /**
     * Called when the comment is saved. After closing the dialog it fetches the report again, and
     * updatedReport then redraws the list with the new comment and count.
     */
    @Override
    public void userUpdated() {
        Toast.makeText(this, R.string.comment_is_saved, Toast.LENGTH_SHORT).show();
        commentDialog.dismiss();
        new GetReportRequest(this, this, user, report.getReportId()).execute();
    }

    @Override
    public void userUpdateFailed() {
        Toast.makeText(this,"Couldn't save comment at this moment", Toast.LENGTH_SHORT).show();
        // Only the dialog closes on failure; the typed text is lost, and the user must open a new
        // dialog to try again.
        commentDialog.dismiss();
    }

    @Override
    public void updatedReport(Report report) {
        this.report = report;
        setupReport();
        Log.e(TAG, "Customer Reports: " + this.report.getCustomReports().size());
    }

    /**
     * Leaves the screen as it is. When the screen was opened by id and the first request fails,
     * nothing is drawn at all.
     */
    @Override
    public void updatedReportFailed() {

    }

    @OnClick(R.id.btnUp)
    public void actionVoteUp() {
        // A vote is not sent while the activity is closing, or before the report has arrived.
        if (isFinishing() || report == null) {
            return;
        }
        // The count is hidden and the progress bar shown until voteCreated or voteCreateFailed
        // restores them.
        Vote vote = new Vote();
        vote.setReportId(report.getReportId());
        vote.setVoteType(VoteType.UP);
        progressBarVote.setVisibility(View.VISIBLE);
        txtVoteCount.setVisibility(View.GONE);
        new CreateVoteRequest(this, this, user, vote).execute();
    }

    /**
     * Same flow as actionVoteUp, with VoteType.DOWN.
     */
    @OnClick(R.id.btnDown)
    public void actionVoteDown() {
        if (isFinishing() || report == null) {
            return;
        }
        Vote vote = new Vote();
        vote.setReportId(report.getReportId());
        vote.setVoteType(VoteType.DOWN);
        progressBarVote.setVisibility(View.VISIBLE);
        txtVoteCount.setVisibility(View.GONE);
        new CreateVoteRequest(this, this, user, vote).execute();
    }

    @Override
    public void voteCreated(int voteCount, int reputationPoint) {
        // A vote count of -999 leaves the stored and shown count unchanged; any other value
        // replaces both.
        if (voteCount != -999) {
            report.setVoteCount(voteCount);
            txtVoteCount.setText(voteCount + "");
        }

        progressBarVote.setVisibility(View.GONE);
        txtVoteCount.setVisibility(View.VISIBLE);

        // Whatever the count, the report is fetched again so the rest of the screen catches up
        // after the vote.
        new GetReportRequest(this, this, user, report.getReportId()).execute();
    }

    @Override
    public void voteCreateFailed(int statusCode) {
        // Restores the old count display; the stored vote count is left unchanged.
        progressBarVote.setVisibility(View.GONE);
        txtVoteCount.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the loaded report's id when there is one, otherwise the id from the intent.
     */
    private void updateReport() {
        int reportId = 0;
        if (report != null) {
            reportId = report.getReportId();
        } else {
            reportId = this.reportId;
        }
        new GetReportRequest(this, this, user, reportId).execute();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes later getIntent() calls see the new extras. Only a reportId triggers a
        // reload of that id. The old report and its content stay, and keep working, until the
        // response arrives.
        setIntent(intent);
        if (getIntent().hasExtra("reportId")) {
            reportId = getIntent().getIntExtra("reportId", 0);
            new GetReportRequest(this, this, user, reportId).execute();
        }
    }

    public void showDetailedReportStatuses() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View layout = getLayoutInflater().inflate(R.layout.dialog_report_status, null);

        TextView txtTitle = layout.findViewById(R.id.txtTitle);
        ImageButton btnClose = layout.findViewById(R.id.imageBtnClose);
        SimpleListView list = layout.findViewById(R.id.list);

        // The adapter lists every status of the current report, not only the first one shown in
        // the bar.
        ReportStatusAdapter reportStatusAdapter = new ReportStatusAdapter(this, report.getReportStatuses());

        list.setAdapter(reportStatusAdapter);

        builder.setView(layout);

        AlertDialog dialog = builder.create();
        dialog.show();
        txtTitle.setText(getString(R.string.report_status));
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void enableMapLocationIfPermission() {
        // A new handler is made each time the map becomes ready, and onDestroy stops the last one
        // made.
        locationHandler = new LocationHandler(this);
        // Only a grant enables the location layer; every other outcome leaves the map without it.
        locationHandler.checkLocationPermission(LocationHandler.PriorityCode.REGULAR, new LocationPermissionCallback() {
            @Override
            public void onLocationPermissionGrated() {
                // Of the four outcomes, only the grant callback does anything; the other three are
                // left empty.
                enableMapLocation();
            }

            @Override
            public void onLocationPermissionBlocked() {

            }

            @Override
            public void onLocationPermissionDenied() {

            }

            @Override
            public void onDeviceLocationOff() {

            }
        });
    }

    public void enableMapLocation() {
        // Called only from the grant callback, since the map's location layer needs the location
        // permission.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The handler is null when the map never became ready, so the check prevents a null access
        // when the screen closes early.
        if (locationHandler!=null){
            locationHandler.stopLocationUpdates();
        }
    }
}
