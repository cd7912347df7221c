/*
 * Builds the privacy settings screen as a fixed list shown through SettingsAdapter, using the
 * shared settings list layout, with the toolbar's arrow leading back.
 */
package com.welvarix.trafik.view.activitiy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.SettingsAdapter;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.SettingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The privacy list of the settings: the location and analytics consents and the privacy policy.
 */
public class PrivacySettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // A tap on this icon reaches onOptionsItemSelected as android.R.id.home, because the
        // toolbar is the action bar.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.privacy);

        // Row order is list order: here the explanation text comes first, ahead of the two consent
        // rows and the policy row, unlike the notification list, where it is last.
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(SettingMenu.TEXT_EXPLAIN, getString(R.string.privacy_explain)));
        items.add(new SettingItem(SettingMenu.PRIVACY_LOCATION, getString(R.string.location_consent)));
        items.add(new SettingItem(SettingMenu.PRIVACY_ANALYTICS, getString(R.string.analytics_consent)));
        items.add(new SettingItem(SettingMenu.PRIVACY_OVERVIEW, getString(R.string.privacy_policy)));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list has no NFC row, so no listener is needed.
        recyclerView.setAdapter(new SettingsAdapter(this, items, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and returning true marks the item as handled.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
