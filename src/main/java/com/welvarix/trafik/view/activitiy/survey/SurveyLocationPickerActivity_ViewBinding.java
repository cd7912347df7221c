/*
 * Binds the location picker button of SurveyLocationPickerActivity to its view and releases it
 * again. The one-argument constructor searches the activity window's decor view. unbind clears the
 * field and the held activity, and may run only once.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class SurveyLocationPickerActivity_ViewBinding implements Unbinder {
  private SurveyLocationPickerActivity target;

  @UiThread
  public SurveyLocationPickerActivity_ViewBinding(SurveyLocationPickerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SurveyLocationPickerActivity_ViewBinding(SurveyLocationPickerActivity target, View source) {
    this.target = target;

    target.btnLocationPicker = Utils.findRequiredViewAsType(source, R.id.btnLocationPicker, "field 'btnLocationPicker'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyLocationPickerActivity target = this.target;
    // A second unbind finds target already null and throws, so each binding is released exactly
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnLocationPicker = null;
  }
}
