/*
 * Has the same shape as ReportPersistent but is a separate Realm class, so its rows are stored and
 * queried apart from those rows; it has no primary key either.
 */
package com.welvarix.trafik.model;

import io.realm.RealmObject;

public class ReportStaticPersistent extends RealmObject {

    private int layerId;
    private int reportId;
    private String json;

    public ReportStaticPersistent() {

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
