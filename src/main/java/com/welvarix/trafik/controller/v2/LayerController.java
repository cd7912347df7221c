/*
 * Manages map layers stored in Realm and derives filtered, sorted and id-string views of them.
 * getLayers returns detached copies, which the filter methods and the first findLayerById walk;
 * single-record operations query by id. Deleting a layer also removes the ReportLayoutField rows
 * whose layerId matches, and replaceLayer depends on that delete followed by a fresh insert.
 * getSelectLayerIds chains getLayers, getFilteredLayers and a scan of checked layers into a
 * comma-separated id list.
 */
package com.welvarix.trafik.controller.v2;

import com.welvarix.trafik.App;
import com.welvarix.trafik.misc.LayerSorting;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class LayerController {
    public static String TAG = "LayerController";
    private String selectLayerIds;

    /**
     * Copies every managed layer out with copyFromRealm before the Realm is closed in finally.
     * Callers get plain objects that can be changed without a transaction.
     */
    public ArrayList<Layer> getLayers() {
        ArrayList<Layer> results = new ArrayList<Layer>();

        Realm realm = App.getInstance().getRealm();
        try {
            RealmResults<Layer> dbLayerResults = realm.where(Layer.class).findAll();
            for(int i = 0; i < dbLayerResults.size(); i++) {
                Layer layer = realm.copyFromRealm(dbLayerResults.get(i));
                results.add(layer);
            }
        }
        finally {
            realm.close();
        }
        return results;
    }

    public void addNewLayer(final Layer layer) {
        App.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(layer);
            }
        });
    }

    /**
     * Returns the managed record, not a copy, or null when no layer has this id.
     */
    public Layer getLayerById(long id) {
        return App.getInstance().getRealm().where(Layer.class)
                .equalTo("id", id)
                .findFirst();
    }

    /**
     * Replacement is a delete followed by an insert in two separate transactions, so the report
     * layout fields linked by layerId are deleted along the way.
     */
    public void replaceLayer(final Layer layer) {
        deleteLayer(layer);
        App.getInstance().getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(layer);
            }
        });
    }

    /**
     * The layer and its ReportLayoutField rows are queried first and then deleted in one
     * transaction. A layer id with no stored record is skipped, while its matching fields are
     * still removed.
     */
    public void deleteLayer(final Layer layer) {
        final Realm realm = App.getInstance().getRealm();

        final Layer dbLayer = realm.where(Layer.class)
                .equalTo("id", layer.getId())
                .findFirst();

        final RealmResults<ReportLayoutField> reportLayoutFields = realm.where(ReportLayoutField.class)
                .equalTo("layerId", layer.getId())
                .findAll();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (dbLayer != null) {
                    dbLayer.deleteFromRealm();
                }
                if (reportLayoutFields != null) {
                    reportLayoutFields.deleteAllFromRealm();
                }
            }
        });
    }


    /**
     * Keeps only layers flagged for the filter list and orders them with LayerSorting.sortByOrder.
     * The order of the input list is left as it was.
     */
    public ArrayList<Layer> getFilteredLayers(ArrayList<Layer> layers) {
        ArrayList<Layer> filteredLayers = new ArrayList<Layer>();
        for(Layer layer : layers) {
            if(layer.isFilterList()) {
                filteredLayers.add(layer);
            }
        }
        LayerSorting layerSorting = new LayerSorting();
        layerSorting.sortByOrder(filteredLayers);

        return filteredLayers;
    }

    /**
     * Copies only the checked flag from the argument onto the stored record with the same id.
     * Other fields of the argument are ignored, and nothing changes when no record matches.
     */
    public void updateChecked(Layer layer) {
        final Layer layerDb;
        final Realm realm = App.getInstance().getRealm();
        layerDb = realm.where(Layer.class)
                .equalTo("id", layer.getId())
                .findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                if (layerDb != null) {
                    layerDb.setChecked(layer.isChecked());
                }
            }
        });
    }

    /**
     * Walks checked layers in filter-list order, skipping ids 90 and 64 and layers of type P. Id
     * 56 is followed by 78 and id 59 by 82. Example: checked layers 56, 64 and 12 in that order
     * give "56,78,12". With no qualifying layer the result is the empty string.
     */
    public String getSelectLayerIds(){
        ArrayList<Layer> layers = getLayers();
        ArrayList<Layer> sortedFiletrList = getFilteredLayers(layers);
        String layerIds = "";
        for(int i = 0; i  < sortedFiletrList.size(); i++){
            if(sortedFiletrList.get(i).isChecked()){
                if(sortedFiletrList.get(i).getId()!=90 &&
                        sortedFiletrList.get(i).getId()!=64 &&
                        !sortedFiletrList.get(i).getLayerType().equals("P")){
                    // The empty-string test decides whether a comma is needed before this id.
                    if(layerIds.equals("")){
                        layerIds = layerIds + sortedFiletrList.get(i).getId();
                    }else{
                        layerIds = layerIds + "," + sortedFiletrList.get(i).getId();
                    }
                    if(sortedFiletrList.get(i).getId()==56){
                        layerIds = layerIds + ",78";
                    }else if(sortedFiletrList.get(i).getId()==59){
                        layerIds =  layerIds + ",82";
                    }
                }
            }
        }
        return layerIds;
    }

    /**
     * Keeps layers of type R, calls setSubCategoriesWithoutOthers on each one and returns them
     * sorted by order. The layer objects are changed in place, so the caller's list sees the
     * change.
     */
    public ArrayList<Layer> getRoadReporterLayersWithoutOthers (ArrayList<Layer> layers) {
        ArrayList<Layer> filteredLayers = new ArrayList<Layer>();
        for(Layer layer : layers) {
            if(layer.getLayerType().equals("R")) {
                layer.setSubCategoriesWithoutOthers();
                filteredLayers.add(layer);
            }
        }
        LayerSorting layerSorting = new LayerSorting();
        layerSorting.sortByOrder(filteredLayers);

        return filteredLayers;
    }
    /**
     * Same selection and sorting as getRoadReporterLayersWithoutOthers, but
     * setSubCategoriesWithOthers is applied to each kept layer.
     */
    public ArrayList<Layer> getRoadReporterLayersWithOthers (ArrayList<Layer> layers) {
        ArrayList<Layer> filteredLayers = new ArrayList<Layer>();
        for(Layer layer : layers) {
            if(layer.getLayerType().equals("R")) {
                layer.setSubCategoriesWithOthers();
                filteredLayers.add(layer);
            }
        }
        LayerSorting layerSorting = new LayerSorting();
        layerSorting.sortByOrder(filteredLayers);

        return filteredLayers;
    }

    /**
     * Reads a fresh copy of all stored layers and returns the first with this id, or null.
     */
    public Layer findLayerById(int id) {
        for(Layer layer : getLayers()){
            if(layer.getId()==id){
                return layer;
            }
        }
        return null;
    }

    /**
     * Linear search over the given list instead of the database; returns null when no layer
     * matches.
     */
    public Layer findLayerById(int id, ArrayList<Layer> arrayList) {
        for(Layer layer : arrayList){
            if(layer.getId()==id){
                return layer;
            }
        }
        return null;
    }
}
