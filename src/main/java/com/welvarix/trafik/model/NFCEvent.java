package com.welvarix.trafik.model;

/**
 * Bus event: an NFC tag chose a layer and sub layer to report.
 */
public class NFCEvent {

    private int layerId;
    private int subLayerId;
    private boolean valid;

    public NFCEvent(int layerId, int subLayerId) {
        this.layerId = layerId;
        this.subLayerId = subLayerId;
    }

    public int getLayerId() {
        return layerId;
    }

    public int getSubLayerId() {
        return subLayerId;
    }

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
