/*
 * Fills MyReportsActivity's annotated view fields by looking up each id in a view hierarchy, and
 * sets them back to null on unbind. A constructor does the lookups once, and unbind is allowed
 * only once afterwards.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MyReportsActivity_ViewBinding implements Unbinder {
  private MyReportsActivity target;

  @UiThread
  public MyReportsActivity_ViewBinding(MyReportsActivity target) {
    // The window's decor view is the search root, so this only finds the views after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyReportsActivity_ViewBinding(MyReportsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong view type. The quoted field name
    // goes into that error message.
    target.imageTick = Utils.findRequiredViewAsType(source, R.id.imgTick, "field 'imageTick'", ImageView.class);
    target.txtReports = Utils.findRequiredViewAsType(source, R.id.txtReports, "field 'txtReports'", TextView.class);
    target.txtPoints = Utils.findRequiredViewAsType(source, R.id.txtPoints, "field 'txtPoints'", TextView.class);
    target.txtLevelNumber = Utils.findRequiredViewAsType(source, R.id.txtLevelNumber, "field 'txtLevelNumber'", TextView.class);
    target.txtLevelName = Utils.findRequiredViewAsType(source, R.id.txtLevelName, "field 'txtLevelName'", TextView.class);
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyReportsActivity target = this.target;
    // A second unbind throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are cleared, so this binding no longer
    // holds the activity.
    this.target = null;

    target.imageTick = null;
    target.txtReports = null;
    target.txtPoints = null;
    target.txtLevelNumber = null;
    target.txtLevelName = null;
    target.profileImage = null;
    target.recyclerView = null;
  }
}
