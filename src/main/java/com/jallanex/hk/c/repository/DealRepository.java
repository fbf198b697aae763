/*
 * Sends the app's deal, offer, flyer and consumer-profile requests through the shared Volley queue
 * and reports results to callbacks. Each request takes the consumer id from the "branch_id" entry
 * of the stored user details and takes its headers from AppUtils.getAuthHeadersWithDevice. GET
 * requests carry their arguments in the URL; the POST requests build a parameter map that
 * getParams encrypts when Volley sends the body. Every response is decrypted by RequestEncryptor
 * and parsed as JSON; a "status" of 1 means success, and any other status hands "message" to
 * onError. The submitDealCase and sendOfferAction methods report to a per-call callback; all other
 * request methods report to the listener given at construction.
 */
package com.jallanex.hk.c.repository;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.FlyerSummary;
import com.jallanex.hk.c.model.OfferDetail;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DealRepository {

    /**
     * Receives the results of every fetch, search and load method; when several run at once it
     * gets each result separately and must tell them apart by payload.
     */
    private ArrayProvider listener;
    /**
     * Source of the stored user details read for the consumer id and of the values passed to the
     * header builder.
     */
    private final AppPreferences sessionHelper;

    /**
     * Builds its own AppPreferences from the context rather than taking one in, so every instance
     * reads the same stored session.
     */
    public DealRepository(Context context, ArrayProvider listener) {
        this.listener = listener;
        this.sessionHelper = new AppPreferences(context);
    }


    /**
     * Posts a deal case; on success the callback gets an empty string, so callers learn only that
     * the server accepted it.
     */
    public void submitDealCase(String dealId, String hkCase, ArrayProvider callback) {
        String url = AppConstants.DEAL_CASE_URL;

        // Declared final because the anonymous getParams below captures it; the map is read when
        // Volley builds the body, not when this method returns.
        final Map<String, String> params = new HashMap<>();
        // The consumer id comes from the "branch_id" entry of the stored user details.
        params.put("consumer_id", sessionHelper.getUserDetails().get("branch_id"));
        params.put("device_type", "Android");
        params.put("case", hkCase);
        params.put("deal_id", dealId);

        // The request is POST, so the parameters travel in the encrypted body rather than in the
        // URL.
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    // The decrypted text must be a JSON object with an int "status" and a string
                    // "message", or parsing falls through to the catch below.
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    // Only status 1 counts as success; 0, 2 or any other value sends the server's
                    // message to onError.
                    if(status == 1) {
                        callback.onSuccess("");
                    } else {
                        callback.onError(msg);
                    }
                } catch(JSONException je) {
                    // Reached when the decrypted text is not JSON or lacks "status" or "message";
                    // the caller gets the parser's own message text.
                    callback.onError(je.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                // Every Volley failure, whether timeout, lost connection or error status, reaches
                // the caller as this same fixed text.
                callback.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                // The callback has already been told of the failure before this runs, so nothing
                // in this block changes what the caller sees.
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                // Volley asks for headers as the request is sent, so they reflect the session
                // values at that moment rather than when the request was built.
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }

            /** Passing the encrypted request params */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Encrypt all params
                return RequestEncryptor.encryptParams(params);
            }
        };
        // Queues the request and returns at once; the result arrives later through the listeners
        // above.
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Fetches consumer details with a GET, passing the consumer id and device type in the query
     * string.
     */
    public void fetchConsumerInfo () {
        // The consumer id is concatenated into the query string without Uri.encode.
        String url = AppConstants.CONSUMER_INFO_URL + "?consumer_id="+sessionHelper.getUserDetails().get("branch_id")+"&device_type=Android";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // Hands over the whole decrypted object, status and message included, so
                        // the listener picks out the fields it needs.
                        listener.onSuccess(serverObj);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Uses the same request shape as fetchConsumerInfo against the profile endpoint, and the
     * listener again gets the whole response object.
     */
    public void fetchProfile () {
        String url = AppConstants.PROFILE_URL + "?consumer_id="+sessionHelper.getUserDetails().get("branch_id")+"&device_type=Android";
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {


                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // Passes the full object on status 1; the listener cannot tell this
                        // payload from a consumer-info one by type alone.
                        listener.onSuccess(serverObj);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }


            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Parameters go to query keys not named after them: searchvalue to search_query, hkcateg to
     * category and expirytype to expiry. offset is appended as its decimal text.
     */
    public void searchOffers(String priceRange, String retailerName, String hkcateg, String expirytype, String sortOrder, String searchvalue, int offset) {
        // Only the search text, category and retailer name pass through Uri.encode; price range,
        // sort and expiry are appended as given. With searchvalue "red shoes" and offset 20 the
        // URL carries search_query=red%20shoes and offset=20.
        String url = AppConstants.SEARCH_OFFERS_URL + "?consumer_id="+sessionHelper.getUserDetails().get("branch_id")+"&device_type=Android&price_range="+priceRange+"&sort="+sortOrder+"&search_query="+Uri.encode(searchvalue)+"&category="+Uri.encode(hkcateg)+"&offset=" + offset + "&retailer_name=" +Uri.encode(retailerName)+ "&expiry=" +expirytype;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // "data" is read as a string holding a JSON array and mapped by Gson to
                        // OfferDetail records; Arrays.asList yields a fixed-size list, so the
                        // listener cannot add to or remove from it.
                        List<OfferDetail> offers = Arrays.asList(new Gson().fromJson(serverObj.getString("data"), OfferDetail[].class));
                        listener.onSuccess(offers);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The listener receives this fixed text for any transport or server failure, the
                // same text the other methods use.
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;

                if (error instanceof ServerError && response != null) {

                    try {

                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {

                        e1.printStackTrace();
                    } catch (JSONException e2) {

                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    /**
     * Runs a free-text search by POST, sending the query and offset as encrypted body fields
     * instead of URL parameters.
     */
    public void searchOffersByQuery (String query, int offset) {
        String url = AppConstants.SEARCH_QUERY_URL;

        final Map<String, String> params = new HashMap<>();
        params.put("consumer_id", sessionHelper.getUserDetails().get("branch_id"));
        params.put("device_type", "Android");
        params.put("search_query", query);
        // The offset is sent as its decimal text, so 40 becomes "40".
        params.put("offset", String.valueOf(offset));

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                    String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // Unlike searchOffers, this passes the raw response object, not a parsed
                        // OfferDetail list.
                        listener.onSuccess(serverObj);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }

            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }

            /** Passing the encrypted request params */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Encrypt all params
                return RequestEncryptor.encryptParams(params);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Loads the flyers of one retailer; retailerId goes into the URL without encoding.
     */
    public void loadRetailerOffers(String retailerId){
        String url = AppConstants.RETAILER_OFFERS_URL + "?consumer_id="+sessionHelper.getUserDetails().get("branch_id")+"&device_type=Android&retailer_id="+retailerId;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // Parses the "data" array into FlyerSummary records rather than offers, so
                        // this listener payload differs in element type from searchOffers and
                        // loadDealOffers.
                        List<FlyerSummary> flyers = Arrays.asList(new Gson().fromJson(serverObj.getString("data"), FlyerSummary[].class));
                        listener.onSuccess(flyers);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }
            }
        }, new Response.ErrorListener () {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Loads the offers of one deal; dealId goes into the URL without encoding, and success yields
     * an OfferDetail list parsed as in searchOffers.
     */
    public void loadDealOffers(String dealId) {
        String url = AppConstants.DEAL_OFFERS_URL + "?consumer_id="+sessionHelper.getUserDetails().get("branch_id")+"&device_type=Android&deal_id="+dealId;
        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        List<OfferDetail> offers = Arrays.asList(new Gson().fromJson(serverObj.getString("data"), OfferDetail[].class));
                        listener.onSuccess(offers);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }

            }
        }, new Response.ErrorListener ()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Fetches the consumer's flyer list by GET with only the consumer id and device type.
     */
    public void loadFlyers() {
        String url = AppConstants.FLYERS_URL + "?consumer_id="+sessionHelper.getUserDetails().get("branch_id")+"&device_type=Android";

        StringRequest stringRequest = new StringRequest(StringRequest.Method.GET, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // The listener gets the whole response object and extracts the flyer data
                        // itself.
                        listener.onSuccess(serverObj);
                    } else {
                        listener.onError(msg);
                    }
                } catch(JSONException je) {
                    listener.onError(je.getMessage());
                }
            }
        }, new Response.ErrorListener ()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                listener.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }



    /**
     * Reports an action on one offer; the id and flyer id are read before anything is queued, so a
     * null offer throws immediately and no request is sent.
     */
    public void sendOfferAction(OfferDetail offer, ArrayProvider callback) {
        String url = AppConstants.OFFER_ACTION_URL;

        final Map<String, String> params = new HashMap<>();
        params.put("consumer_id", sessionHelper.getUserDetails().get("branch_id"));
        params.put("device_type", "Android");
        // Both ids come from the offer object as strings and go only into the encrypted body.
        params.put("offer_id", offer.getId());
        params.put("flyer_id", offer.getFlyerId());

        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, url, new Response.Listener<String>()
        {
            @Override
            public void onResponse(String response) {
                try {
                    // Decrypt the data
                   String decryptedResponse = RequestEncryptor.decrypt(response);
                    JSONObject serverObj = new JSONObject(decryptedResponse);
                    int status = serverObj.getInt("status");
                    String msg = serverObj.getString("message");
                    if(status == 1) {
                        // Success carries an empty string, as in submitDealCase; the server's
                        // message is passed on only when the status is not 1.
                        callback.onSuccess("");

                    } else {
                        callback.onError(msg);
                    }
                } catch(JSONException je) {
                    callback.onError(je.getMessage());
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error) {
                
                callback.onError("Sorry, we're unable to process your request. Please check your connection try again shortly.");
                NetworkResponse response = error.networkResponse;
                
                if (error instanceof ServerError && response != null) {
                    
                    try {
                        
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        // Now you can use any deserializer to make sense of data
                        JSONObject obj = new JSONObject(res);
                    } catch (UnsupportedEncodingException e1) {
                        
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        
                        e2.printStackTrace();
                    }
                }
            }
        }) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError
            {
                return AppUtils.getAuthHeadersWithDevice(sessionHelper);
            }

            /** Passing the encrypted request params */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                // Encrypt all params
                return RequestEncryptor.encryptParams(params);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

}
