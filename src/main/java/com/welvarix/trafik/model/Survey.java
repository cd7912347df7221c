/*
 * Holds one survey's answers: an email and company code, vehicle and driving type, a parking
 * category and space range, a location, facilities, address, comment and several yes/no flags. The
 * four enum fields start at NONE. Each enum has a String setter that maps an unknown name to NONE,
 * and the Parcel constructor rebuilds the enums through those setters from the names writeToParcel
 * stored. Both parcel methods must keep the same field order.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Survey implements Parcelable {

    private String email;
    private String companyCode;
    /**
     * Defaults to NONE so writeToParcel can call name() before any setter runs; passing null to
     * the enum setter would make that call throw.
     */
    private VehicleType vehicleType = VehicleType.NONE;
    private DrivingType drivingType = DrivingType.NONE;
    private boolean isAgreed;
    private boolean isSkipIntro;
    private boolean isLocationSet;
    private double lat;
    private double lng;
    private SurveyCategory surveyCategory = SurveyCategory.NONE;
    private SurveySpace surveySpace = SurveySpace.NONE;
    private boolean isShortTermTrailer;
    private boolean isCharging;
    private ArrayList<BasicItem> facilities;
    private String address;
    private String comment;
    private boolean isOld;

    public Survey() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public VehicleType getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(VehicleType vehicleType) {
        this.vehicleType = vehicleType;
    }

    /**
     * Turns a stored name back into the enum. valueOf is exact and case-sensitive, so "TRUCK"
     * gives TRUCK, while "truck", an unknown name or null throws and is caught, leaving NONE.
     */
    public void setVehicleType(String name) {
        try {
            this.vehicleType = VehicleType.valueOf(name);
        } catch (Exception e) {
            this.vehicleType = VehicleType.NONE;
        }
    }

    public DrivingType getDrivingType() {
        return drivingType;
    }

    public void setDrivingType(DrivingType drivingType) {
        this.drivingType = drivingType;
    }

    /**
     * Same rule as setVehicleType(String): an exact constant name is kept, and anything else
     * becomes NONE.
     */
    public void setDrivingType(String name) {
        try {
            this.drivingType = DrivingType.valueOf(name);
        } catch (Exception e) {
            this.drivingType = DrivingType.NONE;
        }
    }

    public boolean isAgreed() {
        return isAgreed;
    }

    public void setAgreed(boolean agreed) {
        isAgreed = agreed;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(email);
        dest.writeString(companyCode);
        // Enums are written by name, not ordinal, so reordering constants keeps old parcels
        // readable; renaming a constant makes its old name read back as NONE.
        dest.writeString(vehicleType.name());
        dest.writeString(drivingType.name());
        // Flags are written as 1 or 0 and read back with == 1, so these six lines must stay in the
        // same order on both sides.
        dest.writeByte((byte) (isAgreed ? 1 : 0));
        dest.writeByte((byte) (isSkipIntro ? 1 : 0));
        dest.writeByte((byte) (isLocationSet ? 1 : 0));
        dest.writeByte((byte) (isShortTermTrailer ? 1 : 0));
        dest.writeByte((byte) (isCharging ? 1 : 0));
        dest.writeByte((byte) (isOld ? 1 : 0));
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(surveyCategory.name());
        dest.writeString(surveySpace.name());
        // The facilities list sits between the enum names and the address; readTypedList with
        // BasicItem.CREATOR reads it back at the same position.
        dest.writeTypedList(facilities);
        dest.writeString(address);
        dest.writeString(comment);
    }

    /**
     * Reads in writeToParcel's order and fills the enums through the String setters, so a name
     * that no longer exists falls back to NONE instead of failing.
     */
    public Survey(Parcel in) {
        email = in.readString();
        companyCode = in.readString();
        setVehicleType(in.readString());
        setDrivingType(in.readString());
        isAgreed = in.readByte() == 1;
        isSkipIntro = in.readByte() == 1;
        isLocationSet = in.readByte() == 1;
        isShortTermTrailer = in.readByte() == 1;
        isCharging = in.readByte() == 1;
        isOld = in.readByte() == 1;
        lat = in.readDouble();
        lng = in.readDouble();
        setSurveyCategory(in.readString());
        setSurveySpace(in.readString());
        // No initialiser has set facilities on this path, so it is still null; the list must exist
        // before readTypedList fills it in place.
        if (facilities == null) facilities = new ArrayList<>();
        in.readTypedList(facilities, BasicItem.CREATOR);
        address = in.readString();
        comment = in.readString();
    }

    /**
     * Raw Parcelable.Creator that Android uses to rebuild a Survey, or to allocate an array of
     * them, from a parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Survey createFromParcel(Parcel in) {
            return new Survey(in);
        }

        @Override
        public Survey[] newArray(int size) {
            return new Survey[size];
        }
    };

    public boolean isLocationSet() {
        return isLocationSet;
    }

    public void setLocationSet(boolean locationSet) {
        isLocationSet = locationSet;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public SurveyCategory getSurveyCategory() {
        return surveyCategory;
    }

    public void setSurveyCategory(SurveyCategory surveyCategory) {
        this.surveyCategory = surveyCategory;
    }

    /**
     * Maps a name to SurveyCategory, falling back to NONE when valueOf throws, for example on null
     * or a lower-case name.
     */
    public void setSurveyCategory(String name) {
        try {
            this.surveyCategory = SurveyCategory.valueOf(name);
        } catch (Exception e) {
            this.surveyCategory = SurveyCategory.NONE;
        }
    }

    public SurveySpace getSurveySpace() {
        return surveySpace;
    }

    public void setSurveySpace(SurveySpace surveySpace) {
        this.surveySpace = surveySpace;
    }

    /**
     * Maps a name to SurveySpace; any name that does not match a constant exactly gives NONE.
     */
    public void setSurveySpace(String name) {
        try {
            this.surveySpace = SurveySpace.valueOf(name);
        } catch (Exception e) {
            this.surveySpace = SurveySpace.NONE;
        }
    }

    public boolean isShortTermTrailer() {
        return isShortTermTrailer;
    }

    public void setShortTermTrailer(boolean shortTermTrailer) {
        isShortTermTrailer = shortTermTrailer;
    }

    public boolean isCharging() {
        return isCharging;
    }

    public void setCharging(boolean charging) {
        isCharging = charging;
    }

    public ArrayList<BasicItem> getFacilities() {
        return facilities;
    }

    public void setFacilities(ArrayList<BasicItem> facilities) {
        this.facilities = facilities;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean isSkipIntro() {
        return isSkipIntro;
    }

    public void setSkipIntro(boolean skipIntro) {
        isSkipIntro = skipIntro;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }
}
