/*
 * Holds one custom field attached to a report: a numeric id plus name, value and type strings. It
 * carries them through Parcels in a fixed order.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A custom field of a report (cr_id, cr_name, cr_value, cr_type).
 */
public class CustomReport implements Parcelable {

    /**
     * A long, so writeToParcel and the Parcel constructor use writeLong and readLong; switching
     * either to the int variants would misalign the three string reads that follow.
     */
    private long id;
    private String name;
    /**
     * Kept as a string whatever reportType says; no conversion happens in this class.
     */
    private String value;
    private String reportType;

    public CustomReport() {

    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order CustomReport(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeString(this.value);
        dest.writeString(this.reportType);
    }

    /**
     * Reads id, name, value and reportType in the order written; Report rebuilds its customReports
     * list through CREATOR with readTypedList.
     */
    public CustomReport(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.value = in.readString();
        this.reportType = in.readString();
    }

    public static final Parcelable.Creator<CustomReport> CREATOR = new Parcelable.Creator<CustomReport>() {
        @Override
        public CustomReport createFromParcel(Parcel source) {
            return new CustomReport(source);
        }

        @Override
        public CustomReport[] newArray(int size) {
            return new CustomReport[size];
        }
    };
}
