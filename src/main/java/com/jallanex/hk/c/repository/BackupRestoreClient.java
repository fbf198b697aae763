/*
 * Fetches backup data from the server for the signed-in branch over Volley. Both methods send a
 * GET with the stored branch_id as consumerId, take auth and device headers from AppPreferences,
 * and queue the request on the application's request queue. Each response is decrypted with
 * RequestEncryptor and read as JSON with status, message and data. The data string is then mapped
 * by Gson to RecordCountResponse or WorkflowResponse. Results and errors reach the caller only
 * through the ArrayProvider callback.
 */
package com.jallanex.hk.c.repository;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.i.workflow.RecordCountResponse;
import com.jallanex.hk.c.i.workflow.WorkflowResponse;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BackupRestoreClient {
    /**
     * Read on every request, for the branch id and the auth headers.
     */
    private final AppPreferences settings;

    public BackupRestoreClient(Context context) {
        settings = new AppPreferences(context);
    }

    // Requests restore data for the current branch
    public void restoreBackup(final ArrayProvider callback) {
        String RESTORE_URL = AppConstants.RESTORE_URL +
                "?consumerId=" + settings.getUserDetails().get("branch_id") +
                "&deviceType=Android";

        Request<String> req = new StringRequest(Request.Method.GET, RESTORE_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String decryptedResponse = RequestEncryptor.decrypt(response);
                            JSONObject jObj = new JSONObject(decryptedResponse);
                            // Status 1 means success; any other value sends the server's message
                            // to onError. A body that is not JSON, or lacks status, message or
                            // data, sends the JSON exception message to onError.
                            int status = jObj.getInt("status");
                            String message = jObj.getString("message");
                            if (status == 1) {
                                // data is read as a string and mapped by Gson onto
                                // RecordCountResponse.
                                RecordCountResponse responseData = new Gson().fromJson(jObj.getString("data"), RecordCountResponse.class);
                                Log.d("restorebackup", responseData.getTotalRecordsCount().toString());
                                callback.onSuccess(responseData);
                            } else {
                                callback.onError(message);
                            }
                        } catch (JSONException e) {
                            callback.onError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The caller always gets this fixed text; the server's error body never reaches
                // it.
                String my_message = "Sorry, we're unable to process your request. Please check your connection try again shortly.";
                callback.onError(my_message);

                // networkResponse is null when no response arrived, such as on a timeout. The
                // exception this causes is caught and printed below.
                NetworkResponse networkResponse = volleyError.networkResponse;
                try {
                    // Parses the error body; the result is not used
                    String errorData = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                    new JSONObject(errorData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getAuthHeadersWithDevice(settings);
            }
        };

        // The first attempt times out after 30000 ms and one retry is allowed. With backoff
        // multiplier 1, Volley adds timeout × 1 on retry, so the retry waits up to 60000 ms and an
        // unreachable server fails after about 90 s.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        MyApplication.getInstance().addToRequestQueue(req);
    }

    // Requests data for the given workflow and count
    public void fetchWorkflowBackups(String workflow, int count, final ArrayProvider callback) {
        // Same request shape as restoreBackup, with the workflow name and count added as query
        // parameters.
        String URL = AppConstants.WORKFLOW_BACKUP_URL +
                "?consumerId=" + settings.getUserDetails().get("branch_id") +
                "&deviceType=Android&workflow=" + workflow + "&count=" + count;

        Request<String> req = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            String decryptedResponse = RequestEncryptor.decrypt(response);
                            JSONObject jObj = new JSONObject(decryptedResponse);
                            int status = jObj.getInt("status");
                            String message = jObj.getString("message");
                            if (status == 1) {
                                // On success the data string is mapped onto WorkflowResponse and
                                // passed to onSuccess.
                                WorkflowResponse responseData = new Gson().fromJson(jObj.getString("data"), WorkflowResponse.class);
                                Log.d("restorebackup", responseData.getWorkflow());
                                callback.onSuccess(responseData);
                            } else {
                                callback.onError(message);
                            }
                        } catch (JSONException e) {
                            callback.onError(e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same fixed error text as restoreBackup, for the same reason.
                String my_message = "Sorry, we're unable to process your request. Please check your connection try again shortly.";
                callback.onError(my_message);

                NetworkResponse networkResponse = volleyError.networkResponse;
                try {
                    String errorData = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                    new JSONObject(errorData);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getAuthHeadersWithDevice(settings);
            }
        };

        req.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        MyApplication.getInstance().addToRequestQueue(req);
    }
}
