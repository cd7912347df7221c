/*
 * Fills the view fields of UserReportsListSectionAdapter.ViewHolder from an inflated report item
 * view and clears them again on unbind. Butter Knife's Utils.findRequiredViewAsType throws if an
 * id is missing from the view or has an incompatible type. The constructor is annotated to run on
 * the UI thread.
 */
package com.welvarix.trafik.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

public class UserReportsListSectionAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * The target is held until unbind. Setting it to null there marks the binding as cleared.
   */
  private UserReportsListSectionAdapter.ViewHolder target;

  @UiThread
  public UserReportsListSectionAdapter$ViewHolder_ViewBinding(
      UserReportsListSectionAdapter.ViewHolder target, View source) {
    this.target = target;

    // Every id must exist in source. The quoted field name is only used in the error message if
    // the lookup fails. The header layout lacks these views, which is why the holder binds only
    // for non-header view types.
    target.txtLayerName = Utils.findRequiredViewAsType(source, R.id.txtLayerName, "field 'txtLayerName'", TextView.class);
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtCityName = Utils.findRequiredViewAsType(source, R.id.txtCityName, "field 'txtCityName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    // layoutLocation is looked up as a plain View, so no type check or cast is applied to it.
    target.layoutLocation = Utils.findRequiredView(source, R.id.layoutLocation, "field 'layoutLocation'");
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", CardView.class);
    target.txtVoteCount = Utils.findRequiredViewAsType(source, R.id.txtVoteCount, "field 'txtVoteCount'", TextView.class);
    target.btnComments = Utils.findRequiredViewAsType(source, R.id.btnComments, "field 'btnComments'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserReportsListSectionAdapter.ViewHolder target = this.target;
    // A second call to unbind finds target already null and throws instead of clearing anything
    // twice.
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
  }
}
