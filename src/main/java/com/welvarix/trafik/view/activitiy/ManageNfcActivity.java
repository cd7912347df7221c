package com.welvarix.trafik.view.activitiy;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.net.Uri;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welvarix.trafik.R;
import com.welvarix.trafik.adapter.NfcSelectLayerAdapter;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.NFCManager;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.model.NFCEvent;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;
import com.welvarix.trafik.view.fragment.ReadTagFragment;
import com.welvarix.trafik.viewmodel.NfcSelectLayerViewModel;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The manage-NFC screen of the settings: reads a held tag (ReadTagFragment shows its layer) and
 * lists the road reporter layers; a chosen layer and sub-category is written to the next tag held.
 */
public class ManageNfcActivity extends AppCompatActivity implements ReadTagFragment.OnFragmentInteractionListener,
        NfcSelectLayerAdapter.ItemClickListener {
    RecyclerView recyclerView;
    /** What the next held tag gets written with; null while no write waits. */
    NFCEvent tagToWrite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_nfc);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        setTitle(R.string.manage_nfc);

        NfcSelectLayerViewModel viewModel = ViewModelProviders.of(this).get(NfcSelectLayerViewModel.class);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new NfcSelectLayerAdapter(this, viewModel.roadReporterLayers, this));
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content, ReadTagFragment.newInstance()).commit();
        }
    }

    /**
     * The tag dispatch comes back here (single top): a waiting write goes to the tag, and
     * ReadTagFragment reads the intent on resume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tagToWrite != null && tag != null) {
            writeTag(tag, intent);
        }
    }

    /**
     * A failed write keeps waiting for the next tag. A written tag's intent then carries what was
     * written, so that ReadTagFragment shows it.
     */
    private void writeTag(Tag tag, Intent intent) {
        try {
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{NFCManager.writeTag(tag, tagToWrite)});
            MixPanelLog.reportAction(this, LogAction.NFC_WRITE_ENDED, tagToWrite.getLayerId() + ":" + tagToWrite.getSubLayerId());
            tagToWrite = null;
            ViewUtil.showSnakBar(this, recyclerView, getString(R.string.nfc_tag_written), MessageType.SUCCESS);
        } catch (IOException | FormatException e) {
            ViewUtil.showSnakBar(this, recyclerView, getString(R.string.nfc_tag_not_written), MessageType.ERROR);
        }
    }

    /**
     * A layer asks for its sub-category, as the quick-report grid does, then waits for a tag. The
     * view model's layers hold only their "category" fields as sub-categories.
     */
    @Override
    public void itemClicked(final Layer layer) {
        ArrayList<String> names = new ArrayList<>();
        for (ReportLayoutField field : layer.getSubCategories()) {
            names.add(field.getName());
        }
        new MaterialDialog.Builder(this)
                .title(layer.getName())
                .items(names)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        ReportLayoutField subLayer = layer.getSubCategories().get(which);
                        tagToWrite = new NFCEvent(layer.getId(), subLayer.getId());
                        MixPanelLog.reportAction(ManageNfcActivity.this, LogAction.NFC_WRITE_STARTED,
                                layer.getName() + " - " + subLayer.getName());
                        ViewUtil.showSnakBar(ManageNfcActivity.this, recyclerView,
                                getString(R.string.nfc_hold_tag_to_write, layer.getName(), subLayer.getName()),
                                MessageType.WHITE_NOTICE);
                    }
                })
                .show();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
