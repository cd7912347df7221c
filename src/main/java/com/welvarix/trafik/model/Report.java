/*
 * Holds one traffic report with its position, texts, validity window, vote count, attached lists
 * and author, and moves it between screens as a Parcelable. getLayerNameCustom resolves a display
 * name by asking LayerController for the stored layer when the report carries none.
 * isCurrentPeriod compares the validity window with the device clock. writeToParcel and the Parcel
 * constructor must keep the same field order, because a Parcel is read back by position.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvarix.trafik.controller.v2.LayerController;
import com.welvarix.trafik.model.v2.Layer;

import java.util.ArrayList;

/**
 * A report as JSONParser reads it. The lists are never null. The user defaults to an empty User, since
 * the detail screen reads it for every report. Validity times are epoch seconds. distance and loading
 * are screen state and are not parcelled.
 */
public class Report implements Parcelable {

    private int reportId;
    private int layerId;
    private int userType;
    private int userId;
    private String layerName;
    private double latitude;
    private double longitude;
    private String description;
    private String username;
    private String cityName;
    private String address;
    private long validityStart;
    private long validityEnd;
    private int voteCount;
    /**
     * This list and the four below are created here; the Parcel constructor fills these same
     * instances instead of creating new ones.
     */
    private ArrayList<String> photos = new ArrayList<String>();
    private ArrayList<CustomReport> customReports = new ArrayList<CustomReport>();
    private ArrayList<ReportStatus> reportStatuses = new ArrayList<ReportStatus>();
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    private ArrayList<Value> values = new ArrayList<Value>();
    private User user = new User();
    /**
     * Unlike user, road has no default and stays null until set; writeParcelable and
     * readParcelable carry that null through a Parcel.
     */
    private Road road;
    private float distance;
    private boolean loading;

    public Report() {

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

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getLayerName() {
        return layerName;
    }

    public void setLayerName(String layerName) {
        this.layerName = layerName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getValidityStart() {
        return validityStart;
    }

    public void setValidityStart(long validityStart) {
        this.validityStart = validityStart;
    }

    public long getValidityEnd() {
        return validityEnd;
    }

    public void setValidityEnd(long validityEnd) {
        this.validityEnd = validityEnd;
    }

    public int getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(int voteCount) {
        this.voteCount = voteCount;
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public ArrayList<CustomReport> getCustomReports() {
        return customReports;
    }

    public ArrayList<ReportStatus> getReportStatuses() {
        return reportStatuses;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public ArrayList<Value> getValues() {
        return values;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Road getRoad() {
        return road;
    }

    public void setRoad(Road road) {
        this.road = road;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The stored layer with this report's layer id, or null when the layer is not known.
     */
    public Layer getLayer() {
        // Builds a fresh LayerController on every call, so each call repeats the lookup by
        // layerId.
        return new LayerController().findLayerById(layerId);
    }

    /**
     * The layer name sent with the report, else the stored layer's name, else "".
     */
    public String getLayerNameCustom() {
        // An empty layerName counts as missing, so for a report whose layerName is "" the stored
        // layer's name is used when it has one.
        if (layerName != null && layerName.length() > 0) {
            return layerName;
        }
        Layer layer = getLayer();
        if (layer != null && layer.getName() != null) {
            return layer.getName();
        }
        // The method never returns null: with no sent name and no stored layer name it ends here.
        return "";
    }

    /**
     * True when now (epoch seconds) lies within the validity period. 0 means no start or no end.
     */
    public boolean isCurrentPeriod() {
        // Integer division drops the milliseconds, so a clock reading of 1500999 ms gives now =
        // 1500.
        long now = System.currentTimeMillis() / 1000;
        // Both bounds are inclusive. With validityStart 100, validityEnd 0 and now 150, the first
        // test passes because 100 <= 150 and the second passes because 0 means no end, so the
        // result is true; with validityEnd 120 it is false, since 150 > 120.
        return (validityStart == 0 || validityStart <= now) && (validityEnd == 0 || now <= validityEnd);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order Report(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.reportId);
        // layerId is the key getLayer looks up, so it must be restored for getLayerNameCustom to
        // find the stored layer after unparcelling.
        dest.writeInt(this.layerId);
        dest.writeInt(this.userType);
        dest.writeInt(this.userId);
        dest.writeString(this.layerName);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeString(this.description);
        dest.writeString(this.username);
        dest.writeString(this.cityName);
        dest.writeString(this.address);
        dest.writeLong(this.validityStart);
        dest.writeLong(this.validityEnd);
        dest.writeInt(this.voteCount);
        // The lists follow the scalar fields in the same order the constructor reads them;
        // writeTypedList needs each element type to be Parcelable with its own CREATOR.
        dest.writeStringList(this.photos);
        dest.writeTypedList(this.customReports);
        dest.writeTypedList(this.reportStatuses);
        dest.writeTypedList(this.comments);
        dest.writeTypedList(this.values);
        // user and road go last as nested Parcelables; a user set to null is written as null and
        // comes back null, replacing the default empty User.
        dest.writeParcelable(this.user, flags);
        dest.writeParcelable(this.road, flags);
    }

    /**
     * distance and loading are not read, so after unparcelling they are 0 and false.
     */
    public Report(Parcel in) {
        this.reportId = in.readInt();
        this.layerId = in.readInt();
        this.userType = in.readInt();
        this.userId = in.readInt();
        this.layerName = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.description = in.readString();
        this.username = in.readString();
        this.cityName = in.readString();
        this.address = in.readString();
        this.validityStart = in.readLong();
        this.validityEnd = in.readLong();
        this.voteCount = in.readInt();
        // Field initializers run before this body, so photos and the four typed lists already
        // exist; these calls fill them, and each typed read uses that element type's CREATOR.
        in.readStringList(this.photos);
        in.readTypedList(this.customReports, CustomReport.CREATOR);
        in.readTypedList(this.reportStatuses, ReportStatus.CREATOR);
        in.readTypedList(this.comments, Comment.CREATOR);
        in.readTypedList(this.values, Value.CREATOR);
        this.user = in.readParcelable(User.class.getClassLoader());
        this.road = in.readParcelable(Road.class.getClassLoader());
    }

    /**
     * The framework finds this static CREATOR to rebuild a Report, for example when one is passed
     * inside an Intent or Bundle.
     */
    public static final Parcelable.Creator<Report> CREATOR = new Parcelable.Creator<Report>() {
        @Override
        public Report createFromParcel(Parcel source) {
            return new Report(source);
        }

        @Override
        public Report[] newArray(int size) {
            return new Report[size];
        }
    };
}
