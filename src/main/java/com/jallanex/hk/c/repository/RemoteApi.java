/*
 * Sends the app's brand search, search and filtered listing requests through the shared Volley
 * request queue of MyApplication and turns the replies into callback results. Each method builds a
 * URL or form parameters from the consumer's stored user details, supplies headers from
 * AppUtils.getAuthHeadersWithDevice, and queues a StringRequest. Each reply body is decrypted with
 * RequestEncryptor and parsed as JSON, and its status field chooses between onSuccess and onError
 * with the server's message. Transport and HTTP failures always reach onError with one fixed
 * message, whatever the server sent.
 */
package com.jallanex.hk.c.repository;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.model.Deal;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteApi {
    /**
     * One preferences object per RemoteApi instance; URL and parameter values are read from it
     * when a method is called, while headers are read later, when Volley asks for them.
     */
    private final AppPreferences prefs;

    public RemoteApi(Context context) {
        this.prefs = new AppPreferences(context);
    }


    /**
     * Search Brands Api
     * **/
    public void searchBrands(String query, final ArrayProvider callback) {
        // The search query is URL encoded. The other values are concatenated as they are.
        String url = AppConstants.BRAND_SEARCH_URL +
                "?consumer_id=" + prefs.getUserDetails().get("branch_id") +
                "&device_type=" + "Android" + "&interests=" + "aslkjsala" +
                "&search_query=" + Uri.encode(query);

        // No retry policy is set on this request, so Volley's defaults apply, unlike the two
        // filtered calls below.
        StringRequest jsonRequest =
                new StringRequest(  Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Decrypt response
                                    String decryptedResponse = RequestEncryptor.decrypt(response);
                                    // The decrypted text must be a JSON object holding both status
                                    // and message; if either is missing, getInt or getString
                                    // throws JSONException, which is caught below and its text
                                    // passed to onError.
                                    JSONObject object = new JSONObject(decryptedResponse);
                                    int status = object.getInt("status");
                                    String message = object.getString("message");
                                    // Only status 1 counts as success; any other value hands the
                                    // server's message to onError.
                                    if (status == 1) {


                                        List<Hkb_account> list = new ArrayList<>();
                                        // Every entry in data must have a brand_name; one missing
                                        // field throws JSONException, and the whole reply is
                                        // reported as an error with no partial list delivered.
                                        JSONArray jsonArray = object.getJSONArray("data");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            // Only the title is filled in, so every other account
                                            // field keeps the value a new Hkb_account starts with.
                                            Hkb_account hkb_account = new Hkb_account();

                                            hkb_account.setTitle(jsonArray.getJSONObject(i).getString("brand_name"));

                                            list.add(hkb_account);
                                        }
                                        // An empty data array still calls onSuccess, with an empty
                                        // list.
                                        callback.onSuccess(list);

                                    } else {
                                        callback.onError(message);
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // This fixed message is sent for every Volley failure, timeouts
                                // and server errors alike, before the body is examined.
                                callback.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                                NetworkResponse response = error.networkResponse;
                                // The body is read only for ServerError failures that carry a
                                // network response; errors without a response skip straight past.
                                if (error instanceof ServerError && response != null) {
                                    try {
                                        // HttpHeaderParser.parseCharset takes the charset from the
                                        // Content-Type header and falls back to Volley's default
                                        // when the header names none.
                                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                        // Now you can use any deserializer to make sense of data
                                        JSONObject obj = new JSONObject(res);
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string

                                        e1.printStackTrace();
                                    } catch (JSONException e2) {
                                        // returned data is not JSONObject?
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }) {

                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        // Volley calls getHeaders when it performs the request, so the headers
                        // reflect the preferences at send time.
                        return AppUtils.getAuthHeadersWithDevice(prefs);
                    }
                };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonRequest);

    }


    /**
     * fetch search results from server
     * **/
    public void fetchSearchResults(final String search_query, int offset, final ArrayProvider callback) {
        // Unlike the GET calls, this request is a POST and carries its values as form parameters,
        // not in the URL.
        String url = AppConstants.SEARCH_URL;
        // Declared final so the anonymous request's getParams can read it after this method
        // returns.
        final HashMap<String, String> params = new HashMap<>();
        params.put("consumer_id", prefs.getUserDetails().get("branch_id"));
        params.put("consumer_name", prefs.getUserDetails().get("name"));
        params.put("device_type", "Android");
        params.put("search_query", search_query);
        // The offset is sent as a decimal string, for example offset 20 becomes "20".
        params.put("offset", String.valueOf(offset));

        StringRequest jsonRequest =
                new StringRequest(  Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Decrypt response
                                    String decryptedResponse = RequestEncryptor.decrypt(response);
                                    JSONObject object = new JSONObject(decryptedResponse);
                                    int status = object.getInt("status");
                                    String message = object.getString("message");
                                    if (status == 1) {
                                        // The whole decrypted JSON object goes to the callback,
                                        // not a parsed list, so the caller extracts data itself.
                                        callback.onSuccess(object);
                                    } else {
                                        callback.onError(message);
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                                NetworkResponse response = error.networkResponse;
                                if (error instanceof ServerError && response != null) {
                                    try {
                                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                        // Now you can use any deserializer to make sense of data
                                        JSONObject obj = new JSONObject(res);
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string

                                        e1.printStackTrace();
                                    } catch (JSONException e2) {
                                        // returned data is not JSONObject?
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }) {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return AppUtils.getAuthHeadersWithDevice(prefs);
                    }


                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Volley calls getParams when it encodes the POST body, so the map
                        // returned by RequestEncryptor.encryptParams is what the server receives,
                        // not the plain params.
                        return RequestEncryptor.encryptParams(params);
                    }
                };
        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(jsonRequest);

    }


    /**
     * Fetch filtered products from server
     * **/
    public void fetchFilteredProducts(int offset, String discount, String price_range, String brand_name, String sort, final ArrayProvider callback) {
        // Filter values are URL encoded; the stored interests are appended unencoded. A
        // null filter is sent as the text "null".
        String url = AppConstants.FILTERED_PRODUCTS_URL +
                "?consumer_id=" + prefs.getUserDetails().get("branch_id") +
                "&device_type=" + "Android" + "&interests=" + prefs.getUserInterest() +
                "&offset=" + offset + "&discount=" + Uri.encode(discount) + "&price_range=" + Uri.encode(price_range) +
                "&brand_name=" + Uri.encode(brand_name) + "&sort=" + Uri.encode(sort);

        // Same flow as fetchFilteredDeals, differing in the URL constant and in the error handler
        // below.
        StringRequest request =
                new StringRequest(  Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Decrypt response
                                    String decryptedResponse = RequestEncryptor.decrypt(response);
                                    JSONObject object = new JSONObject(decryptedResponse);
                                    int status = object.getInt("status");
                                    String message = object.getString("message");

                                    if (status == 1) {
                                        // A new Gson instance is built for each successful reply.
                                        Gson gson = new Gson();

                                        // getString turns the data value into JSON text, which
                                        // Gson then maps to a Deal array; Arrays.asList wraps that
                                        // array in a fixed-size list, so callers cannot add or
                                        // remove deals.
                                        List<Deal> deals = Arrays.asList(gson.fromJson(object.getString("data"), Deal[].class));

                                        callback.onSuccess(deals);
                                    } else {
                                        callback.onError(message);
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                                NetworkResponse response = error.networkResponse;

                                // Unlike the other error handlers, this one has no ServerError or
                                // null check; when networkResponse is null, reading response.data
                                // throws a NullPointerException, which the generic catch prints.
                                try {
                                    String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                    // Now you can use any deserializer to make sense of data
                                    JSONObject obj = new JSONObject(res);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }) {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return AppUtils.getAuthHeadersWithDevice(prefs);
                    }
                };

        // DefaultRetryPolicy takes timeout in milliseconds, retry count and backoff multiplier:
        // the first attempt waits 30000 ms, and the single retry waits 30000 + 30000 × 1 = 60000
        // ms, so a failure can take about 90 seconds to reach onErrorResponse.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetch filtered deals from server
     * **/
    public void fetchFilteredDeals(int offset, String discount, String price_range, String brand_name, String sort, final ArrayProvider callback) {
        // As in fetchFilteredProducts, each filter value is URL encoded, so a null filter is sent
        // as the text "null" and stored interests are appended unencoded.
        String url = AppConstants.FILTERED_DEALS_URL +
                "?consumer_id=" + prefs.getUserDetails().get("branch_id") +
                "&device_type=" + "Android" + "&interests=" + prefs.getUserInterest() +
                "&offset=" + offset + "&discount=" + Uri.encode(discount) + "&price_range=" + Uri.encode(price_range) +
                "&brand_name=" + Uri.encode(brand_name) + "&sort=" + Uri.encode(sort);

        StringRequest request =
                new StringRequest(  Request.Method.GET,
                        url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    // Decrypt response
                                    String decryptedResponse = RequestEncryptor.decrypt(response);
                                    JSONObject object = new JSONObject(decryptedResponse);
                                    int status = object.getInt("status");
                                    String message = object.getString("message");

                                    if (status == 1) {
                                        Gson gson = new Gson();

                                        // The reply is mapped to Deal objects exactly as for
                                        // products, giving the caller a fixed-size list.
                                        List<Deal> deals = Arrays.asList(gson.fromJson(object.getString("data"), Deal[].class));

                                        callback.onSuccess(deals);
                                    } else {
                                        callback.onError(message);
                                    }
                                } catch (JSONException e) {
                                    callback.onError(e.getMessage());
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                callback.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                                NetworkResponse response = error.networkResponse;
                                // Here the server body is read only for ServerError with a
                                // response, so a timeout with no response skips this block.
                                if (error instanceof ServerError && response != null) {
                                    try {
                                        String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                        // Now you can use any deserializer to make sense of data
                                        JSONObject obj = new JSONObject(res);
                                    } catch (UnsupportedEncodingException e1) {
                                        // Couldn't properly decode data to string

                                        e1.printStackTrace();
                                    } catch (JSONException e2) {
                                        // returned data is not JSONObject?
                                        e2.printStackTrace();
                                    }
                                }
                            }
                        }) {
                    /**
                     * Passing some request headers
                     */
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        return AppUtils.getAuthHeadersWithDevice(prefs);
                    }
                };

        // Same 30-second timeout with one retry as fetchFilteredProducts, about 90 seconds at
        // worst before the error callback runs.
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                1,
                1));

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request);
    }
}
