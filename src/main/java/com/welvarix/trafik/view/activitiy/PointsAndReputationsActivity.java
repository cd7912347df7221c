/*
 * Shows the points and reputation explanations in one list fetched from the server. onCreate
 * builds the adapter over the categories field and starts GetPointsReputationsExplain for the
 * stored user. The answer comes back to updated, which refills that field.
 */
package com.welvarix.trafik.view.activitiy;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.PointsAndReputationSectionAdapter;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.model.CategoryItem;
import com.welvarix.trafik.volley.GetPointsReputationsExplain;

import java.util.ArrayList;

/**
 * Explains how points are earned and what the reputation levels are: the points sections first,
 * then the reputation sections.
 */
public class PointsAndReputationsActivity extends AppCompatActivity implements GetPointsReputationsExplain.VolleyCallback {
    /**
     * Never reassigned: the adapter is built over this list, and updated changes its contents in
     * place.
     */
    ArrayList<CategoryItem> categories = new ArrayList<>();
    PointsAndReputationSectionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_points_and_reputations);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(getString(R.string.points_and_reputation));

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PointsAndReputationSectionAdapter(this, categories);
        // The adapter is set before the request starts because updated uses it.
        recyclerView.setAdapter(adapter);
        new GetPointsReputationsExplain(this, this, new UserController().getUser(this)).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts as back, and the item counts as handled.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void updated(ArrayList<CategoryItem> pointsExplain, ArrayList<CategoryItem> reputationExplain) {
        // Clearing first keeps a second answer from doubling the rows. With 3 points sections and
        // 2 reputation sections the list holds 5 rows, with points at positions 0 to 2.
        categories.clear();
        categories.addAll(pointsExplain);
        categories.addAll(reputationExplain);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateFailed() {

    }
}
