/*
 * Supports the quick report flow. It loads the app configuration, every road reporter layer
 * including the "others", and the quick report layers the user selected. findLayerAndSubLayer
 * resolves the ids on submitReport to a layer and one of its sub categories and then signals
 * isNextStep, which observers use to move on. submitReport must be set before that call.
 * getFieldByName and getField each search a single layer's sub categories.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;
import android.util.Log;

import com.welvarix.trafik.controller.QuickReportController;
import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.BooleanHolder;
import com.welvarix.trafik.model.QuickReportLayer;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import java.util.ArrayList;

public class QuickReportViewModel extends AndroidViewModel {
    public static String TAG = "QuickReportViewModel";
    QuickReportController quickReportController;
    public AppConfiguration appConfiguration;
    public LayerController layerController;
    public ArrayList<Layer> roadReporterLayers;
    /**
     * Holds the list the controller returned; quickReportLayers is a separate list, so clearing it
     * leaves this one intact.
     */
    public ArrayList<QuickReportLayer> updatedQuickLayers;

    public ArrayList<QuickReportLayer> quickReportLayers;
    public SubmitReport submitReport;
    public MutableLiveData<BooleanHolder> isNextStep;
    public Layer selectedLayer;
    public ReportLayoutField selectedReportLayout;
    public double lat;
    public double lng;

    public QuickReportViewModel(@NonNull final Application application) {
        super(application);
        init();
    }

    public void init() {
        isNextStep = new MutableLiveData<>();
        quickReportLayers = new ArrayList<>();
        //init controller
        quickReportController = new QuickReportController();
        //init controller
        AppConfigurationController appConfigurationController = new AppConfigurationController();
        //get configuration data
        appConfiguration = appConfigurationController.getAppConfiguration();
        //init controller
        layerController = new LayerController();
        //using all layers including others
        roadReporterLayers = layerController.getRoadReporterLayersWithOthers(appConfiguration.getLayers());
    }

    /**
     * Rebuilds quickReportLayers from scratch after quickFixOldSubLayers has been applied to the
     * controller's selected entries, so repeated calls do not duplicate items.
     */
    public void fillQuickReportLayer() {
        quickReportLayers.clear();
        updatedQuickLayers = quickReportController.getSelectedIds();

        quickReportController.quickFixOldSubLayers(updatedQuickLayers);

        Log.d(TAG,"Size of updated Layers: " + updatedQuickLayers.size());

        for (int j = 0; j < updatedQuickLayers.size(); j++) {
            quickReportLayers.add(updatedQuickLayers.get(j));
        }
    }

    // selects the layer and sublayer of the report and signals the next step when both are found
    public void findLayerAndSubLayer() {
        int layerId = submitReport.getLayerId();
        int subLayerId = submitReport.getSubLayerId();
        // Example: layer id 5 and sublayer id 12 select the layer whose id is 5 and, inside it,
        // the sub category whose id is 12; the first such pair wins. If either id is not found,
        // nothing is posted and the selection fields keep their earlier values.
        for (int j = 0; j < roadReporterLayers.size(); j++) {
            if (roadReporterLayers.get(j).getId() == layerId) {
                Layer l = roadReporterLayers.get(j);
                for (int i = 0; i < l.getSubCategories().size(); i++) {
                    if (l.getSubCategories().get(i).getId() == subLayerId) {
                        ReportLayoutField f = l.getSubCategories().get(i);
                        if (l != null && f != null) {
                            this.selectedLayer = l;
                            this.selectedReportLayout = f;
                            // postValue allows this to run off the main thread; observers get the
                            // true flag wrapped in a BooleanHolder.
                            this.isNextStep.postValue(new BooleanHolder(true));
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first sub category whose value is "category" and whose name equals the argument,
     * or null if there is none, so callers must check the result.
     */
    public ReportLayoutField getFieldByName(Layer l, String name) {
        for (int i = 0; i < l.getSubCategories().size(); i++) {
            if (l.getSubCategories().get(i).getValue().equals("category") && l.getSubCategories().get(i).getName().equals(name)) {
                return l.getSubCategories().get(i);
            }

        }
        return null;
    }

    /**
     * Matches on id alone, whatever the field's value, and returns null when the layer has no such
     * sub category.
     */
    public ReportLayoutField getField(Layer l, int id) {
        for (int i = 0; i < l.getSubCategories().size(); i++) {
            if (l.getSubCategories().get(i).getId() == id) {
                return l.getSubCategories().get(i);
            }

        }
        return null;
    }
}
