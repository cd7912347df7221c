/*
 * Fills QuickReportDetailActivity's view fields from a root view and wires two click handlers: the
 * submit card calls actionSubmitReport and the change-location button calls actionChangeLocation.
 * The one-argument constructor uses the activity window's decor view as the root. Each lookup
 * requires the view to exist with the stated type and throws otherwise. unbind clears every field,
 * detaches both listeners and drops the held views, and may run only once.
 */
package com.welvarix.trafik.view.activitiy;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.iwgang.countdownview.CountdownView;

import com.welvarix.trafik.R;

public class QuickReportDetailActivity_ViewBinding implements Unbinder {
  private QuickReportDetailActivity target;

  /**
   * Held only so unbind can remove the click listener this class set.
   */
  private View cardSubmitReportView;

  private View btnChangeLocationView;

  @UiThread
  public QuickReportDetailActivity_ViewBinding(QuickReportDetailActivity target) {
    // The decor view covers the whole window, so every id in the content layout is reachable; the
    // layout must already be set, or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public QuickReportDetailActivity_ViewBinding(final QuickReportDetailActivity target, View source) {
    this.target = target;

    View view;
    // If the id is missing or the view is of another class, an exception is thrown whose message
    // uses the quoted field description.
    target.txtLayerName = Utils.findRequiredViewAsType(source, R.id.layerName, "field 'txtLayerName'", TextView.class);
    target.txtCategoryName = Utils.findRequiredViewAsType(source, R.id.categoryName, "field 'txtCategoryName'", TextView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.imgCamera, "field 'imgCamera'", ImageView.class);
    target.imgPhoto = Utils.findRequiredViewAsType(source, R.id.imgPhoto, "field 'imgPhoto'", ImageView.class);
    target.editTextDescription = Utils.findRequiredViewAsType(source, R.id.editTextDescription, "field 'editTextDescription'", EditText.class);
    // No type is checked here; the field receives the view as a plain View.
    target.layoutPhoto = Utils.findRequiredView(source, R.id.layoutPhoto, "field 'layoutPhoto'");
    target.optionLayout = Utils.findRequiredViewAsType(source, R.id.optionLayout, "field 'optionLayout'", LinearLayout.class);
    target.txtAddress = Utils.findRequiredViewAsType(source, R.id.txtAddress, "field 'txtAddress'", TextView.class);
    // This id comes from the com.gturedi.views R class rather than the app's own, so the layout
    // must use that library's scrollView id.
    target.scrollView = Utils.findRequiredViewAsType(source, com.gturedi.views.R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.transparentImage = Utils.findRequiredViewAsType(source, R.id.transparentImage, "field 'transparentImage'", ImageView.class);
    target.counterView = Utils.findRequiredViewAsType(source, R.id.counterView, "field 'counterView'", CountdownView.class);
    target.txtSubmitButton = Utils.findRequiredViewAsType(source, R.id.txtSubmitButton, "field 'txtSubmitButton'", TextView.class);
    target.txtPostCount = Utils.findRequiredViewAsType(source, R.id.txtPostCount, "field 'txtPostCount'", TextView.class);
    target.txtPreCount = Utils.findRequiredViewAsType(source, R.id.txtPreCount, "field 'txtPreCount'", TextView.class);
    target.unitLayout = Utils.findRequiredView(source, R.id.unitLayout, "field 'unitLayout'");
    target.fldMeasurement = Utils.findRequiredViewAsType(source, R.id.fldMeasurement, "field 'fldMeasurement'", EditText.class);
    target.spinnerUnit = Utils.findRequiredViewAsType(source, R.id.spinnerUnit, "field 'spinnerUnit'", Spinner.class);
    target.btnAddPhoto1 = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto1, "field 'btnAddPhoto1'", Button.class);
    target.btnAddPhoto2 = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto2, "field 'btnAddPhoto2'", Button.class);
    target.btnAddPhoto3 = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto3, "field 'btnAddPhoto3'", Button.class);
    target.btnAddPhoto4 = Utils.findRequiredViewAsType(source, R.id.btnAddPhoto4, "field 'btnAddPhoto4'", Button.class);
    target.photoBottomLayer = Utils.findRequiredView(source, R.id.photoBottomLayer, "field 'photoBottomLayer'");
    // One lookup serves both the field and the click method; castView then checks that the view is
    // a CardView.
    view = Utils.findRequiredView(source, R.id.cardSubmitReport, "field 'cardSubmitReport' and method 'actionSubmitReport'");
    target.cardSubmitReport = Utils.castView(view, R.id.cardSubmitReport, "field 'cardSubmitReport'", CardView.class);
    cardSubmitReportView = view;
    // The debouncing listener ignores a second click arriving before the first has been handled,
    // so a quick double tap calls actionSubmitReport once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionSubmitReport(clicked);
      }
    });
    target.textInputMeasurement = Utils.findRequiredViewAsType(source, R.id.textInputMeasurement, "field 'textInputMeasurement'", TextInputLayout.class);
    target.txtPhotoCount = Utils.findRequiredViewAsType(source, R.id.txtPhotoCount, "field 'txtPhotoCount'", TextView.class);
    target.photo1 = Utils.findRequiredViewAsType(source, R.id.photo1, "field 'photo1'", ImageView.class);
    target.photo2 = Utils.findRequiredViewAsType(source, R.id.photo2, "field 'photo2'", ImageView.class);
    target.photo3 = Utils.findRequiredViewAsType(source, R.id.photo3, "field 'photo3'", ImageView.class);
    target.photo4 = Utils.findRequiredViewAsType(source, R.id.photo4, "field 'photo4'", ImageView.class);
    // This button has no field on the activity; the view is kept only for its listener.
    view = Utils.findRequiredView(source, R.id.btnChangeLocation, "method 'actionChangeLocation'");
    btnChangeLocationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.actionChangeLocation(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QuickReportDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Setting each field to null lets the views be released while the activity object lives on.
    target.txtLayerName = null;
    target.txtCategoryName = null;
    target.imgCamera = null;
    target.imgPhoto = null;
    target.editTextDescription = null;
    target.layoutPhoto = null;
    target.optionLayout = null;
    target.txtAddress = null;
    target.scrollView = null;
    target.transparentImage = null;
    target.counterView = null;
    target.txtSubmitButton = null;
    target.txtPostCount = null;
    target.txtPreCount = null;
    target.unitLayout = null;
    target.fldMeasurement = null;
    target.spinnerUnit = null;
    target.btnAddPhoto1 = null;
    target.btnAddPhoto2 = null;
    target.btnAddPhoto3 = null;
    target.btnAddPhoto4 = null;
    target.photoBottomLayer = null;
    target.cardSubmitReport = null;
    target.textInputMeasurement = null;
    target.txtPhotoCount = null;
    target.photo1 = null;
    target.photo2 = null;
    target.photo3 = null;
    target.photo4 = null;

    // The views still hold listeners that refer to the activity, so the listeners are removed
    // before the views are dropped.
    cardSubmitReportView.setOnClickListener(null);
    cardSubmitReportView = null;
    btnChangeLocationView.setOnClickListener(null);
    btnChangeLocationView = null;
  }
}
