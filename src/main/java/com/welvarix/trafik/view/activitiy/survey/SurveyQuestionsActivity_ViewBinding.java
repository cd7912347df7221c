/*
 * Connects the eight view fields of SurveyQuestionsActivity to the views with matching ids, and
 * clears them again. The one-argument constructor uses the activity window's decor view as the
 * search root, while the two-argument form takes any root containing those ids. Each lookup also
 * checks the view's class, so a missing view or one of another type throws at bind time rather
 * than at first use.
 */
package com.welvarix.trafik.view.activitiy.survey;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class SurveyQuestionsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind relies on null to detect a repeated call.
   */
  private SurveyQuestionsActivity target;

  @UiThread
  public SurveyQuestionsActivity_ViewBinding(SurveyQuestionsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SurveyQuestionsActivity_ViewBinding(SurveyQuestionsActivity target, View source) {
    this.target = target;

    target.btnContinue = Utils.findRequiredViewAsType(source, R.id.btnContinue, "field 'btnContinue'", Button.class);
    target.radioGroupQuestionCategory = Utils.findRequiredViewAsType(source, R.id.radioGroupQuestionCategory, "field 'radioGroupQuestionCategory'", RadioGroup.class);
    target.radioGroupQuestionTrailer = Utils.findRequiredViewAsType(source, R.id.radioGroupQuestionTrailer, "field 'radioGroupQuestionTrailer'", RadioGroup.class);
    target.radioGroupQuestionTruckSpaces = Utils.findRequiredViewAsType(source, R.id.radioGroupQuestionTruckSpaces, "field 'radioGroupQuestionTruckSpaces'", RadioGroup.class);
    target.radioGroupQuestionCharge = Utils.findRequiredViewAsType(source, R.id.radioGroupQuestionCharge, "field 'radioGroupQuestionCharge'", RadioGroup.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.radioBtnParkingLongTerm = Utils.findRequiredViewAsType(source, R.id.radioBtnParkingLongTerm, "field 'radioBtnParkingLongTerm'", RadioButton.class);
    target.radioGroupQuestionOld = Utils.findRequiredViewAsType(source, R.id.radioGroupQuestionOld, "field 'radioGroupQuestionOld'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SurveyQuestionsActivity target = this.target;
    // Throws on a second call. The resets below drop the activity's references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnContinue = null;
    target.radioGroupQuestionCategory = null;
    target.radioGroupQuestionTrailer = null;
    target.radioGroupQuestionTruckSpaces = null;
    target.radioGroupQuestionCharge = null;
    target.scrollView = null;
    target.radioBtnParkingLongTerm = null;
    target.radioGroupQuestionOld = null;
  }
}
