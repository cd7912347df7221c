/*
 * Two score rankings: the all-time top and the top over two weeks.
 */
package com.welvarix.trafik.model;

public enum ScoreType {
    ALL_TIME_TOP,
    TWO_WEEK_TOP
}
