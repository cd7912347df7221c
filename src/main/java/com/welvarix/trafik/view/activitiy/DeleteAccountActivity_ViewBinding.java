/*
 * Binds DeleteAccountActivity's four view fields to views found by id and routes delete-button
 * clicks to actionDeleteAccount. The one-argument constructor searches the window's decor view;
 * the two-argument one searches any given root. unbind clears the fields and the click listener.
 * It works only once: a second call throws IllegalStateException because target is already null.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class DeleteAccountActivity_ViewBinding implements Unbinder {
  private DeleteAccountActivity target;

  /**
   * Holds the delete button so unbind can still remove its listener after the target's field is
   * cleared.
   */
  private View view7f090080;

  @UiThread
  public DeleteAccountActivity_ViewBinding(DeleteAccountActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteAccountActivity_ViewBinding(final DeleteAccountActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Fails with the quoted description if the id is absent from source, so a layout missing the
    // button breaks at bind time rather than at click time.
    view = Utils.findRequiredView(source, R.id.btnDeleteAccount, "field 'btnDeleteAccount' and method 'actionDeleteAccount'");
    target.btnDeleteAccount = Utils.castView(view, R.id.btnDeleteAccount, "field 'btnDeleteAccount'", Button.class);
    view7f090080 = view;
    // DebouncingOnClickListener filters out clicks that come in quick succession, so a double tap
    // does not start two delete requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionDeleteAccount();
      }
    });
    target.checkBoxAgree = Utils.findRequiredViewAsType(source, R.id.checkBoxAgree, "field 'checkBoxAgree'", CheckBox.class);
    target.fldPassword = Utils.findRequiredViewAsType(source, R.id.fldPassword, "field 'fldPassword'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteAccountActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind hit the check above.
    this.target = null;

    target.toolbar = null;
    target.btnDeleteAccount = null;
    target.checkBoxAgree = null;
    target.fldPassword = null;

    view7f090080.setOnClickListener(null);
    view7f090080 = null;
  }
}
