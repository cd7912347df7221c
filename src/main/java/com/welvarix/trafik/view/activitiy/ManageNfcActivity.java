package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.NfcSelectLayerAdapter;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.view.fragment.ReadTagFragment;
import com.welvarix.trafik.viewmodel.NfcSelectLayerViewModel;

/**
 * The manage-NFC screen of the settings: reads a held tag (ReadTagFragment shows its layer) and
 * lists the road reporter layers a tag can name.
 */
public class ManageNfcActivity extends AppCompatActivity implements ReadTagFragment.OnFragmentInteractionListener,
        NfcSelectLayerAdapter.ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_nfc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.manage_nfc);

        NfcSelectLayerViewModel viewModel = ViewModelProviders.of(this).get(NfcSelectLayerViewModel.class);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NfcSelectLayerAdapter(this, viewModel.roadReporterLayers, this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, ReadTagFragment.newInstance()).commit();
        }
    }

    /** The tag dispatch comes back here (single top); ReadTagFragment reads it on resume. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /** The app writes no tags, so a layer row only shows what a tag can name. */
    @Override
    public void itemClicked(Layer layer) {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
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
