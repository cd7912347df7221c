/*
 * Line page indicator for report submission whose onTouchEvent always returns false, so the
 * indicator does not act on taps or drags itself.
 */
package com.welvarix.trafik.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.viewpagerindicator.LinePageIndicator;

public class SubmitReportLinePageIndicator extends LinePageIndicator {
    public SubmitReportLinePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Disable the touch event.
        return false;
    }

}
