/*
 * Holds the measurement input of the report form, seeded from a ReportLayoutField, plus the number
 * the user types and whether one was typed. The value starts at 0.0, so valueEntered is the only
 * way to tell an entered zero from no entry.
 */
package com.welvarix.trafik.model;

import com.welvarix.trafik.model.v2.ReportLayoutField;

/**
 * The measurement input of the report form, made from a layout field of the "measurement" group.
 */
public class UnitInputField {

    private int id;
    private String name;
    private String groupId;
    private double value;
    private boolean valueEntered;

    /**
     * Copies the id, name and group id once. Later changes to the layout field do not reach this
     * object, though the name can still be replaced through setName.
     */
    public UnitInputField(ReportLayoutField field) {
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

    public void setName(String name) {
        this.name = name;
    }

    public String getGroupId() {
        return groupId;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public boolean isValueEntered() {
        return valueEntered;
    }

    public void setValueEntered(boolean valueEntered) {
        this.valueEntered = valueEntered;
    }
}
