/*
 * Pairs a layer id with a count of its reports; both stay 0 until set.
 */
package com.welvarix.trafik.model;

public class ReportsCount {

    private int layerId;
    private int count;

    public int getLayerId() {
        return layerId;
    }

    public void setLayerId(int layerId) {
        this.layerId = layerId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
