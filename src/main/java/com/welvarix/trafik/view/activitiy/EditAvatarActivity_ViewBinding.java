/*
 * Binds EditAvatarActivity's five view fields by id and routes save-button clicks to onAction. The
 * toolbar is not among them, because the activity looks it up itself. Both constructors and unbind
 * follow the same pattern as the other activity bindings: lookups either search the decor view or
 * a given root, and unbind may run only once.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.welvarix.trafik.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class EditAvatarActivity_ViewBinding implements Unbinder {
  private EditAvatarActivity target;

  /**
   * Holds the save button so unbind can detach its listener after the field on the target is
   * cleared.
   */
  private View view7f090168;

  @UiThread
  public EditAvatarActivity_ViewBinding(EditAvatarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditAvatarActivity_ViewBinding(final EditAvatarActivity target, View source) {
    this.target = target;

    View view;
    target.profileImage = Utils.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", CircleImageView.class);
    target.imageTick = Utils.findRequiredViewAsType(source, R.id.imgTick, "field 'imageTick'", ImageView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    // progress is bound as a plain View with no cast, since the activity only toggles its
    // visibility.
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    view = Utils.findRequiredView(source, R.id.btnSaveProfile, "field 'btnSaveProfile' and method 'onAction'");
    target.btnSaveProfile = Utils.castView(view, R.id.btnSaveProfile, "field 'btnSaveProfile'", Button.class);
    view7f090168 = view;
    // The debouncing listener drops clicks that come in quick succession, so a double tap does not
    // send two update requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditAvatarActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before clearing the fields makes a second unbind throw instead of silently
    // doing nothing.
    this.target = null;

    target.profileImage = null;
    target.imageTick = null;
    target.recyclerView = null;
    target.progress = null;
    target.btnSaveProfile = null;

    view7f090168.setOnClickListener(null);
    view7f090168 = null;
  }
}
