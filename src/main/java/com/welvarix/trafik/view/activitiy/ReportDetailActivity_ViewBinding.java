/*
 * Connects a ReportDetailActivity's fields to the views in its layout and sends clicks on the up
 * and down vote buttons to actionVoteUp and actionVoteDown. Construction runs every lookup at
 * once, and any missing id or wrong view type throws with a message naming the field. The two vote
 * buttons are stored both in the activity's fields and in this object, so unbind can clear the
 * fields and also detach the listeners. unbind nulls every field it set and throws if called a
 * second time.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orhanobut.simplelistview.SimpleListView;
import com.welvarix.trafik.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportDetailActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind; that null is what marks the bindings as released.
   */
  private ReportDetailActivity target;

  /**
   * The up vote button, kept only so unbind can remove its click listener.
   */
  private View view2131361897;

  /**
   * The down vote button, kept for the same reason as the up button.
   */
  private View view2131361874;

  /**
   * Uses the activity's decor view as the root, so every id must be somewhere in its window's view
   * tree.
   */
  @UiThread
  public ReportDetailActivity_ViewBinding(ReportDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Lookups run top to bottom and stop at the first missing or mistyped view, leaving the
   * activity's later fields unset.
   */
  @UiThread
  public ReportDetailActivity_ViewBinding(final ReportDetailActivity target, View source) {
    this.target = target;

    View view;
    target.txtUsername = Utils.findRequiredViewAsType(source, R.id.txtUsername, "field 'txtUsername'", TextView.class);
    target.txtUserLevel = Utils.findRequiredViewAsType(source, R.id.txtUserLevel, "field 'txtUserLevel'", TextView.class);
    target.imgTick = Utils.findRequiredViewAsType(source, R.id.imgTick, "field 'imgTick'", ImageView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    target.txtLayerName = Utils.findRequiredViewAsType(source, R.id.txtLayerName, "field 'txtLayerName'", TextView.class);
    target.txtReportStatus = Utils.findRequiredViewAsType(source, R.id.txtReportStatus, "field 'txtReportStatus'", TextView.class);
    // Layout containers are bound with findRequiredView and no type check, so these fields are
    // plain View and any view type is accepted.
    target.layoutReportStatus = Utils.findRequiredView(source, R.id.layoutReportStatus, "field 'layoutReportStatus'");
    target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txtDescription, "field 'txtDescription'", TextView.class);
    target.txtCityName = Utils.findRequiredViewAsType(source, R.id.txtCityName, "field 'txtCityName'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.txtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'txtDate'", TextView.class);
    target.layoutLocation = Utils.findRequiredView(source, R.id.layoutLocation, "field 'layoutLocation'");
    target.txtValidityStarts = Utils.findRequiredViewAsType(source, R.id.txtValidityStarts, "field 'txtValidityStarts'", TextView.class);
    target.txtValidityEnds = Utils.findRequiredViewAsType(source, R.id.txtValidityEnds, "field 'txtValidityEnds'", TextView.class);
    target.layoutValidityStarts = Utils.findRequiredView(source, R.id.layoutValidityStarts, "field 'layoutValidityStarts'");
    target.layoutValidityEnds = Utils.findRequiredView(source, R.id.layoutValidityEnds, "field 'layoutValidityEnds'");
    target.layoutValidity = Utils.findRequiredView(source, R.id.layoutValidity, "field 'layoutValidity'");
    target.layoutPhoto = Utils.findRequiredView(source, R.id.layoutPhoto, "field 'layoutPhoto'");
    // The four photo slots are separate ImageView fields, bound one by one in order.
    target.photo1 = Utils.findRequiredViewAsType(source, R.id.photo1, "field 'photo1'", ImageView.class);
    target.photo2 = Utils.findRequiredViewAsType(source, R.id.photo2, "field 'photo2'", ImageView.class);
    target.photo3 = Utils.findRequiredViewAsType(source, R.id.photo3, "field 'photo3'", ImageView.class);
    target.photo4 = Utils.findRequiredViewAsType(source, R.id.photo4, "field 'photo4'", ImageView.class);
    target.txtVoteCount = Utils.findRequiredViewAsType(source, R.id.txtVoteCount, "field 'txtVoteCount'", TextView.class);
    target.btnComments = Utils.findRequiredViewAsType(source, R.id.btnComments, "field 'btnComments'", Button.class);
    // SimpleListView comes from an external library, and the type check requires that exact class
    // or a subclass.
    target.listCustomValues = Utils.findRequiredViewAsType(source, R.id.listCustomValues, "field 'listCustomValues'", SimpleListView.class);
    target.listValues = Utils.findRequiredViewAsType(source, R.id.listValues, "field 'listValues'", SimpleListView.class);
    target.listComments = Utils.findRequiredViewAsType(source, R.id.listComments, "field 'listComments'", SimpleListView.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'nestedScrollView'", NestedScrollView.class);
    // One lookup serves both the field and the click handler: the error text names both, and
    // castView then checks that the view is an ImageButton before storing it.
    view = Utils.findRequiredView(source, R.id.btnUp, "field 'btnUp' and method 'actionVoteUp'");
    target.btnUp = Utils.castView(view, R.id.btnUp, "field 'btnUp'", ImageButton.class);
    view2131361897 = view;
    // Debouncing ignores rapid repeat taps, so one quick double press sends a single actionVoteUp
    // call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionVoteUp();
      }
    });
    // Same pattern as the up button: one lookup, a checked cast into btnDown, and a listener that
    // calls actionVoteDown.
    view = Utils.findRequiredView(source, R.id.btnDown, "field 'btnDown' and method 'actionVoteDown'");
    target.btnDown = Utils.castView(view, R.id.btnDown, "field 'btnDown'", ImageButton.class);
    view2131361874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionVoteDown();
      }
    });
    // Bound after the vote buttons, so a missing layoutBottom surfaces only once both buttons
    // already have their listeners.
    target.layoutBottom = Utils.findRequiredView(source, R.id.layoutBottom, "field 'layoutBottom'");
    target.progressBarVote = Utils.findRequiredViewAsType(source, R.id.progressBarVote, "field 'progressBarVote'", ProgressBar.class);
  }

  /**
   * Frees every reference taken during construction; after it runs, the activity's bound fields
   * are null and must not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    ReportDetailActivity target = this.target;
    // Taking target into a local and nulling the field first means a second call throws straight
    // away instead of clearing anything again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field set in the constructor is nulled here, so nothing bound keeps the activity's
    // views reachable.
    target.txtUsername = null;
    target.txtUserLevel = null;
    target.imgTick = null;
    target.profileImage = null;
    target.txtLayerName = null;
    target.txtReportStatus = null;
    target.layoutReportStatus = null;
    target.txtDescription = null;
    target.txtCityName = null;
    target.icon = null;
    target.txtDate = null;
    target.layoutLocation = null;
    target.txtValidityStarts = null;
    target.txtValidityEnds = null;
    target.layoutValidityStarts = null;
    target.layoutValidityEnds = null;
    target.layoutValidity = null;
    target.layoutPhoto = null;
    target.photo1 = null;
    target.photo2 = null;
    target.photo3 = null;
    target.photo4 = null;
    target.txtVoteCount = null;
    target.btnComments = null;
    target.listCustomValues = null;
    target.listValues = null;
    target.listComments = null;
    target.nestedScrollView = null;
    target.btnUp = null;
    target.btnDown = null;
    target.layoutBottom = null;
    target.progressBarVote = null;

    // Removes each vote listener before dropping the stored button, because those listeners hold
    // the activity as target.
    view2131361897.setOnClickListener(null);
    view2131361897 = null;
    view2131361874.setOnClickListener(null);
    view2131361874 = null;
  }
}
