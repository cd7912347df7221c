/*
 * Wraps a list of v2 Report objects. The list starts empty, so getReports returns non-null until
 * setReports replaces it, possibly with null.
 */
package com.welvarix.trafik.model;

import java.util.ArrayList;

public class Reports {

    private ArrayList<com.welvarix.trafik.model.v2.Report> reports;

    public Reports() {
        this.reports = new ArrayList<>();
    }

    public ArrayList<com.welvarix.trafik.model.v2.Report> getReports() {
        return reports;
    }

    public void setReports(ArrayList<com.welvarix.trafik.model.v2.Report> reports) {
        this.reports = reports;
    }
}
