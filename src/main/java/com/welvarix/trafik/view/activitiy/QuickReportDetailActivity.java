/*
 * Shows a single report held by QuickReportDetailViewModel as an editable form with a map marker,
 * address, optional checkboxes, an optional measurement and up to four photos, and then sends it.
 * onCreate reads the report from the launching intent and builds the form, and an optional
 * ten-second countdown submits it automatically unless the user touches the screen. Submitting
 * copies the form into the report through setValues and sends PostCreateReportRequest. Its
 * callback then starts a chain of PostAddPhotoRequest uploads, one photo at a time, and the
 * activity finishes with the report id and points as its result. Location changes come back from
 * ChangeMapsActivity, and photos come from the gallery or camera pickers through onActivityResult
 * and onImagesChosen.
 */
package com.welvarix.trafik.view.activitiy;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.iwgang.countdownview.CountdownView;

import com.afollestad.assent.Assent;
import com.afollestad.assent.AssentCallback;
import com.afollestad.assent.PermissionResultSet;
import com.afollestad.materialdialogs.MaterialDialog;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.common.collect.Range;
import com.google.maps.android.ui.IconGenerator;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.ImagePicker;
import com.kbeanie.multipicker.api.Picker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.welvarix.trafik.R;
import com.welvarix.trafik.location.AddressHandler;
import com.welvarix.trafik.misc.MixPanelLog;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.ViewUtil;
import com.welvarix.trafik.model.CheckboxField;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.LogAction;
import com.welvarix.trafik.model.MessageType;
import com.welvarix.trafik.model.Photo;
import com.welvarix.trafik.model.v2.ReportLayoutField;
import com.welvarix.trafik.storage.CPreferenceManager;
import com.welvarix.trafik.viewmodel.QuickReportDetailViewModel;
import com.welvarix.trafik.volley.v2.PostAddPhotoRequest;
import com.welvarix.trafik.volley.v2.PostCreateReportRequest;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;

public class QuickReportDetailActivity extends AppCompatActivity implements OnMapReadyCallback,
        ImagePickerCallback, PostCreateReportRequest.VolleyCallback, PostAddPhotoRequest.VolleyCallback {


    /**
     * Log tag used by every Log call in this class.
     */
    public static String TAG = "QuickReportDetailActivity";

    @BindView(R.id.photo1)
    ImageView photo1;

    @BindView(R.id.photo2)
    ImageView photo2;


    @BindView(R.id.photo3)
    ImageView photo3;

    @BindView(R.id.photo4)
    ImageView photo4;

    @BindView(R.id.txtAddress)
    TextView txtAddress;


    @BindView(R.id.editTextDescription)
    EditText editTextDescription;

    @BindView(R.id.btnAddPhoto1)
    Button btnAddPhoto1;

    @BindView(R.id.btnAddPhoto2)
    Button btnAddPhoto2;


    @BindView(R.id.btnAddPhoto3)
    Button btnAddPhoto3;

    @BindView(R.id.btnAddPhoto4)
    Button btnAddPhoto4;


    @BindView(R.id.layoutPhoto)
    View layoutPhoto;


    @BindView(R.id.txtPhotoCount)
    TextView txtPhotoCount;

    @BindView(R.id.optionLayout)
    LinearLayout optionLayout;

    @BindView(R.id.txtSubmitButton)
    TextView txtSubmitButton;

    @BindView(R.id.cardSubmitReport)
    CardView cardSubmitReport;


    @BindView(R.id.categoryName)
    TextView txtCategoryName;

    @BindView(R.id.layerName)
    TextView txtLayerName;

    /**
     * The gallery picker and camera picker are created when the user starts picking, and again in
     * onActivityResult if they are null there, for example after the activity was recreated while
     * the picker was open.
     */
    ImagePicker imagePicker;
    CameraImagePicker cameraImagePicker;

    @BindView(R.id.counterView)
    CountdownView counterView;

    @BindView(R.id.txtPreCount)
    TextView txtPreCount;

    @BindView(R.id.txtPostCount)
    TextView txtPostCount;

    @BindView(com.gturedi.views.R.id.scrollView)
    ScrollView scrollView;

    @BindView(R.id.transparentImage)
    ImageView transparentImage;

    @BindView(R.id.fldMeasurement)
    EditText fldMeasurement;

    @BindView(R.id.unitLayout)
    View unitLayout;


    @BindView(R.id.spinnerUnit)
    Spinner spinnerUnit;

    ArrayAdapter<ReportLayoutField> unitAdapter;


    @BindView(R.id.textInputMeasurement)
    TextInputLayout textInputMeasurement;

    @BindView(R.id.photoBottomLayer)
    View photoBottomLayer;

    @BindView(R.id.imgPhoto)
    ImageView imgPhoto;


    @BindView(R.id.imgCamera)
    ImageView imgCamera;


    /**
     * Progress overlay shared by report creation and each photo upload; every request replaces it,
     * and every callback dismisses the current one.
     */
    KProgressHUD hud;

    /**
     * Only created in setupMeasurementSpinner for sublayer id 173, so a null value means no
     * measurement check runs on submit.
     */
    AwesomeValidation mAwesomeValidation;

    GoogleMap googleMap;
    QuickReportDetailViewModel viewModel;
    /**
     * Null until onMapReady runs, which is how updateMap knows whether the map exists yet.
     */
    Marker marker;

    /**
     * Output file the camera picker writes to. It is mirrored into the ViewModel and saved in the
     * instance state so onActivityResult can reinitialize the camera picker after the process is
     * recreated.
     */
    public String cameraImageOutputPath;

    /**
     * Order matters here: the report must be loaded before any view is filled from it, the
     * checkbox list must be reset before updateOptional rebuilds it, and the auto-submit countdown
     * is only set up after the location check it depends on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_report_detail);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);

        ButterKnife.bind(this);
        setTitle(getString(R.string.submit_report));


        viewModel = ViewModelProviders.of(this).get(QuickReportDetailViewModel.class);


        // The extra is read on every creation, including recreation, so the report in the
        // ViewModel is replaced by the one from the intent each time.
        if (getIntent().hasExtra("submitReport")) {
            viewModel.submitReport = getIntent().getParcelableExtra("submitReport");
            viewModel.init();
        }

        // Lets check last location
        CPreferenceManager preferenceManager = new CPreferenceManager(this);
        LatLng lastLatLng = preferenceManager.getCurrentLatLng();

        // A latitude and longitude of exactly 0.0 are both treated as no location. Only then does
        // the last position stored in preferences fill in, so a report that already carries
        // coordinates keeps them.
        if (viewModel.submitReport != null && viewModel.submitReport.getLat() == 0.0 &&
                viewModel.submitReport.getLng() == 0.0 && lastLatLng != null) {

            viewModel.submitReport.setLat(lastLatLng.latitude);
            viewModel.submitReport.setLng(lastLatLng.longitude);
        }


        // The map loads asynchronously, and onMapReady places the marker later; until then
        // updateMap does nothing.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        txtLayerName.setText(viewModel.submitReport.getLayer().getName());

        if (viewModel.submitReport.getSubLayer() != null) {
            txtCategoryName.setText(viewModel.submitReport.getSubLayer().getName());
        }


        imgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixPanelLog.reportAction(QuickReportDetailActivity.this, LogAction.SELECT_PHOTO_BUTTON, "Select Photo buton");
                pickPhoto();
            }
        });

        imgCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MixPanelLog.reportAction(QuickReportDetailActivity.this, LogAction.OPEN_CAMERA_BUTTON, "take Photo buton");
                takePhoto();
            }
        });


        // Emptying the list makes updateOptional call viewModel.setupFields, which builds fresh
        // checkbox fields. The CheckBox views created for an earlier instance of this activity are
        // therefore never reused.
        viewModel.submitReport.setCheckboxFields(new ArrayList<>());


        // Lets add optional settings

        updateOptional();
        updateAddress();

        updateScrollView();

        setupSubmitButton();

        // A report without a location sends the user straight to ChangeMapsActivity. Its result
        // arrives in onActivityResult under the same 1000 code that the change-location button
        // uses.
        if (!viewModel.submitReport.getIsLocation()) {

            Intent intent = new Intent(QuickReportDetailActivity.this, ChangeMapsActivity.class);
            intent.putExtra("submitReport", viewModel.submitReport);
            startActivityForResult(intent, 1000);
        }


        // This later title replaces the one set right after binding.
        setTitle(getString(R.string.send_report));

        // Assent needs the current activity registered before requestPermissions can show a
        // dialog; onResume and onPause keep this registration current.
        Assent.setActivity(this, this);


        if (viewModel.submitReport.isMeasurement()) {
            setupMeasurementSpinner();
        } else {
            hideMeasurementSpinner();
        }

        updatePhoto();


        // The submit card is hidden while the soft keyboard is open and shown again when it
        // closes.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (isOpen) {
                    cardSubmitReport.setVisibility(View.GONE);
                } else {
                    cardSubmitReport.setVisibility(View.VISIBLE);
                }
            }
        });


    }


    public void hideMeasurementSpinner() {
        unitLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the field hint from the measurement label and the sublayer's unit. For example, a
     * label "Value" and unit "mm" give "Value (mm)". The same text is also stored as the name of
     * the report's unit input field. It assumes a sublayer is present whenever the report is a
     * measurement.
     */
    public void setupMeasurementSpinner() {


        String measurementText = getString(R.string.measurement_text) + " (" + viewModel.submitReport.getSubLayer().getSubItemValue() + ")";

        textInputMeasurement.setHint(measurementText);


        // Friction value
        if (viewModel.submitReport.getSubLayer().getId() == 173) {
            fldMeasurement.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);

            mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
            // The closed range includes both ends: 0 and 1 pass, and 1.01 or -0.1 fail with the
            // error string shown on the field.
            mAwesomeValidation.addValidation(this, R.id.fldMeasurement, Range.closed(0.0f, 1.0f), R.string.error_friction_value);
        }


        viewModel.submitReport.getUnitInputField().setName(measurementText);
    }

    /**
     * Auto-submit needs three things: the "isQuickReporting" preference (true when unset), a
     * report with a location, and a countdown that has not been stopped yet. Because
     * isCounterStoppedByUser lives in the ViewModel, a recreated activity does not restart a
     * countdown that was already stopped.
     */
    public void setupSubmitButton() {
        CPreferenceManager preferenceManager = new CPreferenceManager(this);

        boolean isQuickSubmit = preferenceManager.getBoolean("isQuickReporting", true);

        if (isQuickSubmit && viewModel.submitReport.getIsLocation() && !viewModel.isCounterStoppedByUser) {
            // 10000 ms is ten seconds before onEnd submits the report.
            counterView.start(10000);

            txtSubmitButton.setText(getString(R.string.submit_report_auto));
            viewModel.isCounter = true;

            counterView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
                @Override
                public void onEnd(CountdownView cv) {

                    MixPanelLog.reportAction(QuickReportDetailActivity.this, LogAction.AUTO_SUBMIT_ACTION, "Timer based submit");
                    // Stopping first clears isCounter, so the submit that follows is not treated
                    // as a tap that only cancels the countdown.
                    stopCounter();
                    callSubmitReport();

                }
            });

            txtPreCount.setVisibility(View.VISIBLE);
            txtPostCount.setVisibility(View.VISIBLE);


        } else {
            // stopCounter also marks the countdown as stopped by the user, so this branch disables
            // auto-submit for the rest of this ViewModel's life.
            stopCounter();
        }

    }


    /**
     * transparentImage lies over the map inside the scroll view. On down and move, the scroll view
     * is told not to steal the gesture, and returning false lets the event reach the map
     * underneath, so dragging pans the map instead of scrolling the form. On up, scrolling is
     * allowed again.
     */
    public void updateScrollView() {

        transparentImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Disallow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        // Disable touch on transparent view
                        return false;

                    case MotionEvent.ACTION_UP:
                        // Allow ScrollView to intercept touch events.
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;

                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;

                    default:
                        return true;
                }
            }
        });

    }


    /**
     * Removing all views first lets this run more than once without duplicating checkboxes. An
     * existing CheckBox stored on a field is reused so its checked state survives. A new one takes
     * the field's id and name and is stored back on the field, and setValues later reads it from
     * there.
     */
    public void updateOptional() {
        // Lets add optional

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Both margins are 10 dp, converted to pixels for the current screen density.
        int paddingInPX = Utils.dipToPixel(10, QuickReportDetailActivity.this);
        int bottomPaddingInPX = Utils.dipToPixel(10, QuickReportDetailActivity.this);

        params.setMargins(0, paddingInPX, 0, bottomPaddingInPX);

        optionLayout.removeAllViews();


        if (viewModel.submitReport.getCheckboxFields().size() == 0) {

            viewModel.setupFields();
        }

        for (int i = 0; i < viewModel.submitReport.getCheckboxFields().size(); i++) {

            CheckboxField checkboxField = viewModel.submitReport.getCheckboxFields().get(i);
            CheckBox checkBox;

            if (viewModel.submitReport.getCheckboxFields().get(i).getCheckBox() != null) {
                checkBox = viewModel.submitReport.getCheckboxFields().get(i).getCheckBox();
            } else {
                checkBox = new CheckBox(QuickReportDetailActivity.this);
                checkBox.setText(checkboxField.getName());
                checkBox.setLayoutParams(params);
                checkBox.setId(checkboxField.getId());
                checkboxField.setCheckBox(checkBox);
            }

            optionLayout.addView(checkBox);

        } // end for loop
    } // end updateOptional

    /**
     * Redraws the four photo slots from the report's photo list. All slots are cleared and hidden
     * first, then filled in list order. With three photos, for example, the header shows "(3/4)",
     * slots 1 to 3 show images and slot 4 stays invisible but keeps its space. At four photos the
     * gallery and camera buttons are hidden, which keeps the list from growing past the slots.
     */
    public void updatePhoto() {
        txtPhotoCount.setText(getString(R.string.photo) + " (" + viewModel.submitReport.getPhotos().size() + "/4)");

        if (viewModel.submitReport.getPhotos().size() == 4) {

            imgPhoto.setVisibility(View.GONE);
            imgCamera.setVisibility(View.GONE);

        } else {

            imgPhoto.setVisibility(View.VISIBLE);
            imgCamera.setVisibility(View.VISIBLE);

        }


        photo1.setImageBitmap(null);
        photo2.setImageBitmap(null);
        photo3.setImageBitmap(null);
        photo4.setImageBitmap(null);


        photo1.setOnClickListener(null);
        photo2.setOnClickListener(null);
        photo3.setOnClickListener(null);
        photo4.setOnClickListener(null);


        photo1.setVisibility(View.INVISIBLE);
        photo2.setVisibility(View.INVISIBLE);
        photo3.setVisibility(View.INVISIBLE);
        photo4.setVisibility(View.INVISIBLE);


        if (viewModel.submitReport.getPhotos().size() > 0) {
            layoutPhoto.setVisibility(View.VISIBLE);
        } else {
            layoutPhoto.setVisibility(View.GONE);
        }

        for (int i = 0; i < viewModel.submitReport.getPhotos().size(); i++) {
            Photo photo = viewModel.submitReport.getPhotos().get(i);

            // Indices above 3 have no slot and are skipped.
            switch (i) {
                case 0:
                    setImageView(photo, photo1);
                    break;

                case 1:
                    setImageView(photo, photo2);
                    break;

                case 2:
                    setImageView(photo, photo3);
                    break;

                case 3:
                    setImageView(photo, photo4);
                    break;
            }
        }

    }


    /**
     * Loads a photo into its slot and wires the slot's click to the view/remove dialog. Every call
     * writes a new resized copy, because updatePhoto reruns this for every photo each time it is
     * called.
     */
    public void setImageView(final Photo photo, final ImageView imageView) {


        imageView.setVisibility(View.VISIBLE);


        // When loading succeeds, the resized bitmap is also saved as a JPEG and its path is
        // recorded as the photo's resized image path. If saving fails, the photo keeps whatever
        // resized path it had.
        Target mTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                imageView.setImageDrawable(drawable);


                String resizedImagePath = storeImage(bitmap);

                if (resizedImagePath != null) {
                    photo.setResizedImagePath(resizedImagePath);
                }

            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                Log.e(TAG, "Bitmap failed");
                imageView.setImageDrawable(errorDrawable);

                Crashlytics.log("Bitmap failed: " + photo.getFormattedLocalPath());
                Crashlytics.logException(e);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                Log.d(TAG, "Bitmap onPrepareLoad");
                imageView.setImageDrawable(placeHolderDrawable);
            }

        };

        // Picasso keeps only a weak reference to a Target, so storing it as the view's tag keeps
        // it alive until the load finishes.
        imageView.setTag(mTarget);


        // centerInside with resize(800, 800) scales the image to fit inside 800 by 800 without
        // cropping. For example, 4000x3000 becomes 800x600.
        Picasso.get()
                .load(photo.getFormattedLocalPath())
                .resize(800, 800)
                .centerInside()
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.stf_ic_error)
                .into(mTarget);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlePhotoClicked(photo, imageView);
            }
        });


    }


    /**
     * Dialog item 0 opens the full-size viewer and item 1 removes the photo. After a removal,
     * updatePhoto redraws the slots, so later photos move one slot to the left.
     */
    public void handlePhotoClicked(Photo photo, ImageView imageView) {

        List<String> itemList = new ArrayList<String>();

        itemList.add(getString(R.string.view_photo));
        itemList.add(getString(R.string.remove_photo));

        String items[] = itemList.toArray(new String[itemList.size()]);

        new MaterialDialog.Builder(this)
                .title(getString(R.string.photo))
                .items(items)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        if (which == 0) {
                            ImageViwerActivity.start(QuickReportDetailActivity.this, photo.getFormattedLocalPath(), imageView);
                        } else if (which == 1) {
                            viewModel.submitReport.getPhotos().remove(photo);
                            updatePhoto();
                        }
                    }
                })
                .show();


    }
    /**
     * The toolbar's home arrow acts like the back button, then the event still reaches the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(menuItem);
    }


    /**
     * Stores the map and marker for updateMap, uses a red label icon showing the layer name, and
     * centres on the report's coordinates. The second camera move, at zoom 15, is the one that
     * remains.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;


        IconGenerator iconGenerator = new IconGenerator(this);
        iconGenerator.setStyle(IconGenerator.STYLE_RED);
        Bitmap markerIcon = iconGenerator.makeIcon(viewModel.submitReport.getLayer().getName());

        LatLng reportLatLng = new LatLng(viewModel.submitReport.getLat(), viewModel.submitReport.getLng());
        marker = googleMap.addMarker(new MarkerOptions().position(reportLatLng).title(viewModel.submitReport.getLayer().getName()));
        marker.setIcon(BitmapDescriptorFactory.fromBitmap(markerIcon));

        googleMap.moveCamera(CameraUpdateFactory.newLatLng(reportLatLng));
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(reportLatLng, 15));

    }


    /**
     * Only successful results are handled; a cancelled location change or photo pick leaves the
     * report unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode == RESULT_OK) {

            switch (requestCode) {

                case 1000:
                    Log.d(TAG, "Location");

                    double latitude = data.getDoubleExtra("lat", 0);
                    double longitude = data.getDoubleExtra("lng", 0);


                    // Both coordinates must be non-zero, since 0 is also the default when an extra
                    // is missing. For example, lat 0.0 with lng 12.5 is ignored.
                    if (latitude != 0.0 && longitude != 0.0) {
                        viewModel.submitReport.setLat(latitude);
                        viewModel.submitReport.setLng(longitude);


                        updateMap();
                    }
                    break;


                // submit passes the returned intent to the picker library, which reports through
                // onImagesChosen or onError on this activity.
                case Picker.PICK_IMAGE_DEVICE: {

                    if (imagePicker == null) {
                        imagePicker = new ImagePicker(QuickReportDetailActivity.this);
                        imagePicker.setImagePickerCallback(this);
                    }
                    imagePicker.submit(data);
                }
                break;


                case Picker.PICK_IMAGE_CAMERA: {

                    if (cameraImagePicker == null) {
                        cameraImagePicker = new CameraImagePicker(QuickReportDetailActivity.this);
                        Log.d(TAG, "PATH: " + viewModel.cameraImageOutputPath);
                        Log.d(TAG, "PATH: " + cameraImageOutputPath);
                        // The path comes from cameraImageOutputPath, which onRestoreInstanceState
                        // refills after recreation, so the library can find the captured file.
                        cameraImagePicker.reinitialize(cameraImageOutputPath);
                        cameraImagePicker.setImagePickerCallback(this);
                    }


                    cameraImagePicker.submit(data);
                }
                break;

            }
        }
    }


    /**
     * Three outcomes: if storage permission is granted, picking starts; if it is blocked, a
     * snackbar explains instead of asking again; otherwise the runtime request is made.
     */
    public void pickPhoto() {

        if (Utils.isPermissionGranted(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d(TAG, "Native: Location permission Granted");
            pickPhotoPostPermission();
        } else if (Utils.isPermissionBlocked(this, this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Log.d(TAG, "Native: Location permission Blocked");
            ViewUtil.showSnakBarPermission(this, layoutPhoto, getString(R.string.storage_permission_blocked), MessageType.WHITE_NOTICE);
        } else {
            askPickPhotoPermission();
        }

    }

    /**
     * Assent checks again before asking. On a grant, the callback continues to the gallery picker;
     * on a denial it only logs.
     */
    public void askPickPhotoPermission() {

        if (!Assent.isPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Utils.setPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            Assent.requestPermissions(new AssentCallback() {
                @Override
                public void onPermissionResult(PermissionResultSet result) {
                    if (result.allPermissionsGranted()) {
                        Log.d(TAG, "Permission granted");
                        pickPhotoPostPermission();
                    } else {
                        Log.d(TAG, "Permission not granted");
                    }
                }
            }, 69, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            Log.d(TAG, "Permission already granted");
            pickPhotoPostPermission();
        }

    }

    /**
     * A new picker is made for each pick, and any exception is only printed, so the user stays on
     * the form.
     */
    public void pickPhotoPostPermission() {

        try {

            MixPanelLog.reportAction(this, LogAction.SELECT_PHOTO_PERMISSION_ACTION, "Select Photo permission got ");

            imagePicker = new ImagePicker(this);
            imagePicker.setImagePickerCallback(this);
            imagePicker.pickImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same three-way permission flow as pickPhoto, but for the camera.
     */
    public void takePhoto() {

        if (Utils.isPermissionGranted(this, this, Manifest.permission.CAMERA)) {
            Log.d(TAG, "Native: Camera permission Granted");
            takePhotoPostPermission();
        } else if (Utils.isPermissionBlocked(this, this, Manifest.permission.CAMERA)) {
            Log.d(TAG, "Native: Camera permission Blocked");
            ViewUtil.showSnakBarPermission(this, layoutPhoto, getString(R.string.camera_permission_blocked), MessageType.WHITE_NOTICE);
        } else {
            askTakePhotoPermission();
        }

    }

    public void askTakePhotoPermission() {

        if (!Assent.isPermissionGranted(Manifest.permission.CAMERA)) {
            Utils.setPermission(this, Manifest.permission.CAMERA);

            Assent.requestPermissions(new AssentCallback() {
                @Override
                public void onPermissionResult(PermissionResultSet result) {
                    if (result.allPermissionsGranted()) {
                        Log.d(TAG, "Permission granted");
                        takePhotoPostPermission();
                    } else {
                        Log.d(TAG, "Permission not granted");
                    }
                }
            }, 70, Manifest.permission.CAMERA);
        } else {
            Log.d(TAG, "Permission already granted");
            takePhotoPostPermission();
        }

    }

    /**
     * pickImage returns the file the camera will write to, and it must be kept in the field and
     * the ViewModel before the camera app returns.
     */
    public void takePhotoPostPermission() {

        try {

            MixPanelLog.reportAction(this, LogAction.TAKE_PHOTO_PERMISSION_ACTION, "Take Photo permission got ");

            cameraImagePicker = new CameraImagePicker(this);
            cameraImagePicker.setImagePickerCallback(this);
            this.cameraImageOutputPath = cameraImagePicker.pickImage();
            viewModel.cameraImageOutputPath = cameraImageOutputPath;
            Log.d(TAG, "Image will be saved here: " + viewModel.cameraImageOutputPath);
            Log.d(TAG, "Image will be saved here: " + cameraImageOutputPath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The checks run in a fixed order. First the friction value is validated when one is entered.
     * Next, a tap during the countdown only cancels the countdown. Then, a report already created
     * on the server only resumes its photo uploads, so a retry after a failed upload does not
     * create the report twice. Otherwise the report is sent.
     */
    @OnClick(R.id.cardSubmitReport)
    public void actionSubmitReport(View view) {

        if (viewModel.submitReport.isMeasurement() && mAwesomeValidation != null && fldMeasurement.length() > 0) {
            // Only the friction value is validated, and only when a value is entered.
            if (viewModel.submitReport.getSubLayer().getId() == 173) {
                if (!mAwesomeValidation.validate()) {
                    return;
                }
            }
        }

        if (viewModel.isCounter) {
            stopCounter();
            return;
        }

        if (viewModel.submitReport.isSubmitted()) {
            uploadPhotos();
            return;
        }


        MixPanelLog.reportAction(this, LogAction.REGULAR_SUBMIT_BUTTON, "Send report to server");
        callSubmitReport();
    }


    /**
     * Copies the form into the report just before sending. Each checkbox becomes "1" or "0". A
     * measurement that cannot be parsed becomes 0.0, while valueEntered only tracks whether any
     * text was typed. So "0.35" gives 0.35 and true, "abc" gives 0.0 and true, and empty text
     * gives 0.0 and false.
     */
    public void setValues() {
        viewModel.submitReport.setDescription(editTextDescription.getText().toString());

        for (int i = 0; i < viewModel.submitReport.getCheckboxFields().size(); i++) {

            CheckboxField checkboxField = viewModel.submitReport.getCheckboxFields().get(i);

            // Relies on updateOptional having attached a CheckBox to every field.
            if (checkboxField.getCheckBox().isChecked()) {
                checkboxField.setValue("1");
            } else {
                checkboxField.setValue("0");
            }

        } // end for loop


        if (viewModel.submitReport.isMeasurement() && viewModel.submitReport.getUnitInputField() != null) {
            double entered = 0.0;

            try {
                entered = Double.parseDouble(fldMeasurement.getText().toString());
            } catch (Exception e) {

            }

            viewModel.submitReport.getUnitInputField().setValue(entered);

            if (fldMeasurement.getText().toString().length() > 0) {
                viewModel.submitReport.getUnitInputField().setValueEntered(true);
            } else {
                viewModel.submitReport.getUnitInputField().setValueEntered(false);
            }
        }
    }

    /**
     * Used by both the manual button and the countdown end. The request reports back through
     * onReportCreated or onReportCreationFailed on this activity.
     */
    public void callSubmitReport() {
        setValues();
        hud =
                KProgressHUD.create(QuickReportDetailActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.sending_report))
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

        PostCreateReportRequest request = new PostCreateReportRequest(this, this, viewModel.submitReport);
        request.execute();
    }


    /**
     * The report is marked as submitted with its id before any photo upload, so any later submit
     * tap resumes uploads instead of creating it again. With no photos, the points from this
     * response go straight into the result.
     */
    @Override
    public void onReportCreated(int reportId, int points) {

        // The overlay is dismissed only while the activity is not finishing.
        if (!isFinishing()) {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }


        viewModel.submitReport.setSubmitted(true);
        viewModel.submitReport.setReportId(reportId);

        MixPanelLog.reportAction(this, LogAction.REPORT_SUBMITTED_ACTION, "Report has submitted");


        if (viewModel.submitReport.isSubmitted() && viewModel.submitReport.getPhotos().size() > 0) {
            uploadPhotos();
        } else {
            showSuccessMessage(reportId, points);
        }


    }

    /**
     * The submitted flag stays false, so the next tap sends the whole report again.
     */
    @Override
    public void onReportCreationFailed(ErrorResponse errorResponse) {


        MixPanelLog.reportAction(this, LogAction.REPORT_SUBMIT_ERROR_ACTION, "Report couldn't be uploaded");
        if (!isFinishing()) {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }

        showErrorMessage(errorResponse.getErrorMessage());
    }


    /**
     * Uploads photos one at a time. It starts the first photo whose isPhotoUploaded is false and
     * returns, and onPhotoUploaded calls this method again for the next one. Once no photo reports
     * as not uploaded, it finishes with the stored report id and points. With three photos, for
     * example, it runs four times: three uploads, then the finish.
     */
    public void uploadPhotos() {

        for (int i = 0; i < viewModel.submitReport.getPhotos().size(); i++) {
            Photo photo = viewModel.submitReport.getPhotos().get(i);
            Log.d(TAG, "Photo Path (" + i + "): " + photo.getImagePath());
            Log.d(TAG, "Photo Res- (" + i + "): " + photo.getResizedImagePath());
        }


        // lets check if we need to upload photo.

        for (int i = 0; i < viewModel.submitReport.getPhotos().size(); i++) {
            Photo photo = viewModel.submitReport.getPhotos().get(i);
            if (!photo.isPhotoUploaded()) {

                uploadPhoto(photo);
                return;
            }

        }

        showSuccessMessage(viewModel.submitReport.getReportId(), viewModel.submitReport.getPoints());
    }

    /**
     * Each photo gets its own overlay, dismissed by the matching upload callback.
     */
    public void uploadPhoto(Photo photo) {

        hud =
                KProgressHUD.create(QuickReportDetailActivity.this)
                        .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel(getString(R.string.sending_report))
                        .setCancellable(true)
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();


        PostAddPhotoRequest request = new PostAddPhotoRequest(this, this, viewModel.submitReport.getReportId(), photo);
        request.execute();

    }

    /**
     * Each upload response overwrites the report's points, so the value from the last upload is
     * what showSuccessMessage returns.
     */
    @Override
    public void onPhotoUploaded(Photo photo, int points) {

        if (!isFinishing()) {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }


        viewModel.submitReport.setPoints(points);

        uploadPhotos();
    }

    /**
     * The chain stops here, but the report stays marked as submitted, so the next submit tap
     * continues through uploadPhotos.
     */
    @Override
    public void onPhotoUploadFailed(ErrorResponse errorResponse) {

        if (!isFinishing()) {
            if (hud != null && hud.isShowing()) {
                hud.dismiss();
            }
        }

        showErrorMessage(errorResponse.getErrorMessage());
    }


    /**
     * Hands the report id and points back to the activity that started this one, then closes.
     */
    public void showSuccessMessage(int reportId, int points) {
        Intent intent = new Intent();
        intent.putExtra("reportId", reportId);
        intent.putExtra("points", points);
        setResult(RESULT_OK, intent);

        finish();
    }

    public void showErrorMessage(String message) {
        ViewUtil.showSnakBar(QuickReportDetailActivity.this, layoutPhoto, message, MessageType.ERROR);
    }


    /**
     * Shares request code 1000 with the automatic location prompt in onCreate, so both results go
     * through the same branch.
     */
    @OnClick(R.id.btnChangeLocation)
    public void actionChangeLocation(View view) {
        MixPanelLog.reportAction(this, LogAction.CHANGE_LOCATION_BUTTON, "Change location");
        Intent intent = new Intent(QuickReportDetailActivity.this, ChangeMapsActivity.class);
        intent.putExtra("submitReport", viewModel.submitReport);
        startActivityForResult(intent, 1000);
    }


    /**
     * Does nothing before the map is ready. Otherwise it moves the marker and camera, clears the
     * old address and looks up the new one.
     */
    public void updateMap() {

        if (marker != null) {
            marker.setPosition(new LatLng(viewModel.submitReport.getLat(), viewModel.submitReport.getLng()));
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(viewModel.submitReport.getLat(), viewModel.submitReport.getLng()), 15));


            txtAddress.setText("");
            updateAddress();
        }
    }


    /**
     * Only reports with a location get an address. The coordinates are wrapped in a Location so
     * AddressHandler can return the full address text.
     */
    public void updateAddress() {

        if (viewModel.submitReport.getIsLocation()) {
            Location location = new Location("");
            location.setLatitude(viewModel.submitReport.getLat());
            location.setLongitude(viewModel.submitReport.getLng());

            AddressHandler addressHandler = new AddressHandler(QuickReportDetailActivity.this);
            String address = addressHandler.getAddressElement(AddressHandler.AddressCodes.FULL_ADDRESS, location);

            txtAddress.setText(address);
        }
    }


    /**
     * Every touch anywhere on the screen is delivered normally and then cancels a running
     * countdown, so the user can stop auto-submit simply by interacting with the form.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);

        if (viewModel.isCounter) {
            stopCounter();
        }

        return false;
    }


    /**
     * Used for a user tap, any screen touch and the countdown's own end. Each of these also sets
     * isCounterStoppedByUser, so setupSubmitButton will not start the countdown again.
     */
    public void stopCounter() {
        counterView.stop();
        counterView.setVisibility(View.GONE);
        viewModel.isCounter = false;
        viewModel.isCounterStoppedByUser = true;

        txtSubmitButton.setVisibility(View.VISIBLE);
        txtPreCount.setVisibility(View.GONE);
        txtPostCount.setVisibility(View.GONE);

        txtSubmitButton.setText(getString(R.string.submit_report));
    }


    /**
     * Writes the bitmap as a JPEG at quality 90 to a new file. It returns the absolute path, or
     * null if the folder cannot be made or the write fails.
     */
    private String storeImage(Bitmap image) {
        File pictureFile = getOutputMediaFile();
        if (pictureFile == null) {
            Log.e(TAG,
                    "Error creating media file, check storage permissions: ");
            return null;
        }
        try {
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();

            Log.d(TAG, "Path: " + pictureFile.getAbsolutePath() + " size: " + image.getWidth() + "x" + image.getHeight() + " - " + byteSizeOf(image));

            return pictureFile.getAbsolutePath();

        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "Error accessing file: " + e.getMessage());
        }

        return null;
    }


    /**
     * Returns the bitmap's memory size in KiB, using the most exact call the API level offers. For
     * example, an 800x600 ARGB_8888 bitmap has 800*600*4 = 1,920,000 bytes, which is 1875.0 KiB.
     * It is only used for logging.
     */
    public static float byteSizeOf(Bitmap data) {
        final int byteCount;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            byteCount = data.getAllocationByteCount();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
            byteCount = data.getByteCount();
        else
            byteCount = data.getRowBytes() * data.getHeight();

        return byteCount / 1024f;
    }


    /**
     * Returns null only if the folder is missing and cannot be created. The file name comes from
     * the current time and a random UUID, so each resized image gets a file of its own.
     */
    private File getOutputMediaFile() {

        //make a new file directory inside the "sdcard" folder
        File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/"
                + getApplicationContext().getPackageName()
                + "/Files");

        //if this folder does not exist
        if (!mediaStorageDir.exists()) {
            //if you cannot make this folder return
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }


        //take the current timeStamp
        String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
        File mediaFile;
        //and make a media file:
        String mImageName = "android_" + timeStamp + "_" + UUID.randomUUID() + ".jpg";

        // Files land under the app's package folder in external storage, and the random UUID keeps
        // two saves within the same second from colliding.
        mediaFile = new File(mediaStorageDir.getPath() + File.separator + mImageName);

        return mediaFile;

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /**
     * Registers again with Assent, since a recreated activity is a new instance.
     */
    @Override
    public void onResume() {
        super.onResume();
        Assent.setActivity(this, this);
    }

    /**
     * Clears the Assent registration only when leaving for good, so a plain pause keeps pending
     * requests tied to this activity.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (isFinishing()) {
            Assent.setActivity(this, null);
        }
    }


    /**
     * Forwards the result to Assent, which then calls the AssentCallback given in
     * askPickPhotoPermission or askTakePhotoPermission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Assent.handleResult(permissions, grantResults);
    }

    /**
     * Only the first chosen image is added, using its original path; an empty list changes
     * nothing. The nanoTime pair only logs how long the redraw took.
     */
    @Override
    public void onImagesChosen(List<ChosenImage> list) {
        MixPanelLog.reportAction(this, LogAction.SELECT_PHOTO_PERMISSION_ACTION, "Photo added to view");


        Log.d(TAG, "Got Photo in onChoose");
        Photo photo;
        if (list.size() > 0) {

            photo = new Photo();
            photo.setImagePath(list.get(0).getOriginalPath());
            viewModel.submitReport.getPhotos().add(photo);

            long before = System.nanoTime();
            updatePhoto();
            long after = System.nanoTime();
            Log.d(TAG, "During: " + (after - before));
        }
    }

    /**
     * Picker errors are shown as a short toast, and the form stays unchanged.
     */
    @Override
    public void onError(String s) {
        Toast.makeText(this, s, Toast.LENGTH_SHORT).show();
    }

    public QuickReportDetailViewModel viewModel() {
        return viewModel;
    }


    /**
     * Saves the camera output path before the superclass, so it survives if the process is killed
     * while the camera app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("cameraImageOutputPath", cameraImageOutputPath);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the path before the superclass restores views, ready for onActivityResult to
     * reinitialize the camera picker.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("cameraImageOutputPath")) {
                this.cameraImageOutputPath = savedInstanceState.getString("cameraImageOutputPath");
            }
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
}
