package com.welvarix.trafik.misc;

import android.app.Activity;
import android.nfc.NfcAdapter;

/**
 * Checks the device's NFC adapter for an activity and turns its foreground dispatch off.
 */
public class NFCManager {

    private Activity activity;
    private NfcAdapter nfcAdapter;

    public NFCManager(Activity activity) {
        this.activity = activity;
    }

    public void verifyNFC() throws NFCNotSupported, NFCNotEnabled {
        nfcAdapter = NfcAdapter.getDefaultAdapter(activity);
        if (nfcAdapter == null) {
            throw new NFCNotSupported();
        }
        if (!nfcAdapter.isEnabled()) {
            throw new NFCNotEnabled();
        }
    }

    /**
     * Does nothing until verifyNFC has found an adapter.
     */
    public void disableDispatch() {
        if (nfcAdapter != null) {
            nfcAdapter.disableForegroundDispatch(activity);
        }
    }

    public static class NFCNotSupported extends Exception {
        public NFCNotSupported() {
            super();
        }
    }

    public static class NFCNotEnabled extends Exception {
        public NFCNotEnabled() {
            super();
        }
    }
}
