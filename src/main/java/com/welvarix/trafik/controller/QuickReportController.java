/*
 * Keeps the user's quick-report choices as QuickReportLayer rows (a layer id and a sub layer id)
 * in Realm and applies them to Layer lists. getSelectedIds copies the stored rows out, and
 * fixSelectedId flags the matching ReportLayoutField subcategories. cleanUnSelected prunes
 * everything not flagged, and setQuickLayers replaces the stored rows with whatever is flagged.
 * setUpdatedIdsFromServer chains these steps: it parses ids from a response, remaps old sub layer
 * ids, flags the road reporter layers and saves them.
 */
package com.welvarix.trafik.controller;

import android.content.Context;
import android.util.Log;

import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.model.QuickReportLayer;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class QuickReportController {

    public static String TAG = "QuickReportController";

    public ArrayList<QuickReportLayer> getSelectedIds() {
        ArrayList<QuickReportLayer> selectedIds = new ArrayList<>();

        // A Realm instance is obtained for each call and closed in finally, even if the query
        // throws.
        Realm realm = App.getInstance().getRealm();
        try {

            RealmResults<QuickReportLayer> quickReportLayers = realm.where(QuickReportLayer.class).findAll();

            for (int i = 0; i < quickReportLayers.size(); i++) {
                // The rows are copied into new unmanaged objects because managed Realm objects
                // cannot be read once the Realm is closed below.
                QuickReportLayer quickReportLayer = new QuickReportLayer();
                quickReportLayer.setLayerId(quickReportLayers.get(i).getLayerId());
                quickReportLayer.setSubLayerId(quickReportLayers.get(i).getSubLayerId());

                selectedIds.add(quickReportLayer);
            }
        } finally {
            realm.close();
        }

        return selectedIds;
    }

    public void fixSelectedId(ArrayList<Layer> layers) {
        ArrayList<QuickReportLayer> selectedIds = getSelectedIds();

        for (int j = 0; j < selectedIds.size(); j++) {
            for (int i = 0; i < layers.size(); i++) {

                // A subcategory is flagged only when both the layer id and the sub layer id match.
                // A sub layer id stored under another layer is ignored.
                if (selectedIds.get(j).getLayerId() == layers.get(i).getId()) {
                    for (int k = 0; k < layers.get(i).getSubCategories().size(); k++) {
                        // Every subcategory is cast to ReportLayoutField, so any other element
                        // type would throw ClassCastException.
                        ReportLayoutField subCategory = (ReportLayoutField) layers.get(i).getSubCategories().get(k);
                        if (selectedIds.get(j).getSubLayerId() == subCategory.getId()) {
                            // Flags are only set to true here. A subcategory already flagged stays
                            // flagged even if no stored row matches it.
                            subCategory.setQuickReport(true);

                            Log.d(TAG, "Selected: "+subCategory.getName());
                        }
                    }
                }
            }
        }
    }

    public void setQuickLayers(Context context, ArrayList<Layer> layers) {
        Realm realm = App.getInstance().getRealm();

        try {
            // The delete commits on its own. From this point until the second commit, no
            // quick-report rows are stored.
            realm.beginTransaction();
            realm.delete(QuickReportLayer.class);
            realm.commitTransaction();

            ArrayList<QuickReportLayer> quickReportLayers = new ArrayList<>();

            realm.beginTransaction();
            for (int i = 0; i < layers.size(); i++) {
                for (int j = 0; j < layers.get(i).getSubCategories().size(); j++) {
                    ReportLayoutField subCategory = (ReportLayoutField) layers.get(i).getSubCategories().get(j);
                    if (subCategory.isQuickReport()) {
                        // createObject must run inside the open transaction. Each flagged
                        // subcategory adds one row, so a subcategory flagged twice in the list
                        // would be stored twice.
                        QuickReportLayer quickReportLayer = realm.createObject(QuickReportLayer.class);
                        quickReportLayer.setLayerId(layers.get(i).getId());
                        quickReportLayer.setSubLayerId(subCategory.getId());

                        quickReportLayers.add(quickReportLayer);
                    }
                }
            }
            realm.commitTransaction();

        } finally {
            realm.close();
        }
    }

    /**
     * The loop walks backwards so that removing index j or i never shifts an element not yet
     * visited; removing index 3 leaves indexes 0 to 2 in place. A layer left with no
     * subcategories, including one that had none to begin with, is removed from the caller's list.
     */
    public void cleanUnSelected(ArrayList<Layer> layers) {
        for (int i = layers.size()-1; i >= 0; i--) {
            for (int j = layers.get(i).getSubCategories().size()-1; j >= 0; j--) {
                if (!((ReportLayoutField) layers.get(i).getSubCategories().get(j)).isQuickReport()) {
                    layers.get(i).getSubCategories().remove(j);
                }
            }
            if (layers.get(i).getSubCategories().size() == 0) {
                layers.remove(i);
            }
        }
    }

    public void setUpdatedIdsFromServer(Context context, String response) {
        JSONParser jsonParser = new JSONParser();
        ArrayList<QuickReportLayer> quickReportLayers = jsonParser.reportsQuickIds(response);

        // The remap has to run before matching, so that old sub layer ids from the server can
        // match the current subcategory ids.
        quickFixOldSubLayers(quickReportLayers);

        LayerController layerController = new LayerController();
        ArrayList<Layer> layers = layerController.getRoadReporterLayersWithoutOthers(layerController.getLayers());

        for (int x = 0; x < layers.size(); x++) {
            for (int y = 0; y < layers.get(x).getSubCategories().size(); y++) {
                ReportLayoutField subCategory = (ReportLayoutField) layers.get(x).getSubCategories().get(y);
                for (int selectLayerIndex = 0; selectLayerIndex < quickReportLayers.size(); selectLayerIndex++) {
                    // Matching here uses only the sub layer id, unlike fixSelectedId, which also
                    // requires the layer id to match.
                    if (subCategory.getId() == quickReportLayers.get(selectLayerIndex).getSubLayerId()) {
                        subCategory.setQuickReport(true);
                    }
                }

            }
        }

        // The saved set is every subcategory flagged on these layers. That includes any that were
        // already flagged when LayerController returned them.
        setQuickLayers(context, layers);
    }

    // Maps old sub layer ids of layers 56 and 61 to their current ids.
    public void quickFixOldSubLayers(ArrayList<QuickReportLayer> quickReportLayers) {
        // Ids are rewritten in place, and only the listed pairs change. For example, layer 56 with
        // sub 42 becomes 164, while sub 42 under layer 61, or any unlisted sub id, is left
        // unchanged.
        for (QuickReportLayer quickReportLayer: quickReportLayers) {
            switch (quickReportLayer.getLayerId()) {
                case 56:
                    switch (quickReportLayer.getSubLayerId()) {
                        case 42:
                            quickReportLayer.setSubLayerId(164);
                            break;
                        case 43:
                            quickReportLayer.setSubLayerId(165);
                            break;
                    }
                    break;
                case 61:
                    switch (quickReportLayer.getSubLayerId()) {
                        case 71:
                            quickReportLayer.setSubLayerId(168);
                            break;
                        case 72:
                            quickReportLayer.setSubLayerId(169);
                            break;
                        case 73:
                            quickReportLayer.setSubLayerId(170);
                            break;
                    }
                    break;
            }
        }
    }


}
