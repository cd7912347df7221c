/*
 * Stores a named, addressed place with latitude and longitude in Realm, keyed by an int id, with a
 * flag marking test entries.
 */
package com.welvarix.trafik.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EstimatedTime extends RealmObject {
    /**
     * The int id is the Realm primary key, so no two stored rows of this class can share it.
     */
    @PrimaryKey
    private int id;
    private String name;
    private String address;
    private double lat;
    private double lng;
    private boolean isTest;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public EstimatedTime() { }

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

}
