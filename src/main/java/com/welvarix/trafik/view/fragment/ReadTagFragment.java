/*
 * Reads an NFC tag while the fragment is resumed and shows which road-reporter layer and sub-layer
 * it names. onResume enables foreground dispatch on the host activity for NDEF and NDEF-formatable
 * tags. It then reads a tag from the activity's current intent and matches its ids against the
 * view model's layer list. onPause turns dispatch off again through NFCManager. The host activity
 * must implement OnFragmentInteractionListener, otherwise attaching fails. When NFC is unsupported
 * or disabled, a snackbar anchored to the title says so.
 */
package com.welvarix.trafik.view.fragment;

import android.app.PendingIntent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.welvarix.trafik.R;
import com.welvarix.trafik.misc.NFCManager;
import com.welvarix.trafik.model.NFCEvent;
import com.welvarix.trafik.model.v2.Layer;
import com.welvarix.trafik.model.v2.ReportLayoutField;
import com.welvarix.trafik.viewmodel.ManageNFCReadViewModel;

public class ReadTagFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public static String TAG = "ReadTagFragment";


    /**
     * Created in onCreateView by setupNfc, then used by setupReader on resume and by onPause.
     */
    NFCManager nfcManager;

    PendingIntent nfcPendingIntent;
    IntentFilter[] intentFiltersArray;


    private String mParam1;
    private String mParam2;

    @BindView(R.id.txtTitle)
    TextView txtTitle;


    private OnFragmentInteractionListener mListener;
    /**
     * Supplies roadReporterLayers, the list that tag ids are matched against in getTag.
     */
    private ManageNFCReadViewModel viewModel;

    public ReadTagFragment() {
        // Required empty public constructor
    }


    public static ReadTagFragment newInstance() {
        ReadTagFragment fragment = new ReadTagFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance
        // survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(ManageNFCReadViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_read_tag, container, false);
        ButterKnife.bind(this, view);
        setupNfc();
        return view;
    }


    private void setupNfc() {
        nfcManager = new NFCManager(getActivity());
    }

    /**
     * verifyNFC throws one of two exceptions when NFC cannot be used; in either case dispatch is
     * not enabled and only a snackbar appears.
     */
    private void setupReader() {
        try {
            nfcManager.verifyNFC();
            Log.d(TAG, "Verify NFC...");

            // The intent targets the host activity's own class with SINGLE_TOP, so a scanned tag
            // goes to the running instance instead of starting a new one.
            Intent nfcIntent = new Intent(getActivity(), getActivity().getClass());
            nfcIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, nfcIntent, 0);

            IntentFilter[] intentFiltersArray = new IntentFilter[]{};
            // Each inner array is one alternative technology, so a tag matches if it supports Ndef
            // or NdefFormatable.
            String[][] techList = new String[][]{
                    new String[]{Ndef.class.getName()}, new String[]{NdefFormatable.class.getName()}};

            // Foreground dispatch only works while the activity is in the foreground, which is why
            // this runs from onResume and is undone in onPause.
            NfcAdapter.getDefaultAdapter(getActivity()).enableForegroundDispatch(getActivity(), pendingIntent, intentFiltersArray, techList);
            Log.d(TAG, "enableForegroundDispatch...");


        } catch (NFCManager.NFCNotSupported nfcNotSupported) {
            Snackbar.make(txtTitle, "NFC not supported", Snackbar.LENGTH_LONG).show();
        } catch (NFCManager.NFCNotEnabled nfcNotEnabled) {
            Snackbar.make(txtTitle, "NFC Not enabled", Snackbar.LENGTH_LONG).show();
        }
    }


    /**
     * Forwards the uri to the host, and does nothing after onDetach has cleared the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails at once, not later at the first
        // interaction.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }




    @Override
    public void onPause() {
        super.onPause();
        // Guards against onPause running before setupNfc has created the manager.
        if(nfcManager != null){
            nfcManager.disableDispatch();
        }
    }



    @Override
    public void onResume() {
        super.onResume();
        setupReader();
        // Only the intent that getActivity().getIntent() returns is read, so a tag is shown only
        // if it arrived in that intent.
        handleIntent(getActivity().getIntent());
    }


    private void handleIntent(Intent intent){
        Log.d("NFC", "Intent ["+intent+"]");
        getTag(intent);
    }

    private void getTag(Intent intent) {
        Log.d(TAG, "Got the TAG");
        // readTag returns null when the intent carries no readable tag, and the title is then left
        // unchanged.
        NFCEvent tag = NFCManager.readTag(intent);
        if (tag == null) {
            return;
        }
        // The tag's layer and sub-layer are shown by name.
        for (Layer layer : viewModel.roadReporterLayers) {
            for (ReportLayoutField subLayer : layer.getSubCategories()) {
                // Both ids must match. A tag with layer 4 and sub-layer 2, for example, sets the
                // title only for sub-layer 2 of layer 4. With no match the title stays as it was,
                // and with several matches the last one wins.
                if (layer.getId() == tag.getLayerId() && subLayer.getId() == tag.getSubLayerId()) {
                    txtTitle.setText(getString(R.string.nfc_tag_layer, layer.getName(), subLayer.getName()));
                }
            }
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the uri it is given.
         */
        void onFragmentInteraction(Uri uri);
    }
}
