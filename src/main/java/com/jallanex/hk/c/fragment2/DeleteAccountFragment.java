/*
 * Shows an account-deletion screen whose button opens a confirmation dialog; confirmListener
 * receives the consumer id when the user confirms. deleteAccount then blocks the screen with a
 * progress dialog and posts the id and device type, encrypted by RequestEncryptor, through the
 * application's Volley queue. The reply is decrypted and read as JSON. On status 1 the deletion is
 * stored in AppPreferences and, after a one-second delay, the host is finished and
 * AccountDeleteActivity starts. Every other outcome restores the back icon and listeners and
 * offers a retry snackbar that calls confirmListener again.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountDeleteActivity;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.StringCallback;
import com.jallanex.hk.c.dialog.ConfirmDeleteAccountDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.SnackbarHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountFragment extends Fragment implements View.OnClickListener{


    View rootView;
    private TextView deleteButton;
    ImageView backIcon;
    /**
     * Created in initHelpers and read in getHeaders and on success, so it must exist before
     * deleteAccount runs.
     */
    AppPreferences deviceHelper;
    /**
     * Shared by deleteAccount, its Volley callbacks and onDestroy; each new request replaces it
     * with a new dialog.
     */
    private ProgressDialog progressDialog;


    private void initHelpers() {
        ToolbarHelper.configure(getActivity(), "scr27");
        deviceHelper = new AppPreferences(getActivity());

    }

    private void bindViews(View rootView) {
        deleteButton = (TextView) rootView.findViewById(R.id.btn_action);
        TextView list1 = (TextView) rootView.findViewById(R.id.list1);
        TextView list2 = (TextView) rootView.findViewById(R.id.list2);
        // This is not a view of this layout but the static ToolbarHelper.leftIcon, which is why
        // onCreateView calls initHelpers, and with it ToolbarHelper.configure, before bindViews.
        backIcon = ToolbarHelper.leftIcon;
    }


    private void setupClickListeners() {
        deleteButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }
    /**
     * delay is in milliseconds. The host activity is finished before AccountDeleteActivity starts
     * with setting=account_delete. host is the activity taken when the request was sent, because
     * the fragment may be detached before the delay ends.
     */
    public void relaunchAfterDelay(final Activity host, int delay) {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (host != null) {
                    host.finish();
                }
                Intent intent = new Intent(host, AccountDeleteActivity.class);
                intent.putExtra("setting","account_delete");
                host.startActivity(intent);
            }
        };
        // The no-argument Handler posts to the calling thread's Looper. With the 1000 ms passed on
        // success, the success snackbar stays up for about a second before host finishes.
        new Handler().postDelayed(runnable, delay);
    }
    // Invoked with the consumer id once the user confirms the deletion
    public StringCallback confirmListener = new StringCallback(){
        @Override
        public void onResult(String consumerId) {
            Log.d("dataInvoke","invokeee");
            // Without a connection no request is made and only an error snackbar appears. A
            // JSONException from deleteAccount is only printed, and nothing is shown to the user.
            if(AppUtils.isNetworkConnected(getContext()))
                try {
                    deleteAccount(consumerId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            else
                SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content),"Please check your internet connection", Snackbar.LENGTH_SHORT);

        }};
    public void deleteAccount(final String Id) throws JSONException {
        String url = AppConstants.DELETE_ACCOUNT_URL;
        // Taken now, because the fragment may be detached before the response arrives.
        final Activity host = getActivity();
        progressDialog = new ProgressDialog(host);
        // Hiding the back icon and showing a non-cancelable dialog keep the user on this screen
        // until a response or error arrives. Both failure paths make the icon visible again.
        backIcon.setVisibility(View.GONE);
        progressDialog.setMessage("loading");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // Only these two fields are sent. getParams returns them encrypted as the form body, which
        // matches the form-urlencoded Content-Type header.
        final Map<String, String> formParams = new HashMap();
        formParams.put("consumer_id", Id);
        formParams.put("device_type", "Android");
        JSONObject consumerJson = new JSONObject(formParams);
        JSONObject params = new JSONObject();
        params.put("u", consumerJson);
        Log.d("RemoveProfile", "url : "+url);
        Log.d("RemoveProfile", "params : "+consumerJson.toString());
        StringRequest deleteRequest = new StringRequest(Method.POST,url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The dialog is dismissed before any parsing, so it closes even when
                    // decryption or JSON parsing fails below.
                    progressDialog.dismiss();
                    Log.d("RemoveProfile", "post form success");
                    Log.d("RemoveProfile", response);
                    // The body is decrypted before parsing. A missing status or message key throws
                    // JSONException and takes the retry path in the catch block.
                    response = RequestEncryptor.decrypt(response);
                    JSONObject json = new JSONObject(response);
                    Log.d("RemoveProfile",json.toString());
                    int statusCode = json.getInt("status");
                    String message = json.getString("message");
                    // Only status 1 counts as deleted; any other value, such as 0, keeps the
                    // account and offers a retry.
                    if (statusCode==1) {
                        // Stores the deletion in preferences and disables the button, so a second
                        // request cannot start during the delay.
                        deviceHelper.setDeleteAccountStatus(true);
                        deleteButton.setEnabled(false);
                        SnackbarHelper.showSuccessSnackbar(host.findViewById(android.R.id.content),"Your account has been deleted successfully", Snackbar.LENGTH_SHORT);
                        relaunchAfterDelay(host, 1000);
                    }
                    else{
                        // Re-registers this fragment on the button and back icon. The retry
                        // snackbar gets confirmListener, so a retry runs the same
                        // confirm-and-delete path.
                        setupClickListeners();
                        backIcon.setVisibility(View.VISIBLE);
                        SnackbarHelper.showRetrySnackbarWithCallback(host,host.findViewById(android.R.id.content),"Your account could not be deleted", Snackbar.LENGTH_SHORT, confirmListener,deleteButton);
                    }
                } catch (JSONException e) {
                    setupClickListeners();
                    backIcon.setVisibility(View.VISIBLE);
                    SnackbarHelper.showRetrySnackbarWithCallback(host,host.findViewById(android.R.id.content),"Your account could not be deleted", Snackbar.LENGTH_SHORT, confirmListener,deleteButton);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                setupClickListeners();
                backIcon.setVisibility(View.VISIBLE);
                SnackbarHelper.showRetrySnackbarWithCallback(host,host.findViewById(android.R.id.content),"Your account could not be deleted", Snackbar.LENGTH_SHORT, confirmListener,deleteButton);
                Log.d("RemoveProfile", "post form failed");
                error.printStackTrace();
                NetworkResponse networkResponse = error.networkResponse;
                // Extra logging is done only for server errors that carry a response. The bytes
                // are decoded with the charset from the response headers, and any failure there is
                // printed and ignored, because the retry snackbar is already shown.
                if (error instanceof ServerError && networkResponse != null) {
                    try {
                        String responseBody = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                        Log.d("RemoveProfile", "headers : "+networkResponse.headers.toString());
                        Log.d("RemoveProfile", responseBody);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }


        }){
            @Override
            public Map<String,String> getHeaders() throws AuthFailureError {
                Map<String,String> headers= new HashMap<>();
                headers.put("auth-token","YOUR_AUTH_TOKEN");
                // Headers are built when Volley sends the request, so deviceHelper must still be
                // set at that point.
                headers.put("device_id",deviceHelper.getDeviceId());
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("auth-mac", "YOUR_AUTH_MAC");
                return headers;
            }
            @Override
            protected Map<String,String> getParams() throws AuthFailureError{
                return RequestEncryptor.encryptParams(formParams);
            }
        };
        MyApplication.getInstance().addToRequestQueue(deleteRequest);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_action:
                // Nothing is deleted here. The dialog gets confirmListener and deleteButton, and
                // deletion starts only through confirmListener.onResult with the consumer id.
                new ConfirmDeleteAccountDialog("Delete Your Account?", "Deleting your account will delete all your data from our database and you will not be able to access it again.", "confirm_delete", "CANCEL", "DELETE ACCOUNT", getActivity(), confirmListener,deleteButton).show(getFragmentManager(), "");
                break;
            case R.id.icon_left:
                BaseActivity.clearBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_delete_account, container, false);
        this.rootView = rootView;
        initHelpers();
        bindViews(rootView);
        setupClickListeners();
        return rootView;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog goes with its screen, so dismissing it when the answer comes does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
