/*
 * Shows the news in a list fed by a NewsViewModel's LiveData and lets a row open the app's store
 * page. onCreate builds the list with an empty adapter and then observes the view model. The
 * activity also serves as the adapter's NewsCallback, so actionUpdateApp can be reached from a
 * row.
 */
package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.NewsAdapter;
import com.welvarix.trafik.viewmodel.NewsViewModel;

import java.util.ArrayList;

/**
 * The news list, with an update row first when a newer version is out. Loading the news marks the
 * newest one as read.
 */
public class NewsActivity extends AppCompatActivity implements NewsAdapter.NewsCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Because the toolbar is now the action bar, a tap on this icon reaches
        // onOptionsItemSelected as android.R.id.home.
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.news));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts empty, so rows appear only once the observer below delivers a list.
        NewsAdapter newsAdapter = new NewsAdapter(this, this, new ArrayList<>());
        recyclerView.setAdapter(newsAdapter);

        NewsViewModel viewModel = ViewModelProviders.of(this).get(NewsViewModel.class);
        // Tied to the activity's lifecycle: lists arrive only while it is started, and each one
        // replaces the adapter's items.
        viewModel.getNewsLiveData().observe(this, newsAdapter::updateItems);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the store as the settings' rate row does: the store app, else its web page.
     */
    @Override
    public void actionUpdateApp() {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }
}
