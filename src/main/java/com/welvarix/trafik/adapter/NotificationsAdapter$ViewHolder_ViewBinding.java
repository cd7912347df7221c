/*
 * Connects NotificationsAdapter.ViewHolder fields to the views of a card by id, and clears them
 * again. The constructor fills every field from the given root view. unbind then nulls the same
 * fields and may run once.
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

public class NotificationsAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled; null after unbind, which marks the bindings as cleared.
   */
  private NotificationsAdapter.ViewHolder target;

  /**
   * Each lookup fails with an exception naming the field when the id is missing or the view has
   * another type. The id and the field name differ only for progressBar, which uses
   * R.id.progressBarVote.
   */
  @UiThread
  public NotificationsAdapter$ViewHolder_ViewBinding(NotificationsAdapter.ViewHolder target,
      View source) {
    this.target = target;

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
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBarVote, "field 'progressBar'", ProgressBar.class);
    target.btnUp = Utils.findRequiredViewAsType(source, R.id.btnUp, "field 'btnUp'", ImageView.class);
    target.btnDown = Utils.findRequiredViewAsType(source, R.id.btnDown, "field 'btnDown'", ImageView.class);
    target.txtNotificationTitle = Utils.findRequiredViewAsType(source, R.id.txtNotificationTitle, "field 'txtNotificationTitle'", TextView.class);
    target.txtNotificationSubTitle = Utils.findRequiredViewAsType(source, R.id.txtNotificationSubTitle, "field 'txtNotificationSubTitle'", TextView.class);
  }

  /**
   * Drops the holder reference before clearing its fields, so a second call fails at the null
   * check with IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    NotificationsAdapter.ViewHolder target = this.target;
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
    target.txtNotificationTitle = null;
    target.txtNotificationSubTitle = null;
  }
}
