package com.welvarix.trafik.model;

import android.widget.CheckBox;

import com.welvarix.trafik.model.v2.ReportLayoutField;

/**
 * A checkbox of the report form, made from a layout field. The value ("1" checked, "0" not) is set
 * from the CheckBox before sending. Not parcelled: it holds the view.
 */
public class CheckboxField {

    private int id;
    private String name;
    private String groupId;
    private String value;
    private CheckBox checkBox;

    public CheckboxField(ReportLayoutField field) {
        this.id = field.getId();
        this.name = field.getName();
        this.groupId = field.getGroupId();
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public CheckBox getCheckBox() {
        return checkBox;
    }

    public void setCheckBox(CheckBox checkBox) {
        this.checkBox = checkBox;
    }
}
