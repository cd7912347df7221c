/*
 * Connects the five views of a road condition row to the fields of a
 * RoadConditionsSectionAdapter.ViewHolder when ButterKnife binds an item holder. unbind clears
 * them again and throws if called a second time.
 */
package com.welvarix.trafik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.flexbox.FlexboxLayout;
import com.welvarix.trafik.R;

public class RoadConditionsSectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RoadConditionsSectionAdapter.ViewHolder target;

  @UiThread
  public RoadConditionsSectionAdapter$ViewHolder_ViewBinding(RoadConditionsSectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if its id is missing from the row or the view has
    // another type.
    target.txtRoadName = Utils.findRequiredViewAsType(source, R.id.txtRoadName, "field 'txtRoadName'", TextView.class);
    target.txtCityName = Utils.findRequiredViewAsType(source, R.id.txtCityName, "field 'txtCityName'", TextView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.layoutRoadBadge = Utils.findRequiredView(source, R.id.layoutRoadBadge, "field 'layoutRoadBadge'");
    // The view with id flexBox fills flexboxLayout, which the holder needs before it builds its
    // chip cloud.
    target.flexboxLayout = Utils.findRequiredViewAsType(source, R.id.flexBox, "field 'flexboxLayout'", FlexboxLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoadConditionsSectionAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtRoadName = null;
    target.txtCityName = null;
    target.txtDate = null;
    target.layoutRoadBadge = null;
    target.flexboxLayout = null;
  }
}
