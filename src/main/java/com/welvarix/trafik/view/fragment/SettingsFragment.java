/*
 * Builds the settings rows in code and gives them to SettingsAdapter inside a RecyclerView created
 * without a layout file. Each SettingItem pairs a SettingMenu kind with its label, from
 * notifications through logout and account deletion to the version row. Of the adapter's
 * callbacks, this fragment implements nfcManageClicked, which opens ManageNfcActivity.
 */
package com.welvarix.trafik.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.SettingsAdapter;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.SettingItem;
import com.welvarix.trafik.model.SettingMenu;
import com.welvarix.trafik.view.activitiy.ManageNfcActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings list, shown beside NavHomeActivity's drawer. The rows show the stored values again
 * whenever the list comes back into view.
 */
public class SettingsFragment extends Fragment implements SettingsAdapter.ItemClickListener {

    SettingsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created directly in code, so the RecyclerView is also the fragment's root view.
        RecyclerView recyclerView = new RecyclerView(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(SettingMenu.NOTIFICATION, getString(R.string.notifications)));
        items.add(new SettingItem(SettingMenu.QUICK_REPORTING, getString(R.string.quick_reporting)));
        items.add(new SettingItem(SettingMenu.SHOW_SURVEY, getString(R.string.label_show_survey_switch)));
        items.add(new SettingItem(SettingMenu.MANAGE_NFC, getString(R.string.manage_nfc)));
        items.add(new SettingItem(SettingMenu.ROADREPORTER, getString(R.string.roadreporter)));
        items.add(new SettingItem(SettingMenu.NEWS, getString(R.string.news)));
        items.add(new SettingItem(SettingMenu.PRIVACY_MORE, getString(R.string.privacy)));
        items.add(new SettingItem(SettingMenu.ABOUT_MORE, getString(R.string.about)));
        // A divider row has no text, so its label is an empty string.
        items.add(new SettingItem(SettingMenu.DIVIDER, ""));
        items.add(new SettingItem(SettingMenu.LOGOUT, getString(R.string.logout)));
        items.add(new SettingItem(SettingMenu.DELETE_ACCOUNT, getString(R.string.delete_account)));
        // The version_name string gets the version name from Utils as its format argument.
        items.add(new SettingItem(SettingMenu.VERSION_NUMBER, getString(R.string.version_name, new Utils().getVersionName(getActivity()))));
        adapter = new SettingsAdapter(getActivity(), items, this);
        recyclerView.setAdapter(adapter);
        getActivity().setTitle(R.string.settings);
        return recyclerView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs when ManageNfcActivity, opened below, returns, so every row is
        // rebound then as well.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void nfcManageClicked() {
        startActivity(new Intent(getActivity(), ManageNfcActivity.class));
    }
}
