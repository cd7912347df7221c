/*
 * Builds the notification settings screen as a fixed list of rows shown through
 * NotificationSettingsAdapter, using the same list layout as the privacy settings, with the
 * toolbar's arrow leading back.
 */
package com.welvarix.trafik.view.activitiy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.NotificationSettingsAdapter;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.SettingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The notification settings: notifications on or off, their sound and the radius around the user.
 */
public class NotificationSettingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Once the toolbar is the action bar, a tap on this icon is delivered to
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.notifications);

        // Row order is list order: the switch, the sound, the radius slider, and the explanation
        // text last. Each row pairs a SettingMenu type with its label.
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(SettingMenu.NOTIFICATION, getString(R.string.notifications)));
        items.add(new SettingItem(SettingMenu.NOTIFICATION_SOUND, getString(R.string.notification_sound)));
        items.add(new SettingItem(SettingMenu.NOTIFICATION_SLIDER, getString(R.string.notification_radius)));
        items.add(new SettingItem(SettingMenu.TEXT_EXPLAIN, getString(R.string.notification_explain)));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NotificationSettingsAdapter(this, items));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts as back, and returning true stops the item from being handled further.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
