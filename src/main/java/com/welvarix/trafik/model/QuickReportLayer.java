/*
 * Stores a layer id and sub-layer id pair in Realm. It has no primary key, so identical pairs can
 * be stored more than once.
 */
package com.welvarix.trafik.model;

import io.realm.RealmObject;

public class QuickReportLayer extends RealmObject {

    private int layerId;
    private int subLayerId;

    public QuickReportLayer() {
    }

    /**
     * Copies through the getters, so a Realm-managed source yields a plain in-memory copy of its
     * two ids.
     */
    public QuickReportLayer(QuickReportLayer quickReportLayer) {
        this.layerId = quickReportLayer.getLayerId();
        this.subLayerId = quickReportLayer.getSubLayerId();
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getSubLayerId() {
        return subLayerId;
    }

    public void setSubLayerId(int subLayerId) {
        this.subLayerId = subLayerId;
    }
}
