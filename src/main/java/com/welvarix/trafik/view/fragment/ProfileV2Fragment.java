/*
 * Shows the signed-in user's profile: the username in the toolbar, reputation level, report count,
 * points, Road Reporter link state and avatar, with cards that open other screens. onCreateView
 * binds the views, reads the stored user from UserController and draws it through setupData.
 * onResume reloads the stored user and starts a GetUser request with this fragment as its
 * callback, and userUpdated rereads the store and draws again. The user field is the state every
 * drawing step reads, and it is replaced on each resume and each successful update. The host must
 * be a NavHomeActivity, since the toolbar's home button is cast to it to open the drawer.
 */
package com.welvarix.trafik.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.ReputationLevel;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.view.activitiy.ChangePasswordActivity;
import com.welvarix.trafik.view.activitiy.EditAvatarActivity;
import com.welvarix.trafik.view.activitiy.EditProfileActivity;
import com.welvarix.trafik.view.activitiy.ManageRoadReporterActivity;
import com.welvarix.trafik.view.activitiy.MyReportsActivity;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.PointsAndReputationsActivity;
import com.welvarix.trafik.volley.GetUser;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileV2Fragment extends Fragment implements GetUser.VolleyCallback {

    /**
     * newInstance stores nothing under these two keys, so the reads in onCreate yield null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String TAG = "ProfileFragment";


    /**
     * These fields are filled by ButterKnife.bind in onCreateView and can only be used after that
     * call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.imgTick)
    ImageView imageTick;
    @BindView(R.id.cardEditProfile)
    CardView cardEditProfile;
    @BindView(R.id.cardChangePassword)
    CardView cardChangePassword;
    @BindView(R.id.cardMyReports)
    CardView cardMyReports;
    @BindView(R.id.cardRoadReporter)
    CardView cardRoadReporter;
    @BindView(R.id.txtRRId)
    TextView txtRRId;
    @BindView(R.id.txtReports)
    TextView txtReports;
    @BindView(R.id.txtPoints)
    TextView txtPoints;
    @BindView(R.id.txtLevelNumber)
    TextView txtLevelNumber;
    @BindView(R.id.txtLevelName)
    TextView txtLevelName;
    /**
     * setupData shows either this layout or cardRoadReporter, never both, depending on whether the
     * account is linked.
     */
    @BindView(R.id.layoutAddRoadReporter)
    LinearLayout layoutAddRoadReporter;
    @BindView(R.id.profileImage)
    CircleImageView profileImage;


    private String mParam1;
    private String mParam2;


    /**
     * user is a snapshot read from UserController's store, so it changes only when it is read
     * again in onResume or userUpdated.
     */
    UserController userController;
    User user;


    public ProfileV2Fragment() {
        // Required empty public constructor
    }


    /**
     * An empty Bundle is still attached, so getArguments() is non-null in onCreate.
     */
    public static ProfileV2Fragment newInstance() {
        ProfileV2Fragment fragment = new ProfileV2Fragment();
        Bundle args = new Bundle();


        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);


        }
        // Without this flag the fragment is not offered menu events, and the toolbar's home click
        // would never reach onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile_v2, container, false);
        // Binding must come before any use of the view fields, because setupData below writes to
        // them.
        ButterKnife.bind(this, view);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu_white_24dp);


        userController = new UserController();
        // The user is read from the store through the activity context, so the first drawing shows
        // cached data until a GetUser reply arrives.
        user = new UserController().getUser(getActivity());
        setupCards();
        setupData();


        // A tap on the avatar opens EditAvatarActivity, the same action as showEditAvatar.
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditAvatar();
            }
        });

        return view;
    }


    public void showEditAvatar() {
        startActivity(new Intent(getActivity(), EditAvatarActivity.class));
    }

    /**
     * Draws every profile view from the user field, so it can run again after a refresh and
     * overwrite the earlier values.
     */
    public void setupData() {

        if (user != null) {
            toolbar.setTitle(user.getUsername());
        }
        // When the level is null or NONE, the switch is skipped and the level texts keep whatever
        // they already show. Otherwise each level picks its own name and number string; LEVEL_3,
        // for example, sets level_3_name and level_3.
        if (user.getReputationLevel() != null && user.getReputationLevel() != ReputationLevel.NONE) {

            switch (user.getReputationLevel()) {
                case LEVEL_1: {
                    txtLevelName.setText(getString(R.string.level_1_name));
                    txtLevelNumber.setText(getString(R.string.level_1));
                    break;
                }
                case LEVEL_2: {
                    txtLevelName.setText(getString(R.string.level_2_name));
                    txtLevelNumber.setText(getString(R.string.level_2));
                    break;
                }
                case LEVEL_3: {
                    txtLevelName.setText(getString(R.string.level_3_name));
                    txtLevelNumber.setText(getString(R.string.level_3));
                    break;
                }
                case LEVEL_4: {
                    txtLevelName.setText(getString(R.string.level_4_name));
                    txtLevelNumber.setText(getString(R.string.level_4));
                    break;
                }
                case LEVEL_5: {
                    txtLevelName.setText(getString(R.string.level_5_name));
                    txtLevelNumber.setText(getString(R.string.level_5));
                    break;
                }
            }
        }

        // Appending "" turns the numbers into text, so 120 points shows as "120".
        txtReports.setText(user.getCountReports() + "");
        txtPoints.setText(user.getPoints() + "");

        // A linked account hides the add option, shows the card with its Road Reporter id, and
        // draws a primary-colour border and a tick on the avatar. An unlinked account gets the
        // reverse, with a light gray border and no tick.
        if (user.isRrAutoStatus()) {
            layoutAddRoadReporter.setVisibility(View.GONE);
            cardRoadReporter.setVisibility(View.VISIBLE);
            txtRRId.setText(getString(R.string.your_account_is_connected_to_road_reporter_id, user.getRrAutoRoadReporterId()));
            profileImage.setBorderColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
            imageTick.setVisibility(View.VISIBLE);
        } else {
            layoutAddRoadReporter.setVisibility(View.VISIBLE);
            cardRoadReporter.setVisibility(View.GONE);
            profileImage.setBorderColor(ContextCompat.getColor(getActivity(), R.color.light_gray));
            imageTick.setVisibility(View.GONE);
        }


        // With no avatar link, Picasso loads the shared Variable.EMPTY_AVATAR_URL image, so the
        // view never keeps an earlier user's picture.
        if (user.getAvatarLink() != null) {
            Picasso.get().load(user.getAvatarLink()).into(profileImage);
        } else {
            Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(profileImage);
        }

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the home button is handled here; all other items go to the default handling.
        if (id == android.R.id.home) {
            ((NavHomeActivity) getActivity()).openDrawer();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs only when a user was loaded before and the fragment is still attached.
        // The title is set from the old snapshot, then the store is read again and a GetUser
        // request is sent, whose reply arrives in userUpdated.
        if (user != null) {
            toolbar.setTitle(user.getUsername());
            if (isAdded() && getActivity() != null) {
                user = userController.getUser(getActivity());
                setupCards();
                getUser();
            }
        }
    }


    @OnClick(R.id.cardMyReports)
    public void actionMyReports(View v) {
        startActivity(new Intent(getActivity(), MyReportsActivity.class));
    }

    @OnClick(R.id.cardEditProfile)
    public void actionEditProfile(View v) {
        startActivity(new Intent(getActivity(), EditProfileActivity.class));

    }

    @OnClick(R.id.cardChangePassword)
    public void actionChangePassword(View v) {
        startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
    }

    @OnClick(R.id.btnAddRoadReporter)
    public void actionAddRoadreporter(View v) {
        startActivity(new Intent(getActivity(), ManageRoadReporterActivity.class));
    }

    @OnClick(R.id.btnRREdit)
    public void actionEditRR(View v) {
        startActivity(new Intent(getActivity(), ManageRoadReporterActivity.class));
    }

    public void getUser() {
        // The request receives the current user and this fragment as its callback, so the result
        // comes back through userUpdated or userUpdateFailed.
        new GetUser(getActivity(), this, user).execute();
    }

    @Override
    public void userUpdated() {
        // The update is read back from UserController's store rather than from the request, then
        // redrawn. A reply after the fragment left its activity has nothing to redraw.
        if (!isAdded()) {
            return;
        }
        userController = new UserController();
        user = new UserController().getUser(getActivity());
        setupData();
    }

    @Override
    public void userUpdateFailed() {

    }

    public void setupCards() {
    }

    @OnClick(R.id.btnLearnMore)
    public void actionBtnLearnMore() {
        startActivity(new Intent(getActivity(), PointsAndReputationsActivity.class));
    }


}
