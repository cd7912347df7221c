/*
 * Represents one report as a map point for marker clustering, pairing a fixed LatLng with the
 * report id and the layer id that the renderer uses to choose its icon.
 */
package com.welvarix.trafik.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class ReportClusterItem implements ClusterItem {
    /**
     * Final and set only in the constructor; the clustering library reads it through getPosition.
     */
    private final LatLng mPosition;
    private String mTitle;
    private int layerId;
    private int reportId;

    /**
     * Note the argument order: reportId comes before layerId, the reverse of how the fields are
     * declared.
     */
    public ReportClusterItem(double lat, double lng, int reportId, int layerId) {
        mPosition = new LatLng(lat, lng);
        this.layerId = layerId;
        this.reportId = reportId;
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns the title as well, so both texts are null until setTitle is called.
     */
    @Override
    public String getSnippet() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }
}
