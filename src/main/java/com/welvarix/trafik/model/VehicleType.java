/*
 * Vehicle kinds for a Survey; NONE is the default and fallback.
 */
package com.welvarix.trafik.model;

public enum VehicleType {
    BUS, TRUCK, PRIVATE, SERVICE, NONE
}
