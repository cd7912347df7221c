/*
 * Keeps the single stored app configuration and the layer table in step. Reading joins the stored
 * configuration record, or a new one, with every stored layer. Updating saves the configuration
 * and then reconciles its layer list against the database: layers with unseen ids are added, known
 * ones are replaced and keep their stored checked state, and stored layers whose ids no longer
 * appear are deleted. Layer storage is delegated to LayerController, and both classes work through
 * the Realm returned by App.getInstance().
 */
package com.welvarix.trafik.controller.v2;

import com.welvarix.trafik.App;
import com.welvarix.trafik.model.AppConfiguration;
import com.welvarix.trafik.model.v2.Layer;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Iterator;

public class AppConfigurationController {
    public static String TAG = "AppConfigurationController";

    /**
     * Starts from the stored configuration, or a new unsaved one when none exists, and sets its
     * layers to the database copies. It is marked available only when more than one layer is
     * stored: two layers set the flag, while one or zero leave it as it was.
     */
    public AppConfiguration getAppConfiguration() {
        AppConfiguration appConfiguration = getAppConfigurationFromDatabase();
        ArrayList<Layer> layers = new LayerController().getLayers();
        appConfiguration.setLayers(layers);
        if(layers.size() > 1) {
            appConfiguration.setAvailable(true);
        }
        return appConfiguration;
    }

    /**
     * The configuration is saved before the layer snapshot is read. dbLayers is read once and used
     * by both loops, so deletions are decided against that snapshot and not against layers added
     * in the first loop.
     */
    public void updateAppConfiguration(AppConfiguration appConfiguration) {
        insertOrUpdate(appConfiguration);
        LayerController layerController = new LayerController();

        ArrayList<Layer> dbLayers = layerController.getLayers();

        for(Layer layer : appConfiguration.getLayers()) {
            Boolean foundMatch = false;

            for(Layer dbLayer : dbLayers) {
                if(dbLayer.getId() == layer.getId()) {
                    // Keep the stored checked state for a layer that already exists.
                    layer.setChecked(dbLayer.isChecked());
                    foundMatch = true;
                    break;
                }
            }

            // An unmatched layer is inserted only when a fresh lookup by id also finds nothing. A
            // matched layer is replaced only while that lookup still finds it.
            if(!foundMatch && layerController.getLayerById(layer.getId()) ==null ) {
                // add layer only if it doesn't exist in db.
                layerController.addNewLayer(layer);
            } else if (foundMatch && layerController.getLayerById(layer.getId())!=null) {
                layerController.replaceLayer(layer);
            }
        }

        // delete removed layers
        for(Layer dbLayer : dbLayers) {
            Boolean foundMatch = false;
            for(Layer layer : appConfiguration.getLayers()) {
                if(dbLayer.getId() == layer.getId()) {
                    foundMatch = true;
                    break;
                }
            }

            // A stored layer whose id is absent from the incoming list is deleted through
            // deleteLayer, which also removes its report layout fields.
            if(!foundMatch) {
                layerController.deleteLayer(dbLayer);
            }

        }
    }

    private void insertOrUpdate(final AppConfiguration appConfiguration){
        App.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(appConfiguration);
            }
        });
    }

    /**
     * Looks up the one record whose id equals AppConfiguration.TAG. When none exists a new unsaved
     * object is returned, so callers do not receive null.
     */
    private AppConfiguration getAppConfigurationFromDatabase() {
        AppConfiguration appConfiguration = App.getInstance().getRealm().where(AppConfiguration.class)
                .equalTo("id", AppConfiguration.TAG)
                .findFirst();
        if(appConfiguration == null) {
            appConfiguration = new AppConfiguration();
        }
        return appConfiguration;
    }
}
