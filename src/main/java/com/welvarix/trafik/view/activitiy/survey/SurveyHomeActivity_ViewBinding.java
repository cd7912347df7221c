/*
 * Fills SurveyHomeActivity's five view fields from views found by id under a root view, and nulls
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. findRequiredViewAsType fails when a view is missing or has another type, and its message
 * names the field. unbind works once; a second call throws IllegalStateException.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class SurveyHomeActivity_ViewBinding implements Unbinder {
    private SurveyHomeActivity target;

    @UiThread
    public SurveyHomeActivity_ViewBinding(SurveyHomeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SurveyHomeActivity_ViewBinding(SurveyHomeActivity target, View source) {
        this.target = target;

        target.btnNewSurvey = Utils.findRequiredViewAsType(source, R.id.btnNewSurvey, "field 'btnNewSurvey'", Button.class);
        target.switchTrafikverketRestAreas = Utils.findRequiredViewAsType(source, R.id.switchTrafikverketRestAreas, "field 'switchTrafikverketRestAreas'", SwitchCompat.class);
        target.switchUserRestAreas = Utils.findRequiredViewAsType(source, R.id.switchUserRestAreas, "field 'switchUserRestAreas'", SwitchCompat.class);
        target.switchTruckParking = Utils.findRequiredViewAsType(source, R.id.switchTruckParking, "field 'switchTruckParking'", SwitchCompat.class);
        target.switchCommercialRestareas = Utils.findRequiredViewAsType(source, R.id.switchCommercialRestareas, "field 'switchCommercialRestareas'", SwitchCompat.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SurveyHomeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is nulled before the fields, so a repeat call fails at the check above.
        this.target = null;

        target.btnNewSurvey = null;
        target.switchTrafikverketRestAreas = null;
        target.switchUserRestAreas = null;
        target.switchTruckParking = null;
        target.switchCommercialRestareas = null;
    }
}
