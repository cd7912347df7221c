/*
 * Holds one entry of a report's status history: an id, the status text, a status message and the
 * creation time kept as a string. It moves between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle the four fields in the same order, and the
 * platform rebuilds instances through CREATOR.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of a report's status history.
 */
public class ReportStatus implements Parcelable {

    private int id;
    private String status;
    private String statusMessage;
    /**
     * Kept as plain text; nothing in this class parses it into a date or checks its format.
     */
    private String createdAt;

    public ReportStatus() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order ReportStatus(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.status);
        dest.writeString(this.statusMessage);
        dest.writeString(this.createdAt);
    }

    /**
     * Reads int, string, string, string, mirroring writeToParcel. Swapping two reads would put the
     * wrong value in a field or shift every later field.
     */
    public ReportStatus(Parcel in) {
        this.id = in.readInt();
        this.status = in.readString();
        this.statusMessage = in.readString();
        this.createdAt = in.readString();
    }

    /**
     * Android looks this static field up by name when it unparcels a ReportStatus, for example
     * from an Intent extra.
     */
    public static final Parcelable.Creator<ReportStatus> CREATOR = new Parcelable.Creator<ReportStatus>() {
        @Override
        public ReportStatus createFromParcel(Parcel source) {
            return new ReportStatus(source);
        }

        @Override
        public ReportStatus[] newArray(int size) {
            return new ReportStatus[size];
        }
    };
}
