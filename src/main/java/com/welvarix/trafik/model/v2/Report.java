/*
 * Maps the flat keys of one report object onto fields through Gson's @SerializedName, so the Java
 * names can differ from snake_case keys such as layer_id. Gson fills the fields directly, and the
 * class only offers getters. The no-argument constructor leaves every field at 0 or null, which is
 * also what a key missing from the JSON yields.
 */
package com.welvarix.trafik.model.v2;

import com.google.gson.annotations.SerializedName;

/**
 * A report as Gson reads it from a "reports" array (GsonHelper.handleReports). Only the plain keys
 * are mapped; photos, users and the other nested objects are read by JSONParser into model.Report.
 */
public class Report {

    @SerializedName("id")
    private int id;
    @SerializedName("layer_id")
    private int layerId;
    @SerializedName("user_id")
    private int userId;
    @SerializedName("user_type")
    private int userType;
    @SerializedName("layer_name")
    private String layerName;
    /**
     * Coordinates arrive as doubles, for example 59.33 and 18.06; nothing here checks their range.
     */
    @SerializedName("latitude")
    private double latitude;
    @SerializedName("longitude")
    private double longitude;
    @SerializedName("description")
    private String description;
    @SerializedName("username")
    private String username;
    @SerializedName("city")
    private String city;
    @SerializedName("address")
    private String address;
    /**
     * Read as whole numbers into longs; nothing here converts them to dates or states their unit.
     */
    @SerializedName("validity_start")
    private long validityStart;
    @SerializedName("validity_end")
    private long validityEnd;
    /**
     * Stays 0 when the key is absent, so a missing count looks the same as no votes.
     */
    @SerializedName("vote_count")
    private int voteCount;

    public Report() {
    }

    public int getId() {
        return id;
    }

    public int getLayerId() {
        return layerId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public String getLayerName() {
        return layerName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDescription() {
        return description;
    }

    public String getUsername() {
        return username;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public long getValidityStart() {
        return validityStart;
    }

    public long getValidityEnd() {
        return validityEnd;
    }

    public int getVoteCount() {
        return voteCount;
    }
}
