/*
 * Reads the app configuration and keeps the road reporter layers built from it, without the
 * "others" layers, for choosing a layer. Both are loaded once, in the constructor through init,
 * and held in public fields together with the layer controller that filtered them.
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

public class NfcSelectLayerViewModel extends AndroidViewModel {
    public AppConfiguration appConfiguration;
    public ArrayList<Layer> roadReporterLayers;
    public LayerController layerController;

    public NfcSelectLayerViewModel(@NonNull final Application application) {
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
        // Uses the variant without the "others" layers, like the two manage view models in this
        // package.
        roadReporterLayers = layerController.getRoadReporterLayersWithoutOthers(appConfiguration.getLayers());
    }
}
