/*
 * Builds the URLs for adding and removing a road reporter account by joining Variable.SERVER_URL
 * with each method path.
 */
package com.welvarix.trafik.controller;

import com.welvarix.trafik.misc.Variable;

@Deprecated
public class NetworkController {

    public String getAddRoadReporterAccountUrl() {
        return Variable.SERVER_URL + Variable.POST_ADD_ROAD_REPORTER_ACCOUNT_METHOD;
    }

    public String getRemoveRoadReporterAccountUrl() {
        return Variable.SERVER_URL + Variable.POST_REMOVE_ROAD_REPORTER_ACCOUNT_METHOD;
    }
}
