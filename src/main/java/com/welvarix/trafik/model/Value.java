/*
 * Holds one entry of a report's values: either a heading (isTitle with a title) or a value line
 * carrying a single string, a list of strings or both. It moves between components as a
 * Parcelable. The list is created with the object and handed out by getValues, so callers add to
 * it in place rather than replacing it.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One entry of a report's values: a heading title, a single value and/or a list of values.
 */
public class Value implements Parcelable {

    private String title;
    private boolean isTitle;
    private String value;
    /**
     * Never null: both constructors start from this empty list, and the Parcel constructor fills
     * it in place instead of assigning a new one.
     */
    private ArrayList<String> values = new ArrayList<String>();

    public Value() {

    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setIsTitle(boolean isTitle) {
        this.isTitle = isTitle;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ArrayList<String> getValues() {
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order Value(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // The boolean goes in as one byte, 1 or 0, and is read back as true for any non-zero byte.
        dest.writeByte(this.isTitle ? (byte) 1 : (byte) 0);
        dest.writeString(this.value);
        dest.writeStringList(this.values);
    }

    public Value(Parcel in) {
        this.title = in.readString();
        this.isTitle = in.readByte() != 0;
        this.value = in.readString();
        // Fills the list created at field initialization. It comes last because writeToParcel
        // writes the list last.
        in.readStringList(this.values);
    }

    public static final Parcelable.Creator<Value> CREATOR = new Parcelable.Creator<Value>() {
        @Override
        public Value createFromParcel(Parcel source) {
            return new Value(source);
        }

        @Override
        public Value[] newArray(int size) {
            return new Value[size];
        }
    };
}
