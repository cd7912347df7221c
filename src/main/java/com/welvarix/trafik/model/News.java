/*
 * Holds one news item that Gson fills by matching the JSON keys named in the SerializedName
 * annotations, so the Java field names can differ from those keys.
 */
package com.welvarix.trafik.model;

import com.google.gson.annotations.SerializedName;

/**
 * A news item, read by Gson from the "news" array.
 */
public class News {

    @SerializedName("id")
    private int id;
    @SerializedName("title")
    private String title;
    @SerializedName("description")
    private String description;
    /**
     * The publish time stays the raw published_at string; nothing in this class parses it into a
     * date.
     */
    @SerializedName("published_at")
    private String publishedAtStr;

    public News() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishedAtStr() {
        return publishedAtStr;
    }

    public void setPublishedAtStr(String publishedAtStr) {
        this.publishedAtStr = publishedAtStr;
    }
}
