/*
 * Holds the stretch of road a report refers to: the road it starts from, the road it ends at and
 * the road number, all as strings. It passes between Android components as a Parcelable. The three
 * strings are written and read back in one fixed order, so a field added on one side must go in at
 * the same place on the other.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The road stretch of a road-condition report.
 */
public class Road implements Parcelable {

    private String fromRoad;
    private String toRoad;
    private String roadNumber;

    public Road() {

    }

    public String getFromRoad() {
        return fromRoad;
    }

    public void setFromRoad(String fromRoad) {
        this.fromRoad = fromRoad;
    }

    public String getToRoad() {
        return toRoad;
    }

    public void setToRoad(String toRoad) {
        this.toRoad = toRoad;
    }

    public String getRoadNumber() {
        return roadNumber;
    }

    public void setRoadNumber(String roadNumber) {
        this.roadNumber = roadNumber;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order Road(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fromRoad);
        dest.writeString(this.toRoad);
        dest.writeString(this.roadNumber);
    }

    /**
     * Called through CREATOR. Null strings survive the round trip, because writeString and
     * readString both carry null.
     */
    public Road(Parcel in) {
        this.fromRoad = in.readString();
        this.toRoad = in.readString();
        this.roadNumber = in.readString();
    }

    public static final Parcelable.Creator<Road> CREATOR = new Parcelable.Creator<Road>() {
        @Override
        public Road createFromParcel(Parcel source) {
            return new Road(source);
        }

        @Override
        public Road[] newArray(int size) {
            return new Road[size];
        }
    };
}
