/*
 * Parking kinds a survey can record; NONE is the Survey default and fallback.
 */
package com.welvarix.trafik.model;

public enum SurveyCategory {
    PARKING_LONG_TERM, PARKING_REST_AREA, PARKING_STALL, NONE
}
