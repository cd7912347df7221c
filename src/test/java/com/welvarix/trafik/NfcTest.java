/*
 * Covers the NFC flows under Robolectric. The test class itself is the configuration callback, and
 * setUp waits until it reports a load. tag() builds NDEF_DISCOVERED intents aimed at
 * NavHomeActivity. TagService is a fake tag service behind a real Tag, so writes made through the
 * Ndef API land in its stored field. Tests check that the manage screen writes a "layer:sub-layer"
 * payload in the app's MIME type and reads it back. They also check that the home keeps a scanned
 * tag in preferences until the map is ready or hands it to the map, that invalid tags are ignored,
 * and that a quick report with a preset layer goes straight to its detail.
 */
package com.welvarix.trafik;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.nfc.ErrorCodes;
import android.nfc.INfcTag;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.widget.TextView;

import com.welvarix.trafik.misc.NFCManager;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.view.activitiy.ManageNfcActivity;
import com.welvarix.trafik.view.activitiy.NavHomeActivity;
import com.welvarix.trafik.view.activitiy.QuickReportActivity;
import com.welvarix.trafik.view.activitiy.QuickReportDetailActivity;
import com.welvarix.trafik.volley.v2.GetAppConfiguration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static android.os.Looper.getMainLooper;
import static com.welvarix.trafik.TestSupport.screenText;
import static com.welvarix.trafik.TestSupport.tap;
import static com.welvarix.trafik.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** NFC: tags scanned into the home, the manage-NFC screen, and the preselected quick report. */
@RunWith(RobolectricTestRunner.class)
public class NfcTest implements GetAppConfiguration.VolleyCallback {
    private Context app;
    /**
     * Set by the configuration callback; setUp polls it.
     */
    private boolean loaded;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUp();
        app = RuntimeEnvironment.getApplication();
        new GetAppConfiguration(app, this).execute();
        waitUntil(() -> loaded);
    }

    @Override
    public void onGetAppConfiguration() {
        loaded = true;
    }

    @Override
    public void onFailedAppConfiguration() {
        // A failed load throws instead of setting loaded.
        throw new AssertionError("no configuration");
    }

    /** The intent a scanned tag brings: one record of the given type and payload. */
    private Intent tag(String mimeType, String payload) {
        // getBytes() uses the default charset; the payloads here are only digits and colons.
        NdefMessage message = new NdefMessage(NdefRecord.createMime(mimeType, payload.getBytes()));
        // setClass targets the home directly, as if the tag had been dispatched to it.
        return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setClass(app, NavHomeActivity.class)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message});
    }

    /** The device's tag service for one NDEF tag: keeps what is written, refuses when read-only. */
    private static class TagService extends INfcTag.Default {
        /**
         * Decides whether ndefWrite accepts or fails, and is reported as the card state in the
         * tag's extras.
         */
        final boolean writable;
        /**
         * The last message written, or content set before scanning to stand for what the tag
         * already holds.
         */
        NdefMessage stored;

        TagService(boolean writable) {
            this.writable = writable;
        }

        @Override
        public boolean isTagUpToDate(long cookie) {
            // Always current, so the Tag's operations are not refused as stale.
            return true;
        }

        @Override
        public boolean isNdef(int handle) {
            return true;
        }

        @Override
        public int ndefWrite(int handle, NdefMessage message) {
            // A read-only tag fails every write with ERROR_IO, which the screen must report as not
            // written.
            if (!writable) return ErrorCodes.ERROR_IO;
            stored = message;
            return ErrorCodes.SUCCESS;
        }

        /** The intent the dispatch brings for this tag, with what the tag holds. */
        Intent discovered() {
            Bundle ndef = new Bundle();
            // Extras that Ndef reads from the tag: capacity 144 bytes, read-write or read-only
            // state, and tag type 2.
            ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 144);
            ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, writable ? Ndef.NDEF_MODE_READ_WRITE : Ndef.NDEF_MODE_READ_ONLY);
            ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
            // Service handle 1 and cookie 0; this object answers the tag's service calls.
            Tag tag = new Tag(new byte[]{4, 2}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 1, 0, this);
            // The host's connect() only keeps a flag, so the tag is told here, as a device's would be.
            tag.setConnectedTechnology(TagTechnology.NDEF);
            Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
            // A tag that holds a message also brings it as NDEF messages.
            return stored == null ? intent : intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{stored});
        }
    }

    @Test
    public void manageScreenWritesTheChosenLayerToTheNextTagAndReadsItBack() {
        // NFC must exist and be enabled for the screen to register foreground dispatch.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(app);
        shadowOf(adapter).setEnabled(true);
        ActivityController<ManageNfcActivity> screen = Robolectric.buildActivity(ManageNfcActivity.class).setup();
        String text = screenText(screen.get());
        // The screen lists the layers a tag can hold, in this order.
        assertTrue(text, text.contains("Hinder på vägen\nOlycka\nHalt väglag"));
        // The adapter's foreground dispatch must point at this screen.
        assertEquals(ManageNfcActivity.class.getName(),
                shadowOf(shadowOf(adapter).getIntent()).getSavedIntent().getComponent().getClassName());

        // Each choice: layer, sub-category, what the tag gets, and the app record it held before.
        String[][] choices = {{"Olycka", "Trafikolycka", "59:167", "56:166"}, {"Halt väglag", "Snö", "61:169", null}};
        Intent readBack = null;
        for (String[] choice : choices) {
            tap(screen.get().getWindow().getDecorView(), choice[0]);
            // Picking a layer opens a dialog of its sub-categories.
            tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice[1]);
            // A device pauses the activity around a new intent.
            screen.pause().newIntent(new TagService(false).discovered()).resume();
            // A read-only tag is refused, and the screen says the tag was not written.
            waitUntil(() -> screenText(screen.get()).contains(app.getString(R.string.nfc_tag_not_written)));

            TagService tag = new TagService(true);
            if (choice[3] != null) {
                // A tag that already holds an app record is overwritten; the second choice starts
                // from a blank tag.
                tag.stored = new NdefMessage(NdefRecord.createMime(NFCManager.MIME_TYPE, choice[3].getBytes()));
            }
            screen.pause().newIntent(tag.discovered()).resume();
            waitUntil(() -> screenText(screen.get()).contains(app.getString(R.string.nfc_tag_written)));
            // The title shows "layer: sub-category", for example "Olycka: Trafikolycka".
            assertEquals(choice[0] + ": " + choice[1],
                    ((TextView) screen.get().findViewById(R.id.txtTitle)).getText().toString());
            assertEquals(NFCManager.MIME_TYPE, tag.stored.getRecords()[0].toMimeType());
            // The payload is the layer id and sub-category id joined by a colon, for example
            // 59:167 for the first choice.
            assertEquals(choice[2], new String(tag.stored.getRecords()[0].getPayload()));

            // Reading the written tag back shows the same choice in the title.
            readBack = tag.discovered();
            screen.pause().newIntent(readBack).resume();
            assertEquals(choice[0] + ": " + choice[1],
                    ((TextView) screen.get().findViewById(R.id.txtTitle)).getText().toString());
        }

        // The home takes the written tag: before the map is ready, it keeps the tag for the map.
        Robolectric.buildActivity(NavHomeActivity.class, readBack.setClass(app, NavHomeActivity.class)).create();
        CPreferenceManager preferences = new CPreferenceManager(app);
        assertEquals(61, preferences.getInt("nfcLayerId"));
        assertEquals(169, preferences.getInt("nfcSubLayerId"));
    }

    @Test
    public void tagWithoutLayerDoesNothing() {
        CPreferenceManager preferences = new CPreferenceManager(app);
        ActivityController<NavHomeActivity> home = Robolectric.buildActivity(NavHomeActivity.class).setup();
        // A payload with nothing before the colon is ignored.
        home.newIntent(tag(NFCManager.MIME_TYPE, ":168"));
        // A record of another MIME type is ignored even when its ids are valid.
        home.newIntent(tag("text/plain", "61:168"));
        shadowOf(getMainLooper()).idle();
        // Neither id was stored, and the map holds no pending NFC event.
        assertEquals(0, preferences.getInt("nfcLayerId") + preferences.getInt("nfcSubLayerId"));
        assertNull(ReflectionHelpers.getField(home.get().getSupportFragmentManager().findFragmentByTag("map"), "nfcEvent"));
    }

    @Test
    public void quickReportWithPreselectedLayerGoesOnToItsDetail() {
        SubmitReport report = new SubmitReport();
        report.setLat(59.33);
        report.setLng(18.06);
        report.setIsLocation(true);
        report.setLayerId(59);
        report.setSubLayerId(167);
        // Marked as NFC, with layer 59 and sub-layer 167 already set.
        report.setNFC(true);
        QuickReportActivity grid = Robolectric.buildActivity(QuickReportActivity.class,
                new Intent(app, QuickReportActivity.class).putExtra("submitReport", report)).setup().get();
        // Idling lets the grid act on the preset layer.
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(grid).getNextStartedActivity();
        assertEquals(QuickReportDetailActivity.class.getName(), next.getComponent().getClassName());
        SubmitReport sent = next.getParcelableExtra("submitReport");
        // The detail gets layer and sub-layer objects resolved from the ids.
        assertEquals(59, sent.getLayer().getId());
        assertEquals(167, sent.getSubLayer().getId());
    }

    /** The home with the map ready; a position fix then lets the map start its report. */
    private Intent reportStartedByMap(ActivityController<NavHomeActivity> home, Runnable scan) {
        // Waits for the map before running the scan, so a tag passed in scan arrives after the map
        // is ready; with an empty scan, the tag from the launch intent is used.
        waitUntil(() -> ReflectionHelpers.getField(
                home.get().getSupportFragmentManager().findFragmentByTag("map"), "googleMap") != null);
        scan.run();
        shadowOf(getMainLooper()).idle();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(59.33);
        location.setLongitude(18.06);
        location.setTime(System.currentTimeMillis());
        // The map starts its report only once a location arrives, here at 59.33, 18.06.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(getMainLooper()).idle();
        Intent next = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(QuickReportActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void tagWithMapShownStartsTheReportDetailForItsLayer() {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<NavHomeActivity> home = Robolectric.buildActivity(NavHomeActivity.class).setup();
        // The scan comes as a new intent between pause and resume, as on a device.
        Intent grid = reportStartedByMap(home, () -> home.pause().newIntent(tag(NFCManager.MIME_TYPE, "59:167")).resume());

        QuickReportActivity quickReport = Robolectric.buildActivity(QuickReportActivity.class, grid).setup().get();
        shadowOf(getMainLooper()).idle();
        // The grid skips choosing and starts the detail with the tag's layer 59 and sub-layer 167.
        SubmitReport sent = shadowOf(quickReport).getNextStartedActivity().getParcelableExtra("submitReport");
        assertEquals(59, sent.getLayer().getId());
        assertEquals(167, sent.getSubLayer().getId());
    }

    @Test
    public void tagStoredBeforeTheMapIsReadyIsUsedOnceItIs() {
        shadowOf((android.app.Application) app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The tag comes with the launch intent, before the map is ready.
        ActivityController<NavHomeActivity> home = Robolectric.buildActivity(NavHomeActivity.class,
                tag(NFCManager.MIME_TYPE, "61:168")).setup();
        SubmitReport report = reportStartedByMap(home, () -> { }).getParcelableExtra("submitReport");
        assertEquals(61, report.getLayerId());
        assertEquals(168, report.getSubLayerId());
        // Once the tag is used, the stored layer id reads 0.
        assertEquals(0, new CPreferenceManager(app).getInt("nfcLayerId"));
    }
}
