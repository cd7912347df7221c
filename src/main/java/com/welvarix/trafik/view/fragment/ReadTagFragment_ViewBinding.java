/*
 * Assigns the fragment's txtTitle field from a root view and clears it again in unbind, which may
 * run only once.
 */
package com.welvarix.trafik.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class ReadTagFragment_ViewBinding implements Unbinder {
  private ReadTagFragment target;

  /**
   * This class offers only this constructor, so a root view must be passed in.
   */
  @UiThread
  public ReadTagFragment_ViewBinding(ReadTagFragment target, View source) {
    this.target = target;

    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadTagFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTitle = null;
  }
}
