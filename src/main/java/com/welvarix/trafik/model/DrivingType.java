/*
 * Lists driving categories, regional or long haul, with NONE meaning neither.
 */
package com.welvarix.trafik.model;

public enum DrivingType {
    REGIONAL, LONG_HAUL, NONE
}
