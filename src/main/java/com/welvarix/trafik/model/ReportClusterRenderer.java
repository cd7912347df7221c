/*
 * Renders report markers for a Google Maps ClusterManager, giving each single-item marker its
 * item's title and an icon chosen by the item's layer. The layer is looked up by id through
 * LayerController every time a marker is rendered. Items whose layer is not found get the
 * "not_found" icon.
 */
package com.welvarix.trafik.model;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.misc.IconUtils;
import com.welvarix.trafik.model.v2.Layer;

public class ReportClusterRenderer extends DefaultClusterRenderer<ReportClusterItem> {

    /**
     * Kept for resolving icon resource ids in onClusterItemRendered.
     */
    Context context;

    public ReportClusterRenderer(Context context, GoogleMap map, ClusterManager<ReportClusterItem> clusterManager) {
        super(context, map, clusterManager);
        this.context = context;
    }

    @Override
    protected void onBeforeClusterItemRendered(ReportClusterItem item, MarkerOptions markerOptions) {
        super.onBeforeClusterItemRendered(item, markerOptions);
        // Applied to the options before the marker is created, so the marker carries the item's
        // title from the start.
        markerOptions.title(item.getTitle());
    }

    @Override
    protected void onClusterItemRendered(ReportClusterItem clusterItem, Marker marker) {
        super.onClusterItemRendered(clusterItem, marker);
        // A new LayerController is created for each rendered marker; a null result means the layer
        // id is unknown.
        Layer layer = new LayerController().findLayerById(clusterItem.getLayerId());
        if(layer != null) {
            marker.setIcon(BitmapDescriptorFactory.fromResource(IconUtils.getLayerIconResId(context, layer.getIconName())));
        }else{
            // Fallback icon, so a marker whose layer is not found still gets an icon.
            marker.setIcon(BitmapDescriptorFactory.fromResource(IconUtils.getLayerIconResId(context, "not_found")));
        }
    }

}
