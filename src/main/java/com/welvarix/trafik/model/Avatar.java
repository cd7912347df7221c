/*
 * Holds one avatar choice, a numeric id and a link string, set through the setters on an empty
 * instance, with no other logic.
 */
package com.welvarix.trafik.model;

/**
 * A selectable avatar picture.
 */
public class Avatar {

    private int id;
    private String link;

    public Avatar() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
