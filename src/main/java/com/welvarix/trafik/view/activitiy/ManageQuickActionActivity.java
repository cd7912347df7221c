package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.QuickLayerManageSectionAdapter;
import com.welvarix.trafik.controller.QuickReportController;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;
import com.welvarix.trafik.viewmodel.ManageQuickActionViewModel;

/**
 * Lets the user pick which sub-categories are quick reports. Each tap flips one and stores the
 * choice, and the screen then answers RESULT_OK so the caller refreshes its grid and the server.
 */
public class ManageQuickActionActivity extends AppCompatActivity implements QuickLayerManageSectionAdapter.ItemClickListener {

    ManageQuickActionViewModel viewModel;
    QuickLayerManageSectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same toolbar and list as the quick report grid.
        setContentView(R.layout.activity_quick_report);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.quick_reports));

        viewModel = ViewModelProviders.of(this).get(ManageQuickActionViewModel.class);
        // Marks the stored choice on the sub-categories.
        new QuickReportController().fixSelectedId(viewModel.roadReporterLayers);

        adapter = new QuickLayerManageSectionAdapter(this, viewModel.roadReporterLayers, this);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewAll);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void itemClicked(Layer layer, int section, int relativePosition) {
        ReportLayoutField subCategory = layer.getSubCategories().get(relativePosition);
        subCategory.setQuickReport(!subCategory.isQuickReport());
        new QuickReportController().setQuickLayers(this, viewModel.roadReporterLayers);
        setResult(RESULT_OK);
        adapter.notifyDataSetChanged();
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
