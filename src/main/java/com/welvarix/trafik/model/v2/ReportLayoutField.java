/*
 * One field of a layer's report layout, holding ids that tie it to a layer and a layout, plus a
 * name, a value, a sort number, a group id and a sub-item value. Realm stores it under the integer
 * id and Gson maps it from JSON. Layer keeps lists of these, copies the entries whose value is
 * "category" into its subCategories, and parcels both lists through this class's writeToParcel and
 * CREATOR. The Parcel constructor and writeToParcel share a fixed field order that must stay in
 * step.
 */
package com.welvarix.trafik.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class ReportLayoutField extends RealmObject implements Parcelable {

    @PrimaryKey
    private int id;
    @SerializedName("layer_id")
    private int layerId;
    @SerializedName("report_layout_id")
    private int reportLayoutId;
    @SerializedName("sort_number")
    private int sortNumber;
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("sub_item_value")
    private String subItemValue;
    private String name;
    private String value;
    /**
     * Not stored by Realm, yet written to the Parcel, so it survives passing between components
     * but reads as false on an object loaded from Realm.
     */
    @Ignore private boolean isQuickReport;

    public ReportLayoutField() {
    }

    /**
     * Order: three ints, name, value, the flag byte, groupId, sortNumber, subItemValue, the same
     * as in writeToParcel.
     */
    public ReportLayoutField(Parcel in) {
        id = in.readInt();
        layerId = in.readInt();
        reportLayoutId = in.readInt();
        name = in.readString();
        value = in.readString();
        // Any non-zero byte reads as true.
        isQuickReport = in.readByte() != 0;
        groupId = in.readString();
        sortNumber = in.readInt();
        subItemValue = in.readString();
    }

    public static final Creator<ReportLayoutField> CREATOR = new Creator<ReportLayoutField>() {
        @Override
        public ReportLayoutField createFromParcel(Parcel in) {
            return new ReportLayoutField(in);
        }

        @Override
        public ReportLayoutField[] newArray(int size) {
            return new ReportLayoutField[size];
        }
    };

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

    public int getReportLayoutId() {
        return reportLayoutId;
    }

    public void setReportLayoutId(int reportLayoutId) {
        this.reportLayoutId = reportLayoutId;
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

    public void setQuickReport(boolean quickReport) {
        isQuickReport = quickReport;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(layerId);
        dest.writeInt(reportLayoutId);
        dest.writeString(name);
        dest.writeString(value);
        // true is written as 1 and false as 0.
        dest.writeByte((byte) (isQuickReport ? 1 : 0));
        dest.writeString(groupId);
        dest.writeInt(sortNumber);
        dest.writeString(subItemValue);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getSortNumber() {
        return sortNumber;
    }

    public void setSortNumber(int sortNumber) {
        this.sortNumber = sortNumber;
    }

    /**
     * Returns only the name, so string conversion of a field shows just its name.
     */
    @Override
    public String toString() {
        return name;

    }

    public String getSubItemValue() {
        return subItemValue;
    }

    public void setSubItemValue(String subItemValue) {
        this.subItemValue = subItemValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
