/*
 * Lists the map layers from LayerController, narrowed by getFilteredLayers, and lets the user
 * toggle each one. A toggle flips the layer's checked flag, stores it through updateChecked and
 * redraws the list. Meanwhile GetReportsCount fetches per-layer counts and writes them into the
 * same Layer objects. Leaving by the back arrow or the back button posts the layer list with
 * PostSelectedLayerIds and sets RESULT_OK before the screen closes.
 */
package com.welvarix.trafik.view.activitiy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.FilterItemDivider;
import com.welvarix.trafik.adapter.FilterLayerAdapter;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.ReportsCount;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.volley.v2.GetReportsCount;
import com.welvarix.trafik.volley.v2.PostSelectedLayerIds;

import java.util.ArrayList;

/**
 * The map's layers with their report counts. A tap checks or unchecks a layer in storage; leaving
 * sends the checked ids to the server and answers RESULT_OK, so the map downloads again.
 */
public class FilterActivity extends AppCompatActivity implements FilterLayerAdapter.FilterCallback,
        GetReportsCount.VolleyCallback, PostSelectedLayerIds.VolleyCallback {

    LayerController layerController = new LayerController();
    /**
     * The same Layer objects are edited by filterClicked and by the count callback, and the
     * adapter shows them.
     */
    ArrayList<Layer> layers;
    FilterLayerAdapter filterLayerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.label_filter));

        layers = layerController.getFilteredLayers(layerController.getLayers());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new FilterItemDivider(Utils.dipToPixel(8, this)));
        filterLayerAdapter = new FilterLayerAdapter(this, this, layers);
        recyclerView.setAdapter(filterLayerAdapter);

        // Requests the counts once; the layers show without counts until onGetReportsCountSuccess
        // fills them in.
        new GetReportsCount(this, this).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Routed through onBackPressed so that the arrow also posts the selection and sets the
            // result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The post is started but not awaited. RESULT_OK is set whatever its outcome, and both of
        // its callbacks below are empty.
        new PostSelectedLayerIds(this, this, layers).execute();
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void filterClicked(Layer layer) {
        layer.setChecked(!layer.isChecked());
        // The flag is flipped on the shared Layer before it is stored, so the list and the storage
        // show the same state.
        layerController.updateChecked(layer);
        filterLayerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetReportsCountSuccess(ArrayList<ReportsCount> reportsCounts) {
        for (ReportsCount reportsCount : reportsCounts) {
            // Counts for layers that are not in the filtered list find no layer and are skipped.
            Layer layer = layerController.findLayerById(reportsCount.getLayerId(), layers);
            if (layer != null) {
                layer.setNumberOfReports(reportsCount.getCount());
                layer.setCountLoaded(true);
            }
        }
        // A copy, since updateItems empties the adapter's list (this one) before refilling it.
        filterLayerAdapter.updateItems(new ArrayList<>(layers));
    }

    /**
     * On failure the layers keep showing without counts.
     */
    @Override
    public void onGetReportsCountFailed(ErrorResponse errorResponse) {
    }

    @Override
    public void userUpdated() {
    }

    @Override
    public void userUpdateFailed() {
    }
}
