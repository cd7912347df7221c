/*
 * Connects the views of an inflated report row to the matching fields of a
 * ReportsListSectionAdapter.ViewHolder, and later releases them. The constructor runs when
 * ButterKnife.bind is called on an item holder and looks up each view by id in the row. unbind
 * clears the same fields and may be called only once.
 */
package com.welvarix.trafik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class ReportsListSectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the binding as cleared.
   */
  private ReportsListSectionAdapter.ViewHolder target;

  @UiThread
  public ReportsListSectionAdapter$ViewHolder_ViewBinding(ReportsListSectionAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the row or the view has another type, and the
    // quoted field name goes into that error message. A layout lacking one of these ids therefore
    // fails at bind time rather than on first use.
    target.txtLayerName = Utils.findRequiredViewAsType(source, R.id.txtLayerName, "field 'txtLayerName'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtCityName = Utils.findRequiredViewAsType(source, R.id.txtCityName, "field 'txtCityName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.layoutLocation = Utils.findRequiredView(source, R.id.layoutLocation, "field 'layoutLocation'");
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.txtVoteCount = Utils.findRequiredViewAsType(source, R.id.txtVoteCount, "field 'txtVoteCount'", TextView.class);
    target.btnComments = Utils.findRequiredViewAsType(source, R.id.btnComments, "field 'btnComments'", Button.class);
    // The view with id progressBarVote goes into the field named progressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarVote, "field 'progressBar'", ProgressBar.class);
    target.btnUp = Utils.findRequiredViewAsType(source, R.id.btnUp, "field 'btnUp'", ImageView.class);
    target.btnDown = Utils.findRequiredViewAsType(source, R.id.btnDown, "field 'btnDown'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportsListSectionAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtLayerName = null;
    target.txtDescription = null;
    target.txtCityName = null;
    target.icon = null;
    target.imgPhoto = null;
    target.txtDate = null;
    target.layoutLocation = null;
    target.cardView = null;
    target.txtVoteCount = null;
    target.btnComments = null;
    target.progressBar = null;
    target.btnUp = null;
    target.btnDown = null;
  }
}
