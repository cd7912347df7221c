/*
 * Builds the about section of the settings as a fixed list of six SettingItem rows and shows it
 * through SettingsAdapter in a vertical RecyclerView. The rows are added in display order, and the
 * last row's label embeds the version name from Utils.getVersionName. What a tap on a row does is
 * left to the adapter, which gets each row's SettingMenu type. The toolbar's back arrow closes the
 * screen.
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
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.SettingMenu;

import java.util.ArrayList;
import java.util.List;

/**
 * The about list of the settings: about, changelog, licence, rate, feedback and the version.
 */
public class AboutSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.about);

        // The order of the add calls is the order shown on screen.
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(SettingMenu.ABOUT, getString(R.string.about_app)));
        items.add(new SettingItem(SettingMenu.CHANGELOG, getString(R.string.changelog)));
        items.add(new SettingItem(SettingMenu.LICENSE, getString(R.string.license)));
        items.add(new SettingItem(SettingMenu.RATE, getString(R.string.rate_app)));
        items.add(new SettingItem(SettingMenu.FEEDBACK, getString(R.string.send_feedback)));
        // The version name is passed as the format argument of R.string.version_name, so the label
        // is that string with the current version filled in.
        items.add(new SettingItem(SettingMenu.VERSION_NUMBER, getString(R.string.version_name, new Utils().getVersionName(this))));
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list has no NFC row, so no listener is needed.
        recyclerView.setAdapter(new SettingsAdapter(this, items, null));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
