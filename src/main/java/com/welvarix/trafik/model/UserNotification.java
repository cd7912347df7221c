/*
 * Holds one notification for the user: its id, a numeric type, a numeric report status, a latitude
 * and longitude pair, and the Report it concerns. It is a plain holder filled through setters.
 * Nothing in it checks that lat and lng match the report's position or that a report is set at
 * all.
 */
package com.welvarix.trafik.model;

/**
 * A notification for the user, usually about one of their reports.
 */
public class UserNotification {

    private int id;
    private int notificationType;
    private int reportStatus;
    private double lat;
    private double lng;
    /**
     * Null until setReport is called. Readers of getReport must allow for a notification without a
     * report.
     */
    private Report report;

    public UserNotification() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public void setNotificationType(int notificationType) {
        this.notificationType = notificationType;
    }

    public int getReportStatus() {
        return reportStatus;
    }

    public void setReportStatus(int reportStatus) {
        this.reportStatus = reportStatus;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public Report getReport() {
        return report;
    }

    public void setReport(Report report) {
        this.report = report;
    }
}
