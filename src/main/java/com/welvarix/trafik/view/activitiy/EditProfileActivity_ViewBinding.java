/*
 * Binds EditProfileActivity's username and email fields and its update button by id, and routes
 * button clicks to actionUpdateProfile. The one-argument constructor searches the window's decor
 * view; the other searches a given root. unbind clears the three fields and the click listener,
 * and throws IllegalStateException if called a second time.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class EditProfileActivity_ViewBinding implements Unbinder {
  private EditProfileActivity target;

  /**
   * Holds the update button so unbind can remove its listener after the target's field is cleared.
   */
  private View view7f090024;

  @UiThread
  public EditProfileActivity_ViewBinding(EditProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditProfileActivity_ViewBinding(final EditProfileActivity target, View source) {
    this.target = target;

    View view;
    target.fldUsername = Utils.findRequiredViewAsType(source, R.id.fldUsername, "field 'fldUsername'", EditText.class);
    target.fldEmail = Utils.findRequiredViewAsType(source, R.id.fldEmail, "field 'fldEmail'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnUpdateProfile, "field 'btnUpdateProfile' and method 'actionUpdateProfile'");
    target.btnUpdateProfile = Utils.castView(view, R.id.btnUpdateProfile, "field 'btnUpdateProfile'", Button.class);
    view7f090024 = view;
    // Debouncing filters out rapid repeat clicks, so one tap sends one update request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionUpdateProfile();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes a repeated unbind fail the check above.
    this.target = null;

    target.fldUsername = null;
    target.fldEmail = null;
    target.btnUpdateProfile = null;

    view7f090024.setOnClickListener(null);
    view7f090024 = null;
  }
}
