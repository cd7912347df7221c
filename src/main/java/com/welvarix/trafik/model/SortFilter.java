/*
 * Four report list choices: recent, nearby, all reports, or only non-normal ones.
 */
package com.welvarix.trafik.model;

public enum SortFilter {
    RECENT_FILTER,
    NEARBY_FILTER,
    ALL_REPORTS,
    NON_NORMAL_REPORTS
}
