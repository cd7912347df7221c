/*
 * Reads the app configuration and builds from its layers the list of road reporter layers, both
 * once in the constructor through init, and keeps them in public fields. The layer controller used
 * for the filtering is kept too, so callers can reuse it after construction.
 */
package com.welvarix.trafik.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.support.annotation.NonNull;

import com.welvarix.trafik.controller.v2.AppConfigurationController;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.v2.Layer;

import java.util.ArrayList;

public class ManageNFCReadViewModel extends AndroidViewModel {
    public AppConfiguration appConfiguration;
    public ArrayList<Layer> roadReporterLayers;
    public LayerController layerController;

    public ManageNFCReadViewModel(@NonNull final Application application) {
        super(application);
        init();
    }

    public void init() {
        //init controller
        AppConfigurationController appConfigurationController = new AppConfigurationController();
        //get configuration data
        appConfiguration = appConfigurationController.getAppConfiguration();

        //init controller
        layerController = new LayerController();
        // This list leaves out the "others" layers, while the quick report view models in this
        // package ask for the variant that includes them.
        roadReporterLayers = layerController.getRoadReporterLayersWithoutOthers(appConfiguration.getLayers());
    }
}
