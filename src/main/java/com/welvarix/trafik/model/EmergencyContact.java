/*
 * Pairs a display name with a phone number held as an int, set through setters on an empty
 * instance; no checks or formatting happen here.
 */
package com.welvarix.trafik.model;

/**
 * A name and a phone number to call.
 */
public class EmergencyContact {

    private String name;
    private int number;

    public EmergencyContact() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
