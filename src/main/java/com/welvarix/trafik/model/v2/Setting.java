/*
 * Stores one setting in Realm as a pair of strings, an identifier and a value, under an integer
 * primary key; unlike the other models it has no Parcel or Gson mapping.
 */
package com.welvarix.trafik.model.v2;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Setting extends RealmObject {

    @PrimaryKey
    private int id;
    private String identifier;
    private String value;

    public Setting() {
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
