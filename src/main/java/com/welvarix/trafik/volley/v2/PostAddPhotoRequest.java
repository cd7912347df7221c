/*
 * Builds a multipart upload of one report photo, queues it on the app-wide Volley queue and
 * reports the result through VolleyCallback. execute gets the upload URL, the form fields and the
 * session headers from a new NetworkController, and it chooses the file path itself. It then wires
 * a success listener that parses the body for the points awarded, and an error listener that turns
 * any failure into an ErrorResponse. The Photo given to the constructor is shared with both
 * listeners and is changed in place on success.
 */
package com.welvarix.trafik.volley.v2;

import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.welvarix.trafik.App;
import com.welvarix.trafik.controller.ReportController;
import com.welvarix.trafik.controller.v2.NetworkController;
import com.welvarix.trafik.misc.ErrorCodes;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.MultipartRequest;
import com.welvarix.trafik.misc.ServiceResponse;
import com.welvarix.trafik.model.ErrorResponse;
import com.welvarix.trafik.model.Photo;

import java.util.HashMap;

/**
 * Uploads a photo for a report, preferring the resized image when one exists.
 */

public class PostAddPhotoRequest {

    public static String TAG = PostAddPhotoRequest.class.getSimpleName();

    /**
     * One of these runs per upload. A timeout or lost connection reaches onPhotoUploadFailed with
     * the "server not reachable" code and message.
     */
    public interface VolleyCallback {
        void onPhotoUploaded(Photo photo, int points);

        void onPhotoUploadFailed(ErrorResponse errorResponse);
    }

    private Context context;
    private VolleyCallback volleyCallback;
    int reportId;
    private Photo photo;

    public PostAddPhotoRequest(Context context, VolleyCallback volleyCallback, int reportId, Photo photo) {
        this.context = context;
        this.volleyCallback = volleyCallback;

        this.photo = photo;
        this.reportId = reportId;
    }

    public void execute() {
        final NetworkController networkController = new NetworkController();

        final String url = networkController.getPostAddPhotoUrl();
        // The form fields are built from reportId and photo, while the file to send is chosen
        // separately below.
        HashMap<String, String> params = networkController.getAddPhotoParams(context, reportId, photo);


        // Starts from the original image and switches only when the resized path is non-null, so
        // an empty resized path still replaces the original.
        String path = photo.getImagePath();
        Log.d(TAG, "Original Path: " + path);
        if (photo.getResizedImagePath() != null) {
            path = photo.getResizedImagePath();
            Log.d(TAG, "Resized Path: " + path);
        }

        Response.Listener<String> successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "Success Response: " + response);

                // parse success output
                JSONParser parser = new JSONParser();
                ReportController reportController = new ReportController();
                ServiceResponse serviceResponse = new ServiceResponse();
                // uploadPhoto turns the body text into a ReportController whose points go to the
                // callback. The ServiceResponse it fills is not read again here.
                reportController = parser.uploadPhoto(response.toString(), serviceResponse);

                // The flag is set on the caller's Photo before onPhotoUploaded runs, so the
                // callback already sees it as uploaded.
                photo.setPhotoUploaded(true);

                volleyCallback.onPhotoUploaded(photo, reportController.getPoints());
            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "Error :/: ");
                // The body is parsed only when both the response and its data are present, and new
                // String decodes it with the platform default charset.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    Log.e(TAG, "Error Response: " + new String(error.networkResponse.data));

                    ErrorResponse errorResponse;
                    JSONParser parser = new JSONParser();
                    errorResponse = parser.getErrorResponse((new String(error.networkResponse.data)));

                    volleyCallback.onPhotoUploadFailed(errorResponse);
                } else {
                    ErrorResponse errorResponse = new ErrorResponse();
                    errorResponse.setErrorCode(ErrorCodes.INTERNAL_ERROR_CODE_SERVER_NOT_REACHABLE);
                    // The message text is looked up from the code through ErrorCodes, using the
                    // Context given to the constructor.
                    errorResponse.setErrorMessage(ErrorCodes.getErrorCodeTranslation(errorResponse.getErrorCode(), context));
                    volleyCallback.onPhotoUploadFailed(errorResponse);
                }
            }
        };


        // The anonymous subclass supplies the session headers at send time, from the same
        // NetworkController that built the URL and the fields.
        MultipartRequest multipartRequest = new MultipartRequest(url, params, path, successListener, errorListener) {
            @Override
            public HashMap<String, String> getHeaders() {
                return networkController.getSessionHeader(context);
            }
        };

        // Queued through App.addRequestQueueWithPolicy, not added straight to getRequestQueue() as
        // the other requests in this package are.
        App.getInstance().addRequestQueueWithPolicy(multipartRequest);
    }


}
