/*
 * Map fragment that puts a transparent, full-size frame over its map view. The frame's
 * dispatchTouchEvent returns false for every event without further handling.
 */
package com.welvarix.trafik.misc;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class StaticMapItem extends SupportMapFragment {
    private OnTouchListener mListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // As in the report map fragment, the overlay is added last to the map's ViewGroup so it
        // sits on top of the map view.
        View layout = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper frameLayout = new TouchableWrapper(getActivity());
        frameLayout.setBackgroundColor(
                getResources().getColor(android.R.color.transparent));
        ((ViewGroup) layout).addView(frameLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return layout;
    }

    public class TouchableWrapper extends FrameLayout {

        public TouchableWrapper(Context context) {
            super(context);
        }

        /**
         * Returning false here without calling super skips the frame's own touch handling for
         * every event, including ACTION_DOWN.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // Touch events are not passed to the map
            return false;
        }
    }

    public void setListener(OnTouchListener listener) {
        mListener = listener;
    }

    public interface OnTouchListener {
        public void onTouch();
    }

}
