/*
 * Connects ChangePasswordActivity's annotated fields and its change-password button to views in
 * the layout. Clicks go through a DebouncingOnClickListener, which ignores a click that follows
 * another too closely. unbind nulls the fields and removes the click listener, and may run only
 * once.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  /**
   * Kept so unbind can remove the click listener from the button.
   */
  private View btnChangePassword;

  @UiThread
  public ChangePasswordActivity_ViewBinding(ChangePasswordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardViewRoadReporter, "field 'cardView'", CardView.class);
    target.fldOldPassword = Utils.findRequiredViewAsType(source, R.id.fldOldPassword, "field 'fldOldPassword'", EditText.class);
    target.fldNewPassword = Utils.findRequiredViewAsType(source, R.id.fldNewPassword, "field 'fldNewPassword'", EditText.class);
    target.fldNewPasswordAgain = Utils.findRequiredViewAsType(source, R.id.fldNewPasswordAgain, "field 'fldNewPasswordAgain'", EditText.class);
    // The description text is shown in the error if the button id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.btnChangePassword, "method 'actionChangePassword'");
    btnChangePassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionChangePassword();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // A second unbind throws, because the target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.fldOldPassword = null;
    target.fldNewPassword = null;
    target.fldNewPasswordAgain = null;

    // Removing the listener lets the button stop calling into the activity after unbind.
    btnChangePassword.setOnClickListener(null);
    btnChangePassword = null;
  }
}
