/*
 * Stores a report's JSON text in Realm together with its layer id and report id. There is no
 * primary key, so nothing here prevents two rows for the same report.
 */
package com.welvarix.trafik.model;

import io.realm.RealmObject;

public class ReportPersistent extends RealmObject {

    private int layerId;
    private int reportId;
    private String json;

    public ReportPersistent() {

    }


    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

}
