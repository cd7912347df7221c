package com.welvarix.trafik.misc;

import android.app.Activity;
import android.content.Intent;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Parcelable;

import com.welvarix.trafik.model.NFCEvent;

import java.io.IOException;

/**
 * Checks the device's NFC adapter for an activity and turns its foreground dispatch off, and reads
 * and writes the app's tags.
 */
public class NFCManager {
    /** The MIME type of the app's tag record (the manifest's NDEF_DISCOVERED filter names it). */
    public static final String MIME_TYPE = "application/vnd.com.welvarix.trafik";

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

    /**
     * The app's tag format: the first NDEF message holds a MIME record of type MIME_TYPE whose
     * payload is the ASCII text "layerId:subLayerId", e.g. "56:164" (both nonzero). Returns the
     * event for that layer and sub-layer, or null when the intent carries no such record.
     */
    public static NFCEvent readTag(Intent intent) {
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (messages == null || messages.length == 0) {
            return null;
        }
        for (NdefRecord record : ((NdefMessage) messages[0]).getRecords()) {
            String payload = new String(record.getPayload());
            if (MIME_TYPE.equals(record.toMimeType()) && payload.matches("[1-9][0-9]*:[1-9][0-9]*")) {
                String[] ids = payload.split(":");
                return new NFCEvent(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            }
        }
        return null;
    }

    /**
     * Writes the app's tag format (see readTag) for the event's layer and sub-layer to the tag.
     * Returns the message written. Throws when the tag is not an NDEF tag, is read-only, or the
     * write fails.
     */
    public static NdefMessage writeTag(Tag tag, NFCEvent event) throws IOException, FormatException {
        Ndef ndef = Ndef.get(tag);
        if (ndef == null) {
            throw new IOException("Not an NDEF tag");
        }
        NdefMessage message = new NdefMessage(NdefRecord.createMime(MIME_TYPE,
                (event.getLayerId() + ":" + event.getSubLayerId()).getBytes()));
        ndef.connect();
        try {
            if (!ndef.isWritable()) {
                throw new IOException("Read-only tag");
            }
            ndef.writeNdefMessage(message);
        } finally {
            ndef.close();
        }
        return message;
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
