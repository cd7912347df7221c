/*
 * Shows a two-column grid of report categories and passes the chosen layer and sub-layer to
 * QuickReportDetailActivity. onCreate sets up the view model, the section adapter and an observer
 * on isNextStep, and fetches the user's quick-report ids when none are loaded yet. A tap reaches
 * itemClicked and goes straight to nextStep, or first through a dialog of sub-categories. The
 * manage button opens ManageQuickActionActivity; an OK result refreshes the grid and sends the new
 * list to the server. A report finished on the detail screen (request 1001) is handed to this
 * screen's caller with its id and points, and this screen closes.
 */
package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.QuickReportSectionAdapter;
import com.welvarix.trafik.controller.QuickReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.BooleanHolder;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;
import com.welvarix.trafik.viewmodel.QuickReportViewModel;

import java.util.ArrayList;

public class QuickReportActivity extends AppCompatActivity  implements QuickReportSectionAdapter.ItemClickListener
        , QuickReportSectionAdapter.ManageActionListener{

    public static String TAG = "QuickReportActivity";

    QuickReportSectionAdapter mQuickReportAdapter;
    /**
     * Kept so onDestroy can dismiss the sub-category dialog if it is still on screen.
     */
    MaterialDialog layerSelectionDialog;

    @BindView(R.id.recyclerViewAll)
    RecyclerView recyclerViewAll;

    /**
     * Comes from ViewModelProviders, so the same instance outlives configuration changes; it holds
     * submitReport, the layer lists and the selection found for NFC.
     */
    QuickReportViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_report);

        // Add Toolbar on the Activity
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_clear_white_24dp);
        setTitle(getString(R.string.submit_report));

        // Must run after setContentView, because it looks views up in the inflated layout;
        // recyclerViewAll stays null until then.
        ButterKnife.bind(this);
        viewModel = ViewModelProviders.of(this).get(QuickReportViewModel.class);
        if(getIntent().hasExtra("submitReport")){
            // Without this extra, the view model's own submitReport is used as it is, and isNFC()
            // is called on it below.
            viewModel.submitReport = getIntent().getParcelableExtra("submitReport");
        }

        // The same manager is handed to the adapter and to the RecyclerView, so both work with one
        // two-column grid.
        GridLayoutManager layoutManager = new GridLayoutManager(QuickReportActivity.this,2);
        recyclerViewAll.setHasFixedSize(true);
        recyclerViewAll.setItemAnimator(new DefaultItemAnimator());

        // Must run before the adapter is built, since the adapter receives roadReporterLayers and
        // quickReportLayers from the view model.
        viewModel.fillQuickReportLayer();
        // Initialize  Quick Action Adapter
        mQuickReportAdapter = new QuickReportSectionAdapter(this,
                viewModel.roadReporterLayers, viewModel.quickReportLayers, this, this);
        mQuickReportAdapter.setLayoutManager(layoutManager);
        // Section 0's header holds the manage button, so it shows with no quick reports too.
        mQuickReportAdapter.shouldShowHeadersForEmptySections(true);
        recyclerViewAll.setLayoutManager(layoutManager);
        recyclerViewAll.setAdapter(mQuickReportAdapter);

        // Initially Get IDs Comming from the server
        if(viewModel.updatedQuickLayers.size() == 0){
            // Only reached when updatedQuickLayers is empty; the response refills the view model
            // and refreshes the adapter through updateQuickActions.
            getQuickIdsfromServer();
        }

        // If the location able to select via NFC
        if(viewModel.submitReport.isNFC()){
            viewModel.findLayerAndSubLayer();
        }


        // A true value (the NFC layer and sub-layer were found) goes on to the detail screen and is
        // reset to false at once. That reset calls this observer again with false, so each true is
        // seen only once.
        viewModel.isNextStep.observe(this, new Observer<BooleanHolder>() {
            @Override
            public void onChanged(@Nullable BooleanHolder isNext) {
                if(isNext.value){
                    viewModel.isNextStep.setValue(new BooleanHolder(false));
                    nextStep(viewModel.selectedLayer, viewModel.selectedReportLayout);
                }

                Log.d(TAG, "Move to Next Called Value: " +isNext.value);
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The navigation icon, set to a clear icon above, acts as back.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void itemClicked(Layer layer, ReportLayoutField subLayer) {
        // A non-null sub-layer is a quick-report tile and opens the detail screen directly, logged
        // as QUICK_REPORT_SELECTED; a null one is a layer tile, whose sub-categories are offered
        // in a dialog and logged as REGULAR_REPORT_SELECTED.
        if (subLayer != null) {
            MixPanelLog.reportAction(this, LogAction.QUICK_REPORT_SELECTED, (layer.getName() + " - " + subLayer.getName()));
            nextStep(layer, subLayer);
        } else {
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; i < layer.getSubCategories().size(); i++) {
                // Only sub-categories whose value is "category" are offered; for a layer with
                // three sub-categories, two of them of that value, the dialog lists those two
                // names.
                if(layer.getSubCategories().get(i).getValue().equals("category")){
                    names.add(layer.getSubCategories().get(i).getName());
                }
            }
            String[] subNames = new String[names.size()];
            // toArray fills the array sized to the list, so subNames holds exactly the collected
            // names in order.
            subNames = names.toArray(subNames);


            layerSelectionDialog = new MaterialDialog.Builder(QuickReportActivity.this)
                    .title(layer.getName())
                    .items(subNames)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // The field is looked up by the tapped name; if none is returned, the
                            // tap does nothing and the dialog's list stays as shown.
                            ReportLayoutField subLayer = viewModel.getFieldByName(layer, text.toString());
                            if (subLayer != null) {
                                MixPanelLog.reportAction(QuickReportActivity.this, LogAction.REGULAR_REPORT_SELECTED,
                                        (layer.getName() + " - " + subLayer.getName()));
                                nextStep(layer, subLayer);
                            }
                        }
                    })
                    .show();
        }
    }

    @Override
    public void itemClicked() {
        MixPanelLog.reportAction(this, LogAction.MANAGE_QUICK_REPORTS_BUTTON,
                "Manage Quick Reports");
        Intent intent = new Intent(this, ManageQuickActionActivity.class);
        // Its result comes back to onActivityResult under RESULT_QUICK_ACTION.
        startActivityForResult(intent, Variable.RESULT_QUICK_ACTION);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(Variable.RESULT_QUICK_ACTION == requestCode) {
            if (RESULT_OK == resultCode) {
                // The local grid is refilled first, then the same updatedQuickLayers are sent to
                // the server.
                updateQuickActions();
                updateQuickActionIdsOnServer();
                Log.d(TAG, "Result returned");
            }
        }else if(RESULT_OK == resultCode){
            // 1001 is the request code nextStep uses for the detail screen.
            if(requestCode == 1001) {
                // Both values fall back to 0 when the detail screen did not put them in.
                int reportId = data.getIntExtra("reportId", 0);
                int points =  data.getIntExtra("points", 0);
                Log.d(TAG, "New report: " + reportId);

                Intent intent = new Intent();
                intent.putExtra("reportId",reportId);
                intent.putExtra("points",points);
                // The id and points are passed on unchanged, so this screen's caller sees the new
                // report once this screen closes.
                setResult(RESULT_OK, intent);

                this.finish();
            }
        }

    }

    public void updateQuickActions(){
        // The view model's lists are refilled before the adapter is told to redraw.
        viewModel.fillQuickReportLayer();
        mQuickReportAdapter.notifyDataSetChanged();
    }

    /**
     * The layer and sub-layer are written into the view model's shared submitReport, which then
     * travels to the detail screen; its finished result returns under request 1001.
     */
    public void nextStep(Layer layer, ReportLayoutField subLayer) {

        Intent intent = new Intent(QuickReportActivity.this, QuickReportDetailActivity.class);

        viewModel.submitReport.setLayer(layer);
        viewModel.submitReport.setSubLayer(subLayer);

        intent.putExtra("submitReport", viewModel.submitReport);

        startActivityForResult(intent, 1001);

    }

    /**
     * Sends the current quick-report list to the server as a GET query; the response body is not
     * used and a failure is only logged with its status code, so the server and local list can
     * differ after an error.
     */
    public void updateQuickActionIdsOnServer(){

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    Log.e(TAG,"Error Response code: " + error.networkResponse.statusCode);
                }
            }
        };

        UserController userController = new UserController();
        User appUser = userController.getUser(this);
        String urlString = Variable.SERVER_URL + Variable.UPDATE_USER_QUICK_REPORTS_METHOD;

        urlString = urlString + "?api_key=" + appUser.getApikey()+
                "&platform=Android" + "&application_version=" + new Utils().getVersionName(this);

        // Adding layer IDs on URL
        String layerPart = "";
        for(int i=0; i < viewModel.updatedQuickLayers.size(); i++){
            // Pairs with a zero layer or sub-layer id are skipped; [(3,7),(5,0)] gives
            // "&layer_id[]=3&sub_layer_id[]=7".
            if(viewModel.updatedQuickLayers.get(i).getLayerId() != 0 &&
                    viewModel.updatedQuickLayers.get(i).getSubLayerId() != 0){
                layerPart = layerPart + "&layer_id[]=" + viewModel.updatedQuickLayers.get(i).getLayerId() +
                        "&sub_layer_id[]=" + viewModel.updatedQuickLayers.get(i).getSubLayerId();
            }
        }

        urlString = urlString + layerPart;

        // The API key is left out of the log
        Log.d(TAG, "Url: "+ Variable.SERVER_URL + Variable.UPDATE_USER_QUICK_REPORTS_METHOD + layerPart);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString,
                responseListener, errorListener){

        };


        // Adding request to request queue
        App.getInstance().addRequestQueueWithPolicy(stringRequest);

    }

    /**
     * Loads the user's quick-report ids; Volley calls the listeners on the main thread, so the
     * response can be stored through QuickReportController and the adapter refreshed directly.
     */
    public void getQuickIdsfromServer(){

        Response.Listener<String> responseListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "Response: " + response);

                QuickReportController quickReportController = new QuickReportController();
                quickReportController.setUpdatedIdsFromServer(QuickReportActivity.this, response);
                updateQuickActions();
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error.networkResponse != null) {
                    // With no network response, such as a timeout, nothing is logged and the grid
                    // keeps its current content.
                    Log.e(TAG,"Error Response code: " + error.networkResponse.statusCode);
                }
            }
        };

        UserController userController = new UserController();
        User appUser = userController.getUser(this);
        String urlString = Variable.SERVER_URL + Variable.GET_USER_QUICK_REPORTS_METHOD;

        urlString = urlString + "?api_key=" + appUser.getApikey()+
                "&platform=Android" + "&application_version=" + new Utils().getVersionName(this);

        StringRequest stringRequest = new StringRequest(Request.Method.GET, urlString,
                responseListener, errorListener){

        };



        // Adding request to request queue
        App.getInstance().addRequestQueueWithPolicy(stringRequest);

    }

    public QuickReportViewModel getModelView() {
        // Returns the instance onCreate obtained; it is null before onCreate runs.
        return viewModel;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // A dialog still showing when its activity is destroyed leaks its window, so it is closed
        // here.
        if(layerSelectionDialog != null && layerSelectionDialog.isShowing()){
            layerSelectionDialog.dismiss();
        }
    }



}
