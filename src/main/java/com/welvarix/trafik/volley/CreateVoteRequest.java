/*
 * Registers a vote on a report with the server and returns the new vote count through a callback.
 * execute adds the API key, the version name, the vote's report id and the name of its vote type
 * to the vote method URL, then queues a GET StringRequest. JSONParser.getVoteCount reads the count
 * from the response. The value -999 and any Volley error both call voteCreateFailed, which
 * receives the report id so the caller can match the failure to its report.
 */
package com.welvarix.trafik.volley;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.welvarix.trafik.App;
import com.welvarix.trafik.misc.JSONParser;
import com.welvarix.trafik.misc.Utils;
import com.welvarix.trafik.misc.Variable;
import com.welvarix.trafik.model.User;
import com.welvarix.trafik.model.Vote;

public class CreateVoteRequest {
    public static String TAG = CreateVoteRequest.class.getSimpleName();
    private Context context;
    VolleyCallback volleyCallback;
    User user;
    Vote vote;

    public interface VolleyCallback {
        void voteCreated(int voteCount, int reportId);
        void voteCreateFailed(int reportId);
    }

    public CreateVoteRequest(Context context, VolleyCallback volleyCallback, User user, Vote vote) {
        this.context = context;
        this.volleyCallback = volleyCallback;
        this.user = user;
        this.vote = vote;
    }

    public void execute() {
        Response.Listener listener  = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "" + response);
                JSONParser jsonParser = new JSONParser();
                int voteCount = jsonParser.getVoteCount(response.toString());
                // Only -999 counts as failure. Every other value, including 0 and negative
                // numbers, is passed on as the report's vote count.
                if(voteCount != -999) {
                    volleyCallback.voteCreated(voteCount, vote.getReportId());
                }else {
                    volleyCallback.voteCreateFailed(vote.getReportId());
                }

            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(error.networkResponse != null){
                    Log.d(TAG, "Error: " + new String(error.networkResponse.data));
                }
                // The report id is read from the vote at callback time, so the vote object must
                // still be set when the response or error arrives.
                volleyCallback.voteCreateFailed(vote.getReportId());
            }
        };
        String requestUrl = Variable.SERVER_URL + Variable.CREATE_VOTE_METHOD;
        // name() sends the enum constant's exact identifier, so renaming a VoteType constant
        // changes the value the server receives.
        requestUrl += "?api_key=" + user.getApikey() +
                "&platform=Android" +
                "&application_version=" + new Utils().getVersionName(context) +
                "&report_id=" + vote.getReportId() +
                "&vote_type=" + vote.getVoteType().name();


        StringRequest stringRequest = new StringRequest(Request.Method.GET,requestUrl , listener, errorListener) {};
        App.getInstance().getRequestQueue().add(stringRequest);

    }

}
