/*
 * Shows the user's current avatar next to a grid of avatars to choose from, and saves the chosen
 * one. Data moves through EditAvatarViewModel in both directions. Observers on its user,
 * avatar-list, update-success and update-failure LiveData redraw the screen. onAvatarSelected and
 * onAction push the choice and the save request into it. The save button appears only after a
 * choice is made. Pressing it replaces the grid with a progress view until an update observer
 * fires, and success closes the screen.
 */
package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.AvatarAdapter;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.Avatar;
import com.welvarix.trafik.viewmodel.EditAvatarViewModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class EditAvatarActivity extends AppCompatActivity implements AvatarAdapter.ItemClickListener {


    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.profileImage)
    CircleImageView profileImage;

    @BindView(R.id.imgTick)
    ImageView imageTick;

    @BindView(R.id.progress)
    View progress;

    @BindView(R.id.btnSaveProfile)
    Button btnSaveProfile;

    AvatarAdapter avatarAdapter;
    EditAvatarViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_avatar);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.edit_avatar));
        // Binding happens before the setup methods below, because they use the bound fields.
        ButterKnife.bind(this);

        // The view model is scoped to this activity, so it survives configuration changes, and its
        // LiveData hands the latest values to newly attached observers.
        viewModel = ViewModelProviders.of(this).get(EditAvatarViewModel.class);
        setupUserObserver();
        setupRecycler();
        setupUserUpdateObserver();

    }

    public void setupRecycler() {
        // Lays the avatars out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The list starts empty and is filled by the observer below; this activity is passed as
        // the ItemClickListener that receives taps.
        avatarAdapter = new AvatarAdapter(this, this, new ArrayList<>());
        recyclerView.setAdapter(avatarAdapter);
        // With this activity as lifecycle owner, updates arrive only while it is at least started,
        // and the observer is removed on destroy.
        viewModel.getAvatars().observe(this, avatars -> {
            avatarAdapter.updateItems(avatars);
        });
    }

    public void setupUserObserver() {
        viewModel.getUserLiveData().observe(this, user -> {

            // When isRrAutoStatus is true, the image gets an accent border and a visible tick;
            // otherwise it gets a grey border and the tick is hidden.
            if (user.isRrAutoStatus()) {
                profileImage.setBorderColor(ContextCompat.getColor(this, R.color.colorPrimary));
                imageTick.setVisibility(View.VISIBLE);
            } else {
                profileImage.setBorderColor(ContextCompat.getColor(this, R.color.light_gray));
                imageTick.setVisibility(View.GONE);
            }

            // Without an avatar link the fallback URL is loaded instead; the content description
            // records whichever URL was shown.
            if (user.getAvatarLink() != null) {
                Picasso.get().load(user.getAvatarLink()).into(profileImage);
                profileImage.setContentDescription(user.getAvatarLink());
            } else {
                Picasso.get().load(Variable.EMPTY_AVATAR_URL).into(profileImage);
                profileImage.setContentDescription(Variable.EMPTY_AVATAR_URL);
            }
        });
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
    public void onAvatarSelected(Avatar avatar) {
        // The choice only goes into the view model; nothing is saved until the button is pressed.
        viewModel.setAvatar(avatar);
        // The save button becomes visible on the first selection and stays visible after that.
        btnSaveProfile.setVisibility(View.VISIBLE);
    }

    public void setupUserUpdateObserver() {
        viewModel.getUserUpdateRequestLiveData().observe(this, isUpdated -> {
            // Both outcomes restore the grid; only true shows the toast and closes the screen.
            loading(false);
            if (isUpdated) {
                Toast.makeText(this, R.string.avatar_is_updated, Toast.LENGTH_SHORT).show();
                finish();
            }
        });

        viewModel.getUserUpdateFailedLiveData().observe(this, errorResponse -> {
            loading(false);
            // A null failure value still hides the progress view but shows no toast.
            if (errorResponse != null) {
                Toast.makeText(this, R.string.update_avatar_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void loading(boolean isLoading) {
        // The progress view and the grid are never visible together.
        if (isLoading) {
            progress.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.btnSaveProfile)
    public void onAction() {
        // Starts the request and then shows progress; the result comes back through the observers
        // set up in setupUserUpdateObserver.
        viewModel.updateUserRequest();
        loading(true);
    }
}
