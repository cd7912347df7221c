/*
 * Range of spaces a survey records; NONE means unset or unrecognised.
 */
package com.welvarix.trafik.model;

public enum SurveySpace {
    ONE_TO_FIVE, SIX_TO_TWENTY, TWENTY_ONE_TO_FIFTY, MORE_THAN_FIFTY, NONE
}
