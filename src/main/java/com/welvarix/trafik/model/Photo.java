package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * A photo picked for a new report. Each photo makes its own id, sent as photo_id with the upload.
 */
public class Photo implements Parcelable {

    private String photoId = UUID.randomUUID().toString();
    private String imagePath;
    private String resizedImagePath;
    private boolean photoUploaded;

    public Photo() {

    }

    public String getPhotoId() {
        return photoId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getResizedImagePath() {
        return resizedImagePath;
    }

    public void setResizedImagePath(String resizedImagePath) {
        this.resizedImagePath = resizedImagePath;
    }

    public boolean isPhotoUploaded() {
        return photoUploaded;
    }

    public void setPhotoUploaded(boolean photoUploaded) {
        this.photoUploaded = photoUploaded;
    }

    /**
     * The picked file as a file:// URI, for Picasso and the image viewer.
     */
    public String getFormattedLocalPath() {
        return "file://" + imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order Photo(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.photoId);
        dest.writeString(this.imagePath);
        dest.writeString(this.resizedImagePath);
        dest.writeByte(this.photoUploaded ? (byte) 1 : (byte) 0);
    }

    public Photo(Parcel in) {
        this.photoId = in.readString();
        this.imagePath = in.readString();
        this.resizedImagePath = in.readString();
        this.photoUploaded = in.readByte() != 0;
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
