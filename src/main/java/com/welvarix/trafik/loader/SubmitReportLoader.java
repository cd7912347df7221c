/*
 * Sends a filled-in report to the server. When the server accepts it and an image is attached, the
 * image is uploaded as a second request tied to the new report id. The SubmitReport given to the
 * constructor is the one object both requests share. The first listener writes the submitted flag
 * and report id into it, the photo listener writes the upload flag, and every path ends by
 * delivering that same object. Nothing starts until forceLoad calls submitRequest, and uploadPhoto
 * is reached only from its success listener.
 */
package com.welvarix.trafik.loader;

import android.content.Context;
import android.support.v4.content.Loader;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.UserController;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.MultipartRequest;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.CheckboxField;
import com.welvarix.trafik.model.SubmitReport;
import com.welvarix.trafik.model.User;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class SubmitReportLoader extends Loader<SubmitReport> {

    Context context;
    RequestQueue requestQueue;
    /**
     * Changed in place by the listeners and delivered as the result, so the caller's own object
     * carries the outcome.
     */
    private SubmitReport submitReport;
    public static String TAG = "SubmitReportLoader";

    public SubmitReportLoader(Context context, SubmitReport submitReport) {

        super(context);

        this.context = context;
        this.submitReport = submitReport;

        // The same app-wide queue is used for both the report request and the photo request.
        requestQueue = App.getInstance().getRequestQueue();

        Log.e(TAG, "In VolleyLoader");

    }

    @Override
    protected void onStartLoading() {

        Log.e(TAG, "In onStartLoading");

    }

    @Override
    public void forceLoad() {

        submitRequest();

    }

    @Override
    protected void onStopLoading() {

        Log.e(TAG, "In onStopLoading");

        requestQueue.cancelAll(this);

    }

    @Override
    protected void onReset() {

        Log.e(TAG, "In onReset");

    }

    @Override
    public void deliverResult(SubmitReport data) {

        Log.e(TAG, "In deliverResult");

        super.deliverResult(data);

    }

    /**
     * Starts the chain: the report POST, then the photo POST only when the report is accepted with
     * an image. Each forceLoad sends a new chain.
     */
    public void submitRequest() {

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.e(TAG, "Success Response: " + response.toString());

                JSONParser jsonParser = new JSONParser();
                ReportController reportController = new ReportController();

                ServiceResponse serviceResponse = new ServiceResponse();
                // The parser returns a ReportController holding the server's verdict and the new
                // report id. The ServiceResponse passed in is not read afterward.
                reportController = jsonParser.submitReport(response.toString(), serviceResponse);

                submitReport.setSubmitted(reportController.isReportSubmitted());
                submitReport.setReportId(reportController.getReportId());

                // Both conditions are needed. Without an accepted submit there is no report id to
                // attach the photo to, and with no image path the result can be delivered now. For
                // example, submitted true with a path set goes to uploadPhoto and delivers later,
                // while submitted false delivers at once.
                if (submitReport.isSubmitted() && submitReport.getImagePath() != null) {

                    uploadPhoto();

                } else {

                    deliverResult(submitReport);

                }

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Any error, an HTTP one or one without a response such as a timeout, delivers the
                // report with the state it already had.
                if (error.networkResponse != null) {
                    Log.e(TAG, "Error Response code: " + error.networkResponse.statusCode);

                    try {

                        // Decodes the error body as UTF-8 so the server's message shows in the
                        // log. The catch only covers the charset name being rejected.
                        String utf8String = new String(error.networkResponse.data, "utf-8");
                        Log.e(TAG, "Error Response code: " + utf8String);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                deliverResult(submitReport);

            }
        };

        UserController userController = new UserController();
        // The stored user is read once here and captured by getParams below, which runs later,
        // when Volley builds the body.
        User user = userController.getUser(context);

        String postUrl = Variable.SERVER_URL + Variable.POST_REPORT_METHOD;

        StringRequest volleyReq = new StringRequest(Request.Method.POST, postUrl, successListener, errorListener) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<String, String>();

                params.put("api_key", user.getApikey());
                params.put("platform", Variable.PLATFORM);
                params.put("application_version", new Utils().getVersionName(context));
                // The layer id, field group id and coordinates are read from the report when the
                // body is built, so changes made to the report before sending are included.
                params.put("layer_id", String.valueOf(submitReport.getLayer().getId()));
                params.put("field_group_id", String.valueOf(submitReport.getSubLayer().getId()));
                params.put("latitude", String.valueOf(submitReport.getLocation().latitude));
                params.put("longitude", String.valueOf(submitReport.getLocation().longitude));

                // An empty description adds no description key at all, rather than sending an
                // empty value.
                if (submitReport.getDescription().length() > 0) {

                    params.put("description", submitReport.getDescription());

                }

                // The array index is the field's position in the list, not a running count. A
                // field without a checkbox therefore leaves a gap: checkboxes at positions 0 and 2
                // send field_id[0] and field_id[2] with no [1].
                for (int i = 0; i < submitReport.getCheckboxFields().size(); i++) {

                    CheckboxField checkboxField = submitReport.getCheckboxFields().get(i);

                    if (checkboxField.getCheckBox() != null) {

                        params.put("field_id[" + i + "]", String.valueOf(checkboxField.getId()));
                        params.put("field_name[" + i + "]", String.valueOf(checkboxField.getName()));

                        // Every field that is sent carries a value, 1 when ticked and 0 when not,
                        // so unticked boxes are still reported.
                        if (checkboxField.getCheckBox().isChecked()) {

                            params.put("field_value[" + i + "]", "1");

                        } else {

                            params.put("field_value[" + i + "]", "0");

                        }

                    }

                }
                // Only the parameter names are logged so the api key stays out of the log
                Log.e(TAG, "Params: " + params.keySet());

                return params;

            }

        };

        requestQueue.add(volleyReq);

    }

    /**
     * Posts the image at the report's image path as a multipart request. It sends the same api
     * key, platform and version name, plus the report id from the first response. On success it
     * sets only the photoUploaded flag before delivering.
     */
    public void uploadPhoto() {

        HashMap<String, String> params = new HashMap<String, String>();

        UserController userController = new UserController();
        User user = userController.getUser(context);

        String postUrl = Variable.SERVER_URL + Variable.POST_PHOTO_METHOD;

        params.put("api_key", user.getApikey());
        params.put("platform", Variable.PLATFORM);
        params.put("application_version", new Utils().getVersionName(context));
        // The id set from the submit response links this photo to the report just created.
        params.put("report_id", String.valueOf(submitReport.getReportId()));

        MultipartRequest volleyReq = new MultipartRequest(postUrl, params, submitReport.getImagePath(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e(TAG, "Success Response: " + response.toString());

                        JSONParser jsonParser = new JSONParser();
                        ReportController reportController = new ReportController();

                        ServiceResponse serviceResponse = new ServiceResponse();
                        reportController = jsonParser.uploadPhoto(response.toString(), serviceResponse);

                        // Delivered only after the upload answers, so the listener sees the submit
                        // and upload results together in one call.
                        submitReport.setPhotoUploaded(reportController.isPhotoUploaded());

                        deliverResult(submitReport);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // As with the report request, every error delivers, with or without an HTTP
                // response. The submitted flag and report id from the first request are kept.
                if (error.networkResponse != null) {
                    Log.e(TAG, "Error Response code: " + error.networkResponse.statusCode);

                    try {

                        String utf8String = new String(error.networkResponse.data, "utf-8");
                        Log.e(TAG, "Error Response code: " + utf8String);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                }

                deliverResult(submitReport);

                if (error instanceof NetworkError) {

                } else if (error instanceof ServerError) {

                } else if (error instanceof AuthFailureError) {

                } else if (error instanceof ParseError) {

                } else if (error instanceof NoConnectionError) {

                } else if (error instanceof TimeoutError) {

                }

            }

        });
        // Added to the same queue as the report request, which at this point has already
        // completed.
        requestQueue.add(volleyReq);

    }

}
