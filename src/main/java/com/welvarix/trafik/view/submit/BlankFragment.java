package com.welvarix.trafik.view.submit;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One page of TextPagerAdapter; its position is kept in the arguments.
 */
public class BlankFragment extends Fragment {
    private static final String ARG_POSITION = "position";

    public static BlankFragment newInstance(int position) {
        BlankFragment fragment = new BlankFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }
}
