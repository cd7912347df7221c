/*
 * Holds one bookmarked map location that Realm stores under its uuid key, that Gson fills from
 * JSON, and that Android can pass between components as a Parcel. The coordinate constructor
 * builds a new local entry with a fresh random uuid and the offline flag set. The Parcel
 * constructor and writeToParcel copy every field in one fixed order, so a field added to one must
 * be added to the other at the same position.
 */
package com.welvarix.trafik.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.UUID;

public class BookmarkLocation extends RealmObject implements Parcelable {

    /**
     * Filled from the JSON key "id" and kept apart from uuid, the Realm primary key; an entry
     * built by the coordinate constructor keeps 0 here until it is set.
     */
    @SerializedName("id")
    private int bookmarkedLocationId;
    @PrimaryKey
    private String uuid;
    private String description;
    private String address;
    private boolean isOffline;
    private double latitude;
    private double longitude;
    private int number;
    @SerializedName("created_at")
    private String createdAt;


    /**
     * Realm needs this no-argument constructor; unlike the coordinate constructor it leaves uuid
     * null and isOffline false.
     */
    public BookmarkLocation() {
    }

    public BookmarkLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        // A random UUID gives the entry a primary key without any server id, so two bookmarks at
        // the same coordinates still get distinct keys.
        this.uuid = UUID.randomUUID().toString();
        this.isOffline = true;

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two ints, the uuid, two
     * doubles, three strings, then one flag byte.
     */
    public BookmarkLocation(Parcel in) {
        bookmarkedLocationId = in.readInt();
        number = in.readInt();
        uuid = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        address = in.readString();
        description = in.readString();
        createdAt = in.readString();
        // Any non-zero byte reads back as true.
        isOffline = in.readByte() != 0;

    }

    public int getBookmarkLocationId() {
        return bookmarkedLocationId;
    }

    public void setBookmarkedLocationId(int bookmarkedLocationId) {
        this.bookmarkedLocationId = bookmarkedLocationId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bookmarkedLocationId);
        dest.writeInt(number);
        dest.writeString(uuid);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(address);
        dest.writeString(description);
        dest.writeString(createdAt);
        // A boolean goes into the Parcel as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isOffline ? 1 : 0));
    }

    public static final Creator<BookmarkLocation> CREATOR = new Creator<BookmarkLocation>() {
        @Override
        public BookmarkLocation createFromParcel(Parcel in) {
            return new BookmarkLocation(in);
        }

        @Override
        public BookmarkLocation[] newArray(int size) {
            return new BookmarkLocation[size];
        }
    };
}
