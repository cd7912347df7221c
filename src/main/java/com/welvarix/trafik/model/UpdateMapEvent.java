/*
 * Has no fields, so an instance carries nothing but its type.
 */
package com.welvarix.trafik.model;

public class UpdateMapEvent {

    public UpdateMapEvent() {
    }

}
