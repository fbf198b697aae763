/*
 * Drives the phone-verification step of sign-up: the user picks a country, enters a number,
 * requests a code by SMS or by phone call, and types the six-digit code. sendSms and initiateCall
 * each post encrypted parameters with device auth headers through the shared Volley queue, then
 * decrypt the reply before reading its status and message. A successful SMS reveals the call
 * option, enables code entry, replaces consumerId with the server's value, and starts a 60-second
 * lockout on both request buttons. A complete code goes to SignUpActivity together with the full
 * number and consumerId, and consumerId survives recreation through the saved instance state.
 */
package com.jallanex.hk.c.fragment.signup;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.goodiebag.pinview.Pinview;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.SignUpActivity;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnQuadCallback;
import com.jallanex.hk.c.dialog.CountryCodeDialog;
import com.jallanex.hk.adapter.CurrencyAdapter;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.SnackbarHelper;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OtpFragment extends BaseFragment implements View.OnClickListener, OnQuadCallback {

    private EditText phoneInput;
    private TextView sendButton;
    private Pinview pinView;
    private TextView countryCodeText;
    private ImageView flagImage;
    private TextView callButton, orText, nextButton;
    private LinearLayout countryCodeLayout;
    /**
     * Non-null only while a lockout countdown is set up; onFinish clears it, and onStop and
     * onResume cancel and restart it.
     */
    private CountDownTimer resendTimer;
    /**
     * Starts as the constructor or saved-state value, is replaced by the id returned on a
     * successful SMS, and is sent with calls and verification.
     */
    private String consumerId;
    private RelativeLayout verifyOtpLayout;
    AppPreferences prefHelper;

    @SuppressLint("ValidFragment")
    public OtpFragment(String consumerId) {
        this.consumerId = consumerId;
    }

    /**
     * A fragment built this way has a null consumerId unless onCreateView restores one from saved
     * state.
     */
    public OtpFragment() {

    }

    private void initiateCall() {
        // The progress dialog is dismissed in both the success listener and the error listener.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Initiating Call");
        String url = AppConstants.CALL_OTP_URL;
        final Map<String, String> params = new HashMap<>();
        // The country code loses its plus sign and is joined to the typed number, e.g. "+44" and
        // "7123456789" give "447123456789"; verifyOtp builds the same joined form.
        params.put("mobile", countryCodeText.getText().toString().replace("+", "") + phoneInput.getText().toString());
        params.put("device_type", "Android");
        params.put("consumer_id", consumerId);
        params.put("country_code", countryCodeText.getText().toString().replace("+", ""));


        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The body is decrypted before it is parsed as JSON, to match the
                        // encryption applied to the parameters in getParams.
                        String decrypted = RequestEncryptor.decrypt(response);
                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObjectResponse = new JSONObject(decrypted);

                            int statusCode = jsonObjectResponse.getInt("status");
                            String message = jsonObjectResponse.getString("message");
                            // Status 1 means the call was placed; any other status shows the
                            // server's message. A JSON parse failure shows an error message and
                            // no timer starts.
                            if (statusCode == 1) {
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("USOB_4_Get_OTP_CALL_clicked", new Bundle());
                                startResendTimer();
                                AppUtils.hideKeyboard(getActivity());
                            } else
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            SnackbarHelper.showErrorSnackbar(OtpFragment.this.getActivity().findViewById(android.R.id.content),
                                    "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        // The snackbar appears for every failure; the body decoding below only
                        // prints its own errors and shows nothing further.
                        SnackbarHelper.showErrorSnackbar(OtpFragment.this.getActivity().findViewById(android.R.id.content),
                                "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);

                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ServerError && response != null) {
                            try {
                                // The charset comes from the response headers, and Volley's parser
                                // falls back to ISO-8859-1 when none is given.
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built at send time from prefHelper, which onCreateView sets before
                // any button can be tapped.
                return AppUtils.getAuthHeadersWithDevice(prefHelper);
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley calls this while building the POST body, so the encrypted map is what
                // reaches the server.
                return RequestEncryptor.encryptParams(params);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }

    private void loadFlag() {
        // The flag starts as "pk" until onResult picks another country.
        com.bumptech.glide.Glide.with(getActivity()).load(CurrencyAdapter.FLAG_URL_BASE + "pk" + ".png")
                .into(flagImage);
    }

    private void bindViews(View view) {
        pinView = (Pinview) view.findViewById(R.id.et_pin);
        phoneInput = (EditText) view.findViewById(R.id.et_phone_no);
        verifyOtpLayout = (RelativeLayout) view.findViewById(R.id.rl_verify_otp);
        sendButton = (TextView) view.findViewById(R.id.btn_send);
        TextView resendButton = (TextView) view.findViewById(R.id.btn_resend);
        countryCodeText = (TextView) view.findViewById(R.id.tv_country_no);
        flagImage = (ImageView) view.findViewById(R.id.iv_flag);
        callButton = (TextView) view.findViewById(R.id.btn_call);
        orText = (TextView) view.findViewById(R.id.btn_or);
        countryCodeLayout = (LinearLayout) view.findViewById(R.id.ll_country_no);
        nextButton = (TextView) view.findViewById(R.id.btn_next);
    }

    private void sendSms() {


        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "", "Sending SMS");
        String url = AppConstants.SEND_SMS_URL;
        final Map<String, String> params = new HashMap<>();
        params.put("mobile", countryCodeText.getText().toString().replace("+", "") + phoneInput.getText().toString());
        params.put("device_type", "Android");
        params.put("consumer_id", consumerId);
        params.put("country_code", countryCodeText.getText().toString().replace("+", ""));
        // The Firebase instance token is sent only with the SMS request, not with the call
        // request.
        params.put("token", FirebaseInstanceId.getInstance().getToken());

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        String decrypted = RequestEncryptor.decrypt(response);

                        progressDialog.dismiss();

                        try {
                            JSONObject jsonObjectResponse = new JSONObject(decrypted);
                            int statusCode = jsonObjectResponse.getInt("status");
                            String message = jsonObjectResponse.getString("message");
                            // Status 1 unlocks the rest of the screen; any other status only shows
                            // the server's message.
                            if (statusCode == 1) {
                                FirebaseAnalytics.getInstance(getActivity()).logEvent("USOB_3_GET_OTP_SMS_clicked", new Bundle());
                                callButton.setVisibility(View.VISIBLE);
                                orText.setVisibility(View.VISIBLE);
                                startResendTimer();
                                AppUtils.hideKeyboard(getActivity());
                                pinView.setFocusable(true);
                                verifyOtpLayout.setAlpha(1);
                                // This is read last, so if data or consumer_id is absent, the
                                // JSONException is caught after the screen is already unlocked and
                                // consumerId keeps its old value.
                                consumerId = jsonObjectResponse.getJSONObject("data").getString("consumer_id");
                            } else
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            SnackbarHelper.showErrorSnackbar(OtpFragment.this.getActivity().findViewById(android.R.id.content),
                                    "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        SnackbarHelper.showErrorSnackbar(OtpFragment.this.getActivity().findViewById(android.R.id.content),
                                "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);

                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ServerError && response != null) {
                            try {
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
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
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getAuthHeadersWithDevice(prefHelper);
            }

            @Override
            protected Map<String, String> getParams() {
                return RequestEncryptor.encryptParams(params);
            }
        };
        MyApplication.getInstance().addToRequestQueue(stringRequest);


    }

    private void startResendTimer() {
        // Both request buttons are disabled and the send button is dimmed to half opacity until
        // the countdown ends.
        callButton.setEnabled(false);
        sendButton.setEnabled(false);
        sendButton.setAlpha(0.5f);
        // Counts down 60 s in 1 s ticks.
        resendTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                // Clearing the field keeps onResume from restarting a countdown that has already
                // finished.
                resendTimer = null;
                sendButton.setEnabled(true);
                sendButton.setAlpha(1);
                sendButton.setText("Send");

                callButton.setText("Get Verification Code on Call");
                callButton.setEnabled(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds left; for example, 42700 ms remaining
                // prints 42.
                sendButton.setText("Resend (in " + millisUntilFinished / 1000 + " sec)");
                callButton.setText("Get Verification Code on Call (in " + millisUntilFinished / 1000 + " sec)");
            }
        }.start();
    }

    private void setupPinListener() {
        pinView.setPinViewEventListener(new Pinview.PinViewEventListener() {
            @Override
            public void onDataEntered(Pinview pinview, boolean b) {
                // Verification runs only when exactly six characters are present, so partial
                // entries are ignored.
                if (pinview.getValue().length() == 6) {
                    verifyOtp(pinview.getValue());
                }
            }
        });
    }

    private void setListeners() {
        sendButton.setOnClickListener(this);
        countryCodeLayout.setOnClickListener(this);
        callButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    /**
     * Casts the host to SignUpActivity, so this fragment only works inside it; the number passed
     * includes the country code, unlike the one given to onCodeSent.
     */
    private void verifyOtp(String otp) {
        ((SignUpActivity) getActivity()).verifyOtp(otp, countryCodeText.getText().toString().replace("+", "") + phoneInput.getText().toString(), this.consumerId);
    }

    @Override
    public void onResult(String country, String countryCode, String flag, String countrySlug) {
        // The picked code is shown with a plus sign, which the request builders strip again.
        countryCodeText.setText(String.format("+%s", countryCode));
        // The slug is lowercased and trimmed for the flag URL, so " GB" loads gb.png, while
        // setCountry stores the slug as received.
        com.bumptech.glide.Glide.with(getActivity()).load(CurrencyAdapter.FLAG_URL_BASE + countrySlug.toLowerCase().trim() + ".png")
                .into(flagImage);
        prefHelper.setCountry(countrySlug);
        prefHelper.setCountryFlag(CurrencyAdapter.FLAG_URL_BASE + countrySlug.toLowerCase().trim() + ".png");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_otp, container, false);
        // A saved value replaces whatever the constructor set, so a recreated fragment keeps the
        // id from the last successful SMS.
        if (savedInstanceState != null)
            consumerId = savedInstanceState.getString("consumer_id");
        bindViews(view);
        loadFlag();
        setListeners();
        setupPinListener();
        // Created after the listeners are attached but before the view is returned, so it is ready
        // before any tap reaches the requests that read it.
        prefHelper = new AppPreferences(getActivity());
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Nothing is sent unless ValidationHelper accepts the typed number.
                if (ValidationHelper.isValidPhone(getActivity(), phoneInput.getText().toString()))
                    sendSms();
                break;
            case R.id.ll_country_no:
                // Passing this makes onResult receive the chosen country.
                new CountryCodeDialog(this).show(getFragmentManager(), "");
                break;

            case R.id.btn_call:
                initiateCall();
                break;
            case R.id.btn_next:
                ((SignUpActivity) getActivity()).onCodeSent(phoneInput.getText().toString());
                break;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreateView when the fragment is recreated.
        outState.putString("consumer_id", consumerId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // CountDownTimer.start begins again from the full 60 s, so a lockout interrupted by onStop
        // restarts rather than resumes.
        if (resendTimer != null)
            resendTimer.start();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling stops ticks from updating views while the fragment is stopped; resendTimer
        // stays set so onResume can start it again.
        if (resendTimer != null)
            resendTimer.cancel();
    }
}
