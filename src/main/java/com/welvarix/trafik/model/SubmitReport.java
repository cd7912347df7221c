/*
 * Holds one report while it is built and passed around: a layer and sub-layer choice, the location
 * both as a LatLng and as separate lat/lng doubles, an address, a description, image paths,
 * photos, checkbox fields and status flags. It implements Parcelable. writeToParcel and the
 * SubmitReport(Parcel) constructor must handle the same fields in the same order, and CREATOR
 * rebuilds instances through that constructor. Only the fields written there cross a parcel.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;

import java.util.ArrayList;
import java.util.List;

public class SubmitReport implements Parcelable {

    /**
     * Local id, kept apart from reportId; both are ints and both are carried through a parcel.
     */
    private int id;
    private String imagePath;
    private String resizedImagePath;
    private String description;
    private boolean isSubmitted;
    private List<CheckboxField> checkboxFields;
    private List<Photo> photos;
    private boolean isPhotoUploaded;
    private Layer layer;
    private ReportLayoutField subLayer;
    /**
     * Kept apart from lat and lng, and not written to a parcel, so a report rebuilt from a parcel
     * has a null location until setLocation is called.
     */
    private LatLng location;
    private String address;
    private int reportId;
    private double lat;
    private double lng;
    /**
     * Flag stored alongside lat and lng and read through getIsLocation and setIsLocation; no
     * method here sets or checks it from the coordinates.
     */
    private boolean isLocation;
    private boolean isNFC;
    private int layerId;
    private int subLayerId;
    private int points;

    private boolean isMeasurement;
    private UnitInputField unitInputField;

    /**
     * Starts both lists empty so getCheckboxFields and getPhotos return non-null lists until a
     * setter replaces them; the Parcel constructor does not run this code.
     */
    public SubmitReport() {
        checkboxFields = new ArrayList<>();
        photos = new ArrayList<>();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Layer getLayer() {
        return layer;
    }

    public void setLayer(Layer layer) {
        this.layer = layer;
    }

    public ReportLayoutField getSubLayer() {
        return subLayer;
    }

    public void setSubLayer(ReportLayoutField subLayer) {
        this.subLayer = subLayer;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<CheckboxField> getCheckboxFields() {
        return checkboxFields;
    }

    public void setCheckboxFields(List<CheckboxField> checkboxFields) {
        this.checkboxFields = checkboxFields;
    }

    public boolean isPhotoUploaded() {
        return isPhotoUploaded;
    }

    public void setPhotoUploaded(boolean photoUploaded) {
        isPhotoUploaded = photoUploaded;
    }

    public boolean isSubmitted() {
        return isSubmitted;
    }

    public void setSubmitted(boolean submitted) {
        isSubmitted = submitted;
    }

    public int getReportId() {
        return reportId;
    }

    public void setReportId(int reportId) {
        this.reportId = reportId;
    }

    /**
     * Zero means no special content flags, such as file descriptors, are reported for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imagePath);
        dest.writeString(description);
        dest.writeString(address);
        dest.writeInt(reportId);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        // Parcel has no plain boolean write here, so each flag goes out as one byte, 1 or 0, and
        // the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isSubmitted ? 1 : 0));
        dest.writeByte((byte) (isPhotoUploaded ? 1 : 0));
        dest.writeByte((byte) (isLocation ? 1 : 0));
        dest.writeByte((byte) (isNFC ? 1 : 0));
        dest.writeInt(layerId);
        dest.writeInt(subLayerId);
        // Nested parcelables are written after all the primitives; writeParcelable also accepts
        // null, so an unset layer or sub-layer is allowed.
        dest.writeParcelable(subLayer, flags);
        dest.writeParcelable(layer, flags);
        // Photos go last as a typed list, matched by readTypedList with Photo.CREATOR on the
        // reading side.
        dest.writeTypedList(photos);
    }

    /**
     * Reads in exactly the order writeToParcel wrote. For example, id is the first int and
     * reportId comes after the three strings.
     */
    public SubmitReport(Parcel in) {
        id = in.readInt();
        imagePath = in.readString();
        description = in.readString();
        address = in.readString();
        reportId = in.readInt();
        lat = in.readDouble();
        lng = in.readDouble();
        isSubmitted = in.readByte() != 0;
        isPhotoUploaded = in.readByte() != 0;
        isLocation = in.readByte() != 0;
        isNFC = in.readByte() != 0;
        layerId = in.readInt();
        subLayerId = in.readInt();
        // Each nested value is loaded with its own class's loader so the parcel can create the
        // right type.
        subLayer = in.readParcelable(ReportLayoutField.class.getClassLoader());
        layer = in.readParcelable(Layer.class.getClassLoader());
        // Field initialisers and the no-argument constructor do not apply on this path, so photos
        // is still null here; the list is created first because readTypedList fills an existing
        // list in place.
        if (photos == null) photos = new ArrayList<>();
        in.readTypedList(photos, Photo.CREATOR);
    }

    /**
     * Raw Parcelable.Creator that Android calls to rebuild one SubmitReport, or to allocate an
     * array of them, from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public SubmitReport createFromParcel(Parcel in) {
            return new SubmitReport(in);
        }

        @Override
        public SubmitReport[] newArray(int size) {
            return new SubmitReport[size];
        }
    };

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

    public boolean getIsLocation() {
        return isLocation;
    }

    /**
     * Sets only the flag; lat, lng and location are left as they are.
     */
    public void setIsLocation(boolean location) {
        isLocation = location;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getResizedImagePath() {
        return resizedImagePath;
    }

    public void setResizedImagePath(String resizedImagePath) {
        this.resizedImagePath = resizedImagePath;
    }

    public boolean isNFC() {
        return isNFC;
    }

    public void setNFC(boolean NFC) {
        isNFC = NFC;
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

    public int getPoints() {
        return points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public UnitInputField getUnitInputField() {
        return unitInputField;
    }

    public void setUnitInputField(UnitInputField unitInputField) {
        this.unitInputField = unitInputField;
    }

    public boolean isMeasurement() {
        return isMeasurement;
    }

    public void setMeasurement(boolean measurement) {
        isMeasurement = measurement;
    }
}
