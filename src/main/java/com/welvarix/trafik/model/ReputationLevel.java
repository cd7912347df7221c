/*
 * Five ordered reputation levels plus NONE; ordinal() runs from 0 for LEVEL_1 to 5 for NONE.
 */
package com.welvarix.trafik.model;

public enum ReputationLevel {
    LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4, LEVEL_5, NONE
}
