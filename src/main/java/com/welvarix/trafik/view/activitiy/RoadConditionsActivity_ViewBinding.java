/*
 * Looks up the activity's RecyclerView under a root view and assigns it to the activity's
 * recyclerView field; unbind clears that field and drops the held activity. Each instance binds
 * once, in its constructor, and can be unbound once.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

/**
 * Binds the activity's annotated fields to views in its layout.
 */
public class RoadConditionsActivity_ViewBinding implements Unbinder {
  private RoadConditionsActivity target;

  @UiThread
  public RoadConditionsActivity_ViewBinding(RoadConditionsActivity target) {
    // Without an explicit root, the window's decor view is searched, so the activity's layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoadConditionsActivity_ViewBinding(RoadConditionsActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadConditionsActivity target = this.target;
    // Because target is cleared below, a second unbind fails loudly here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
