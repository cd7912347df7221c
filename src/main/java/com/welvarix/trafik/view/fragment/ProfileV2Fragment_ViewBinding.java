/*
 * Links ProfileV2Fragment's annotated fields and click methods to the views of its inflated
 * layout. The constructor looks up each required view in source and assigns it to the fragment.
 * For the six clickable views it also keeps the view in a field and attaches a
 * DebouncingOnClickListener that calls the matching fragment method. unbind undoes this by
 * clearing the fragment's fields and removing each listener; a second call finds target already
 * null and throws.
 */
package com.welvarix.trafik.view.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class ProfileV2Fragment_ViewBinding implements Unbinder {
  /**
   * unbind sets target to null first, which is how a repeated unbind is detected.
   */
  private ProfileV2Fragment target;

  /**
   * The six view fields hold the clickable views (edit profile, change password, my reports, add
   * Road Reporter, edit Road Reporter, learn more) so unbind can remove their listeners later.
   */
  private View view2131361913;

  private View view2131361912;

  private View view2131361914;

  private View view2131361864;

  private View view2131361885;

  private View view2131361879;

  @UiThread
  public ProfileV2Fragment_ViewBinding(final ProfileV2Fragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with an error naming the quoted field if the layout lacks the
    // view or it has another type.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.imageTick = Utils.findRequiredViewAsType(source, R.id.imgTick, "field 'imageTick'", ImageView.class);
    // This view serves both a field and a click method, so it is looked up once and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.cardEditProfile, "field 'cardEditProfile' and method 'actionEditProfile'");
    target.cardEditProfile = Utils.castView(view, R.id.cardEditProfile, "field 'cardEditProfile'", CardView.class);
    view2131361913 = view;
    // The debouncing listener ignores further clicks until it re-enables itself on the main
    // thread, so a quick double tap starts one activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionEditProfile(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardChangePassword, "field 'cardChangePassword' and method 'actionChangePassword'");
    target.cardChangePassword = Utils.castView(view, R.id.cardChangePassword, "field 'cardChangePassword'", CardView.class);
    view2131361912 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionChangePassword(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cardMyReports, "field 'cardMyReports' and method 'actionMyReports'");
    target.cardMyReports = Utils.castView(view, R.id.cardMyReports, "field 'cardMyReports'", CardView.class);
    view2131361914 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionMyReports(p0);
      }
    });
    target.cardRoadReporter = Utils.findRequiredViewAsType(source, R.id.cardRoadReporter, "field 'cardRoadReporter'", CardView.class);
    target.txtRRId = Utils.findRequiredViewAsType(source, R.id.txtRRId, "field 'txtRRId'", TextView.class);
    target.txtReports = Utils.findRequiredViewAsType(source, R.id.txtReports, "field 'txtReports'", TextView.class);
    target.txtPoints = Utils.findRequiredViewAsType(source, R.id.txtPoints, "field 'txtPoints'", TextView.class);
    target.txtLevelNumber = Utils.findRequiredViewAsType(source, R.id.txtLevelNumber, "field 'txtLevelNumber'", TextView.class);
    target.txtLevelName = Utils.findRequiredViewAsType(source, R.id.txtLevelName, "field 'txtLevelName'", TextView.class);
    target.layoutAddRoadReporter = Utils.findRequiredViewAsType(source, R.id.layoutAddRoadReporter, "field 'layoutAddRoadReporter'", LinearLayout.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    // btnAddRoadReporter has a click method but no field in the fragment, so the view is kept only
    // here for unbinding.
    view = Utils.findRequiredView(source, R.id.btnAddRoadReporter, "method 'actionAddRoadreporter'");
    view2131361864 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionAddRoadreporter(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRREdit, "method 'actionEditRR'");
    view2131361885 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.actionEditRR(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnLearnMore, "method 'actionBtnLearnMore'");
    view2131361879 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // actionBtnLearnMore takes no argument, so the clicked view is not passed on.
        target.actionBtnLearnMore();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileV2Fragment target = this.target;
    // Calling unbind twice on one binding is an error, not a silent no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields drops its references to the old view tree.
    target.toolbar = null;
    target.imageTick = null;
    target.cardEditProfile = null;
    target.cardChangePassword = null;
    target.cardMyReports = null;
    target.cardRoadReporter = null;
    target.txtRRId = null;
    target.txtReports = null;
    target.txtPoints = null;
    target.txtLevelNumber = null;
    target.txtLevelName = null;
    target.layoutAddRoadReporter = null;
    target.profileImage = null;

    // Removing each listener stops the views from calling into the fragment after unbinding.
    view2131361913.setOnClickListener(null);
    view2131361913 = null;
    view2131361912.setOnClickListener(null);
    view2131361912 = null;
    view2131361914.setOnClickListener(null);
    view2131361914 = null;
    view2131361864.setOnClickListener(null);
    view2131361864 = null;
    view2131361885.setOnClickListener(null);
    view2131361885 = null;
    view2131361879.setOnClickListener(null);
    view2131361879 = null;
  }
}
