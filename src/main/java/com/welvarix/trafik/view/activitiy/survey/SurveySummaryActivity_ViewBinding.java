/*
 * Binds the six view fields of SurveySummaryActivity and routes clicks on the submit button to
 * actionSubmit; unbind undoes both. Lookups start at the window's decor view unless a root is
 * given. A missing view, or one of the wrong type, throws at bind time.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class SurveySummaryActivity_ViewBinding implements Unbinder {
  private SurveySummaryActivity target;

  /**
   * Kept only so that unbind can detach the click listener from the submit button, which has no
   * field in the activity.
   */
  private View btnSubmitView;

  @UiThread
  public SurveySummaryActivity_ViewBinding(SurveySummaryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SurveySummaryActivity_ViewBinding(final SurveySummaryActivity target, View source) {
    this.target = target;

    View view;
    target.txtUser = Utils.findRequiredViewAsType(source, R.id.txtUser, "field 'txtUser'", TextView.class);
    target.layoutUserHeading = Utils.findRequiredView(source, R.id.layoutUserHeading, "field 'layoutUserHeading'");
    target.txtLocation = Utils.findRequiredViewAsType(source, R.id.txtLocation, "field 'txtLocation'", TextView.class);
    target.txtDesc = Utils.findRequiredViewAsType(source, R.id.txtDesc, "field 'txtDesc'", TextView.class);
    target.txtFacilities = Utils.findRequiredViewAsType(source, R.id.txtFacilities, "field 'txtFacilities'", TextView.class);
    target.fldComment = Utils.findRequiredViewAsType(source, R.id.fldComment, "field 'fldComment'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "method 'actionSubmit'");
    btnSubmitView = view;
    // The debouncing listener ignores a second tap that arrives before the main thread has handled
    // the first, so a quick double tap calls actionSubmit once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.actionSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveySummaryActivity target = this.target;
    // A second unbind throws. Afterwards the activity holds none of these views, and the button no
    // longer calls actionSubmit.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtUser = null;
    target.layoutUserHeading = null;
    target.txtLocation = null;
    target.txtDesc = null;
    target.txtFacilities = null;
    target.fldComment = null;

    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
