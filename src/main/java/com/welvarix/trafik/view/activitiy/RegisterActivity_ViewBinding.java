/*
 * Connects a RegisterActivity's view fields to the views in its layout and routes the register
 * button's clicks to btnRegister, then undoes both in unbind. The one-argument constructor
 * searches the activity's decor view, while the two-argument one searches any given root. Each
 * lookup throws, naming the field or method, when the id is missing or has the wrong view type.
 * unbind can run only once.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  /**
   * Keeps the register button so unbind can detach its click listener.
   */
  private View view2131361887;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fldUsername = Utils.findRequiredViewAsType(source, R.id.fldUsername, "field 'fldUsername'", EditText.class);
    target.fldEmail = Utils.findRequiredViewAsType(source, R.id.fldEmail, "field 'fldEmail'", EditText.class);
    target.fldPassword = Utils.findRequiredViewAsType(source, R.id.fldPassword, "field 'fldPassword'", EditText.class);
    target.fldPasswordAgain = Utils.findRequiredViewAsType(source, R.id.fldPasswordAgain, "field 'fldPasswordAgain'", EditText.class);
    target.checkboxAgree = Utils.findRequiredViewAsType(source, R.id.checkboxAgree, "field 'checkboxAgree'", CheckBox.class);
    target.txtAgree2 = Utils.findRequiredViewAsType(source, R.id.txtAgree2, "field 'txtAgree2'", TextView.class);
    // The button is looked up without a field of its own; only its click handler is bound.
    view = Utils.findRequiredView(source, R.id.btnRegister, "method 'btnRegister'");
    view2131361887 = view;
    // The debouncing listener ignores rapid repeat taps, so a quick double press does not call
    // btnRegister twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnRegister();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fldUsername = null;
    target.fldEmail = null;
    target.fldPassword = null;
    target.fldPasswordAgain = null;
    target.checkboxAgree = null;
    target.txtAgree2 = null;

    // Removing the listener drops its reference to the activity, so the button no longer holds
    // onto it.
    view2131361887.setOnClickListener(null);
    view2131361887 = null;
  }
}
