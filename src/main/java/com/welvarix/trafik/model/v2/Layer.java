/*
 * Describes one map layer, with its name, icon, sort order, type, flags and the report layout
 * fields that belong to it, persisted by Realm under the integer id and read from JSON through
 * Gson. Fields marked @Ignore live only in memory. The two setSubCategories methods derive
 * subCategories from reportLayoutFields by filtering on each field's value, so reportLayoutFields
 * must be set before either is called.
 */
package com.welvarix.trafik.model.v2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;

public class Layer extends RealmObject implements Parcelable {


    @PrimaryKey
    private int id;
    private String name;
    @SerializedName("icon_name")
    private String iconName;
    @SerializedName("icon_link")
    private String iconLink;
    @SerializedName("sorting_order")
    private int sortingOrder;
    @SerializedName("report_layout_fields")
    private RealmList<ReportLayoutField> reportLayoutFields;
    @SerializedName("is_checked")
    private boolean isChecked;
    /**
     * numberOfReports and isCountLoaded are neither stored by Realm nor written to the Parcel, so
     * a copy made through createFromParcel has 0 and false here.
     */
    @Ignore private int numberOfReports;
    @Ignore private boolean isCountLoaded;
    /**
     * Not stored by Realm, but it is parcelled, so it survives passing between components.
     */
    @Ignore private boolean isQuickLayer;
    @SerializedName("layer_type")
    private String layerType;
    @SerializedName("is_filter_list")
    private boolean isFilterList;
    /**
     * Created up front so the filter methods can clear and fill it at once; a list given to
     * setSubCategories is used directly, so those methods then clear and fill that caller's list.
     */
    @Ignore private ArrayList<ReportLayoutField> subCategories = new ArrayList<>();

    public Layer() {
    }

    /**
     * Reads in the order writeToParcel writes: id, four strings, sortingOrder, three flag bytes,
     * then the two typed lists.
     */
    public Layer(Parcel in) {
        id = in.readInt();
        name = in.readString();
        iconName = in.readString();
        iconLink = in.readString();
        layerType = in.readString();
        sortingOrder = in.readInt();
        isChecked = in.readByte() != 0;
        isFilterList = in.readByte() != 0;
        isQuickLayer = in.readByte() != 0;
        // readTypedList writes into a list that must already exist, so an empty one is made first
        // when the field has none.
        if (reportLayoutFields == null) {
            reportLayoutFields = new RealmList<>();
        }
        in.readTypedList(reportLayoutFields, ReportLayoutField.CREATOR);
        if (subCategories == null) {
            subCategories = new ArrayList<>();
        }
        in.readTypedList(subCategories, ReportLayoutField.CREATOR);
    }

    public static final Creator<Layer> CREATOR = new Creator<Layer>() {
        @Override
        public Layer createFromParcel(Parcel in) {
            return new Layer(in);
        }

        @Override
        public Layer[] newArray(int size) {
            return new Layer[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }

    public String getIconLink() {
        return iconLink;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public int getSortingOrder() {
        return sortingOrder;
    }

    public void setSortingOrder(int sortingOrder) {
        this.sortingOrder = sortingOrder;
    }

    public RealmList<ReportLayoutField> getReportLayoutFields() {
        return reportLayoutFields;
    }

    public void setReportLayoutFields(RealmList<ReportLayoutField> reportLayoutFields) {
        this.reportLayoutFields = reportLayoutFields;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getNumberOfReports() {
        return numberOfReports;
    }

    public void setNumberOfReports(int numberOfReports) {
        this.numberOfReports = numberOfReports;
    }

    public boolean isCountLoaded() {
        return isCountLoaded;
    }

    public void setCountLoaded(boolean countLoaded) {
        isCountLoaded = countLoaded;
    }

    public boolean isQuickLayer() {
        return isQuickLayer;
    }

    public void setQuickLayer(boolean quickLayer) {
        isQuickLayer = quickLayer;
    }

    public String getLayerType() {
        return layerType;
    }

    public void setLayerType(String layerType) {
        this.layerType = layerType;
    }

    public boolean isFilterList() {
        return isFilterList;
    }

    public void setFilterList(boolean filterList) {
        isFilterList = filterList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<ReportLayoutField> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(ArrayList<ReportLayoutField> subCategories) {
        this.subCategories = subCategories;
    }

    /**
     * fills subCategories with the report layout fields whose value is "category", including "Övrigt"
     */
    public void setSubCategoriesWithOthers() {
        // Clearing first makes the result depend only on the current reportLayoutFields, so
        // calling twice adds no duplicates.
        subCategories.clear();
        for (int i = 0; i < getReportLayoutFields().size(); i++) {
            // Exact, case-sensitive match on the value, and a field whose value is null throws
            // NullPointerException here. Fields A(category), B(text), C(category, named Övrigt)
            // give [A, C].
            if (getReportLayoutFields().get(i).getValue().equals("category")) {
                subCategories.add(getReportLayoutFields().get(i));
            }
        }
    }

    /**
     * fills subCategories with the report layout fields whose value is "category", leaving out "Övrigt"
     */
    public void setSubCategoriesWithoutOthers() {
        subCategories.clear();
        for (int i = 0; i < getReportLayoutFields().size(); i++) {
            if (getReportLayoutFields().get(i).getValue().equals("category")) {
                // The name test ignores case, so "övrigt" is left out as well; the same A, B, C
                // example gives [A].
                if (!getReportLayoutFields().get(i).getName().equalsIgnoreCase("Övrigt")) {
                    subCategories.add(getReportLayoutFields().get(i));
                }
            }
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(iconName);
        dest.writeString(iconLink);
        dest.writeString(layerType);
        dest.writeInt(sortingOrder);
        dest.writeByte((byte) (isChecked ? 1 : 0));
        dest.writeByte((byte) (isFilterList ? 1 : 0));
        dest.writeByte((byte) (isQuickLayer ? 1 : 0));
        // Each element is written by its own writeToParcel and read back through
        // ReportLayoutField.CREATOR in the constructor.
        dest.writeTypedList(reportLayoutFields);
        dest.writeTypedList(subCategories);
    }
}
