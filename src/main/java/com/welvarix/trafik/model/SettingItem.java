/*
 * Pairs a settings row's SettingMenu type with its shown name and an on/off flag. The type and
 * name are fixed at construction; only the flag can change later, and it starts as false.
 */
package com.welvarix.trafik.model;

/**
 * A row of a settings list.
 */
public class SettingItem {

    private SettingMenu type;
    private String name;
    private boolean isActive;

    public SettingItem(SettingMenu type, String name) {
        this.type = type;
        this.name = name;
    }

    public SettingMenu getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }
}
