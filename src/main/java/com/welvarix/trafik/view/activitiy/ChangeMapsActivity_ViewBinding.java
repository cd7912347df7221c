/*
 * Connects ChangeMapsActivity's annotated view fields to views in the layout and clears them
 * again. The one-argument constructor searches the window's decor view. Each lookup fails, naming
 * the field, when the id is missing or the view has another type. unbind nulls every field and may
 * run only once.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gturedi.views.StatefulLayout;
import com.welvarix.trafik.R;

public class ChangeMapsActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here means the bindings are already cleared.
   */
  private ChangeMapsActivity target;

  @UiThread
  public ChangeMapsActivity_ViewBinding(ChangeMapsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMapsActivity_ViewBinding(ChangeMapsActivity target, View source) {
    this.target = target;

    // The map parent and button row are kept as plain View, so no type check is made for them.
    target.mapParentLayout = Utils.findRequiredView(source, R.id.mapParentLayout, "field 'mapParentLayout'");
    target.statefulLayout = Utils.findRequiredViewAsType(source, R.id.statefulLayout, "field 'statefulLayout'", StatefulLayout.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintLayout, "field 'constraintLayout'", ConstraintLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.btnSelectReport = Utils.findRequiredViewAsType(source, R.id.btnSelectReport, "field 'btnSelectReport'", Button.class);
    target.btnToggleLocations = Utils.findRequiredViewAsType(source, R.id.btnToggleLocations, "field 'btnToggleLocations'", Button.class);
    target.layoutButtons = Utils.findRequiredView(source, R.id.layoutButtons, "field 'layoutButtons'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeMapsActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapParentLayout = null;
    target.statefulLayout = null;
    target.constraintLayout = null;
    target.recyclerView = null;
    target.btnSelectReport = null;
    target.btnToggleLocations = null;
    target.layoutButtons = null;
  }
}
