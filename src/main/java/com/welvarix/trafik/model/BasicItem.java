/*
 * Holds one item with English and Swedish title, value and description strings, an identifier, a
 * selected flag and a list of strings, and carries it between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must list the fields in the same order, since a Parcel
 * stores values by position and not by name. CREATOR ties the Parcel constructor into the
 * framework's unparcelling.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * A titled value in two languages; also a selectable survey facility (identifier, selected).
 */
public class BasicItem implements Parcelable {

    private String titleEn;
    private String titleSv;
    private String valueEn;
    private String valueSv;
    private String descriptionEn;
    private String descriptionSv;
    private String identifier;
    private boolean selected;
    private List<String> values;

    public BasicItem() {

    }

    /**
     * Sets only the English title and identifier; every other string stays null, values stays null
     * and selected starts false.
     */
    public BasicItem(String titleEn, String identifier) {
        this.titleEn = titleEn;
        this.identifier = identifier;
    }

    public String getTitleEn() {
        return titleEn;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public String getTitleSv() {
        return titleSv;
    }

    public void setTitleSv(String titleSv) {
        this.titleSv = titleSv;
    }

    public String getValueEn() {
        return valueEn;
    }

    public void setValueEn(String valueEn) {
        this.valueEn = valueEn;
    }

    public String getValueSv() {
        return valueSv;
    }

    public void setValueSv(String valueSv) {
        this.valueSv = valueSv;
    }

    public String getDescriptionEn() {
        return descriptionEn;
    }

    public void setDescriptionEn(String descriptionEn) {
        this.descriptionEn = descriptionEn;
    }

    public String getDescriptionSv() {
        return descriptionSv;
    }

    public void setDescriptionSv(String descriptionSv) {
        this.descriptionSv = descriptionSv;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * Writes the fields in the order BasicItem(Parcel) reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleEn);
        dest.writeString(this.titleSv);
        dest.writeString(this.valueEn);
        dest.writeString(this.valueSv);
        dest.writeString(this.descriptionEn);
        dest.writeString(this.descriptionSv);
        dest.writeString(this.identifier);
        // The flag goes out as one byte, 1 for true and 0 for false, matching the readByte() != 0
        // test in the Parcel constructor.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        // A null values list is written as a null marker, so createStringArrayList hands back null
        // rather than an empty list.
        dest.writeStringList(this.values);
    }

    /**
     * Reads each field in the exact order writeToParcel wrote it; adding, removing or reordering a
     * field in one method without the other shifts every later read onto the wrong value.
     */
    public BasicItem(Parcel in) {
        this.titleEn = in.readString();
        this.titleSv = in.readString();
        this.valueEn = in.readString();
        this.valueSv = in.readString();
        this.descriptionEn = in.readString();
        this.descriptionSv = in.readString();
        this.identifier = in.readString();
        this.selected = in.readByte() != 0;
        this.values = in.createStringArrayList();
    }

    /**
     * The framework looks up this static CREATOR field to rebuild items from a Parcel and to size
     * arrays of them.
     */
    public static final Parcelable.Creator<BasicItem> CREATOR = new Parcelable.Creator<BasicItem>() {
        @Override
        public BasicItem createFromParcel(Parcel source) {
            return new BasicItem(source);
        }

        @Override
        public BasicItem[] newArray(int size) {
            return new BasicItem[size];
        }
    };
}
