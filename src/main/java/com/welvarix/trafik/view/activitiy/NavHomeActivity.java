package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.welvarix.trafik.App;
import com.welvarix.trafik.MainActivity;
import com.welvarix.trafik.R;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.location.LocationHandler;
import com.welvarix.trafik.misc.NFCManager;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.NFCEvent;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.view.fragment.NotificationsFragment;
import com.welvarix.trafik.view.fragment.ProfileV2Fragment;
import com.welvarix.trafik.view.fragment.ReportsListFragment;
import com.welvarix.trafik.view.fragment.ReportsMapFragment;
import com.welvarix.trafik.view.fragment.SettingsFragment;
import com.welvarix.trafik.viewmodel.NavHomeViewModel;

/**
 * The home screen: a drawer whose header shows the logged-in user, and the content beside it.
 */
public class NavHomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public static String TAG = "NavHomeActivity";

    DrawerLayout drawerLayout;
    Toolbar toolbar;
    ActionBarDrawerToggle toggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nav_home);
        drawerLayout = findViewById(R.id.drawerLayout);
        toolbar = findViewById(R.id.toolbar);
        NavigationView navigationView = findViewById(R.id.navigationView);
        navigationView.setNavigationItemSelectedListener(this);
        showUser(navigationView.getHeaderView(0));
        NavHomeViewModel viewModel = ViewModelProviders.of(this).get(NavHomeViewModel.class);
        viewModel.getAppConfiguration();
        viewModel.getDailyReports();
        if (!getIntent().getBooleanExtra("isMoveToNotification", false)) {
            showMap();
        }
        showNotificationsIfAsked(getIntent());
        readTag(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showNotificationsIfAsked(intent);
        readTag(intent);
    }

    /** A scanned tag's report goes to the map when it is shown, else waits for its checkNFC. */
    private void readTag(Intent intent) {
        NFCEvent tag = NFCManager.readTag(intent);
        if (tag == null) {
            return;
        }
        Fragment map = getSupportFragmentManager().findFragmentByTag("map");
        if (map != null && map.isAdded()) {
            App.getEventBus().post(tag);
        } else {
            CPreferenceManager preferences = new CPreferenceManager(this);
            preferences.setInt("nfcLayerId", tag.getLayerId());
            preferences.setInt("nfcSubLayerId", tag.getSubLayerId());
        }
    }

    /** The "report received" notification asks for the notifications list. */
    private void showNotificationsIfAsked(Intent intent) {
        if (intent.getBooleanExtra("isMoveToNotification", false)) {
            showFragment(new NotificationsFragment());
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_map:
                showMap();
                break;
            case R.id.nav_reports_list:
                showFragment(new ReportsListFragment());
                break;
            case R.id.nav_notifications:
                showFragment(new NotificationsFragment());
                break;
            case R.id.nav_profile:
                showFragment(ProfileV2Fragment.newInstance());
                break;
            case R.id.nav_settings:
                showFragment(new SettingsFragment());
                break;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * The delete-account screen, started from the settings, ends with the user logged out. The
     * map's location-settings answers (7001-7003, 7008) land here and are handed on to the map.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment map = getSupportFragmentManager().findFragmentByTag("map");
        if (map != null && (requestCode >= LocationHandler.RequestCodes.REQUEST_NEW_REPORT_LOCATION
                && requestCode <= LocationHandler.RequestCodes.REQUEST_HOME_MAP_USER_LOCATION
                || requestCode == LocationHandler.RequestCodes.REQUEST_FOLLOW_USER)) {
            map.onActivityResult(requestCode, resultCode, data);
        }
        if (requestCode == Variable.GET_LOGOUT_USER && resultCode == RESULT_OK
                && data.getBooleanExtra(Variable.ATTR_IS_LOGOUT, false)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    /**
     * Puts a screen of the drawer beside it.
     */
    public void showFragment(Fragment fragment) {
        showFragment(fragment, null);
    }

    /**
     * A screen that brings its own toolbar (the profile) hides the home's; any other gets the
     * home's back as the action bar, with the drawer toggle. Its title is cleared first, so that
     * the screen's setTitle shows there whatever the screen before set.
     */
    private void showFragment(Fragment fragment, String tag) {
        boolean ownToolbar = fragment instanceof ProfileV2Fragment;
        toolbar.setVisibility(ownToolbar ? View.GONE : View.VISIBLE);
        if (!ownToolbar) {
            toolbar.setTitle(null);
            setSupportActionBar(toolbar);
            drawerLayout.removeDrawerListener(toggle);
            toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                    R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment, tag).commit();
    }

    /** The map, tagged "map" so that it can be found again. */
    private void showMap() {
        showFragment(ReportsMapFragment.newInstance(), "map");
    }

    private void showUser(View header) {
        User user = new UserController().getUser(this);
        ((TextView) header.findViewById(R.id.txtUsername)).setText(user.getUsername());
        ((TextView) header.findViewById(R.id.txtEmail)).setText(user.getEmail());
        String avatar = user.getAvatarLink() != null ? user.getAvatarLink() : Variable.EMPTY_AVATAR_URL;
        Picasso.get().load(avatar).into((ImageView) header.findViewById(R.id.imgAvatar));
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
