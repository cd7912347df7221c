/*
 * Connects QuickReportActivity's recyclerViewAll field to the view of that id under a root, by
 * default the window's decor view, and clears it again on unbind. The lookup throws if the view is
 * missing or not a RecyclerView.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class QuickReportActivity_ViewBinding implements Unbinder {
  private QuickReportActivity target;

  @UiThread
  public QuickReportActivity_ViewBinding(QuickReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickReportActivity_ViewBinding(QuickReportActivity target, View source) {
    this.target = target;

    target.recyclerViewAll = Utils.findRequiredViewAsType(source, R.id.recyclerViewAll, "field 'recyclerViewAll'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickReportActivity target = this.target;
    // Bindings can be cleared once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewAll = null;
  }
}
