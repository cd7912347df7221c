/*
 * Binds the activity's continue button and RecyclerView from a root view into its btnContinue and
 * recyclerView fields, and unbind sets both back to null. Binding happens once in a constructor,
 * and a second unbind throws because the held activity has already been cleared.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class SurveyFacilitiesActivity_ViewBinding implements Unbinder {
  private SurveyFacilitiesActivity target;

  @UiThread
  public SurveyFacilitiesActivity_ViewBinding(SurveyFacilitiesActivity target) {
    // The decor view is the default root, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SurveyFacilitiesActivity_ViewBinding(SurveyFacilitiesActivity target, View source) {
    this.target = target;

    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyFacilitiesActivity target = this.target;
    // target is nulled before the fields are cleared, so any later unbind call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.recyclerView = null;
  }
}
