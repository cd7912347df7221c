/*
 * Carries one named string value that belongs to a layer, along with ids for the field, its layer
 * and a layout, and a quick-report flag. It implements Parcelable so instances can be passed
 * through Android Parcels. writeToParcel and the Parcel constructor must handle the same six
 * fields in the same order, and CREATOR is what the platform calls to rebuild instances.
 */
package com.welvarix.trafik.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LayerField implements Parcelable {

    private int id;
    private int layerId;
    private int layoutId;
    private String name;
    private String value;
    private boolean isQuickReport;

    public LayerField() {

    }

    /**
     * Leaves isQuickReport false; call setIsQuickReport or use the copy constructor to carry the
     * flag over.
     */
    public LayerField(int id, int layerId, int layoutId, String name, String value) {
        this.id = id;
        this.layerId = layerId;
        this.layoutId = layoutId;
        this.name = name;
        this.value = value;
    }

    /**
     * Copies all six fields, including isQuickReport. The two strings are shared references, which
     * is harmless because String is immutable.
     */
    public LayerField(LayerField field) {
        this.id = field.id;
        this.layerId = field.layerId;
        this.layoutId = field.layoutId;
        this.name = field.name;
        this.value = field.value;
        this.isQuickReport = field.isQuickReport;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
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

    public boolean isQuickReport() {
        return isQuickReport;
    }

    public void setIsQuickReport(boolean isQuickReport) {
        this.isQuickReport = isQuickReport;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written to the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.layerId);
        dest.writeInt(this.layoutId);
        dest.writeString(this.name);
        dest.writeString(this.value);
        // The flag is written as one byte, 1 for true and 0 for false.
        dest.writeByte(this.isQuickReport ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Any new field must be added
     * at the same position in both methods, or every later value will be read wrongly.
     */
    public LayerField(Parcel in) {
        this.id = in.readInt();
        this.layerId = in.readInt();
        this.layoutId = in.readInt();
        this.name = in.readString();
        this.value = in.readString();
        // Any non-zero byte reads back as true.
        this.isQuickReport = in.readByte() != 0;
    }

    public static final Parcelable.Creator<LayerField> CREATOR = new Parcelable.Creator<LayerField>() {
        @Override
        public LayerField createFromParcel(Parcel source) {
            return new LayerField(source);
        }

        @Override
        public LayerField[] newArray(int size) {
            return new LayerField[size];
        }
    };
}
