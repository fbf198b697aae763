/*
 * Collects exit feedback during account deletion: a star rating, one reason from a radio group,
 * and optional free text. It then either posts that feedback to the server or signs the user out.
 * onCreateView must run first, because it binds the views and creates the session that
 * submitFeedback, the request headers and the exit path all read. Pressing submit runs
 * validateAndSubmit, which builds an AccountDeleteForm. If every field is blank it asks for
 * confirmation in a dialog; otherwise it calls feedbackCallback directly. The callback sends the
 * form through submitFeedback when a network is available and goes straight to the goodbye screen
 * when it is not.
 */
package com.jallanex.hk.c.fragment2;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.GetStartedActivity;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.BackupCallback;
import com.jallanex.hk.c.dialog.ConfirmDeleteAccountDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.model.AccountDeleteForm;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteAccountFeedbackFragment extends Fragment implements View.OnClickListener {
    View view;
    RatingBar ratingBar;
    EditText otherReasonInput;
    RadioGroup reasonsGroup;
    TextView submitButton;
    TextView exitButton;
    AppPreferences session;
    /**
     * Starts empty, so a form where no radio button was ever checked counts as having no reason in
     * the blank-form check in validateAndSubmit.
     */
    String selectedReason = "";
    /**
     * The same callback is called directly by validateAndSubmit and is also handed to
     * ConfirmDeleteAccountDialog, so the send-or-skip decision lives in one place.
     */
    public BackupCallback feedbackCallback = new BackupCallback() {
        @Override
        public void onResult(AccountDeleteForm data) {
            Log.d("dataInvoke","invokeee");
            // When offline, no request is made and the feedback is dropped, but the user still
            // moves on to the goodbye screen.
            if (AppUtils.isNetworkAvailable(getContext())) {
                try {
                    submitFeedback(data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            else {
                // Replaces whatever is in content_frame. Adding the transaction to the back stack
                // lets Back return to this form.
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, new DeleteAccountGoodByeFragment());
                fragmentTransaction.addToBackStack("tag");
                fragmentTransaction.commit();
            }
        }
    };

    private void setupReasonListener() {
        reasonsGroup.setOnCheckedChangeListener((group, checkedId) -> {
            // The index counts every child of the group in layout order, so index 5 means the
            // sixth child was checked. Only that child reveals the free-text box.
            int index = group.indexOfChild(group.findViewById(checkedId));
            int selectedId = reasonsGroup.getCheckedRadioButtonId();
            // The label of the checked button becomes the reason text sent to the server.
            RadioButton selectedRadioButton = view.findViewById(selectedId);
            selectedReason = selectedRadioButton.getText().toString();
            Log.d("reason", selectedReason);
            Log.d("indexIs", String.valueOf(index));
            if (index == 5) {
                //For Other Reason
                otherReasonInput.setVisibility(View.VISIBLE);
            } else {
                otherReasonInput.setVisibility(View.GONE);
            }
        });
    }

    private void initSession() {
        // The session supplies branch_id and the device id for the request, and it is cleared on
        // exit.
        session = new AppPreferences(getActivity());
    }

    private void bindViews(View v) {
        ratingBar = v.findViewById(R.id.rating);
        otherReasonInput = v.findViewById(R.id.et_otherReason);
        reasonsGroup = v.findViewById(R.id.reasons_RadioGroup);
        submitButton = v.findViewById(R.id.btn_actionSendFeedback);
        exitButton = v.findViewById(R.id.btn_exit);
    }

    private void setClickListeners() {
        submitButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    private void validateAndSubmit() {
        String otherReason = otherReasonInput.getText().toString();
        String reason = selectedReason;
        // A rating of 0.0 means no stars were set, which the blank-form check treats as empty.
        Float rating = ratingBar.getRating();

        if (!otherReason.isEmpty()) {

        }
        AccountDeleteForm accountDeleteForm = new AccountDeleteForm(reason, otherReason, rating);
        Log.d("data:", "rating : " + rating);

        // The form counts as blank only when the reason, the rating and the free text are all
        // empty or zero. For example, no radio checked, 0 stars and no text opens the dialog. Any
        // one filled field, such as 3.0 stars, skips the dialog and calls the callback directly.
        if (accountDeleteForm.getLeavingReason().isEmpty()
                && accountDeleteForm.getRatingBarValue() == 0.0f
                && accountDeleteForm.getOtherReasonMessage().isEmpty()
                && accountDeleteForm.getRatingBarValue() == 0.0f
                && accountDeleteForm.getLeavingReason().isEmpty()) {
            new ConfirmDeleteAccountDialog("Submit Form?",
                    "You haven’t filled any fields. Are you sure you want to submit the form?",
                    "submit_form", "BACK", "SUBMIT FORM", getActivity(), accountDeleteForm,feedbackCallback)
                    .show(getFragmentManager(), "");
        } else {
            feedbackCallback.onResult(accountDeleteForm);
        }
    }


    /**
     * Shows a progress dialog, builds the parameter map from the form and the stored branch_id,
     * and queues a Volley POST. Each listener dismisses the dialog.
     */
    public void submitFeedback(AccountDeleteForm accountDeleteForm) throws JSONException {
        String url = AppConstants.DELETE_ACCOUNT_FEEDBACK_URL;
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("loading");
        dialog.show();
        HashMap<String, String> userDetail = session.getUserDetails();
        // The stored branch_id is sent under the key "consumer_id".
        final String branch_id = userDetail.get("branch_id");
        //Creating parameters
        float rate = accountDeleteForm.getRatingBarValue();
        String reason = accountDeleteForm.getLeavingReason();
        String explanation = accountDeleteForm.getOtherReasonMessage();
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("consumer_id",branch_id);
            jsonParams.put("rate",rate);
            jsonParams.put("reason",reason);
            jsonParams.put("explanation",explanation);
        }catch (Exception e){
            e.printStackTrace();
        }

        // This map is what getParams encrypts and sends. jsonParams is rebuilt from it, so the
        // logged JSON matches the sent values.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("consumer_id",branch_id);
        params.put("rate",rate);
        params.put("reason",reason);
        params.put("explanation",explanation);
        jsonParams = new JSONObject(params);
        JSONObject wrappedParams = new JSONObject();
        wrappedParams.put("u", jsonParams);
        Log.d("DeleteAccountFeedback", "url : " + url);
        Log.d("DeleteAccountFeedback", "params : " + jsonParams.toString());

        // The body comes from getParams and the headers from getHeaders, both defined on the
        // anonymous subclass below.
        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            dialog.dismiss();
                            Log.d("DeleteAccountFeedback", "post form success");
                            Log.d("DeleteAccountFeedback", response);
                            // The body is decrypted before parsing. It must contain an integer
                            // "status" and a string "message", otherwise the JSONException is
                            // logged and a generic error is shown.
                            response = RequestEncryptor.decrypt(response);
                            JSONObject json = new JSONObject(response);
                            Log.d("DeleteAccountFeedback",  json.toString());
                            int statusCode = json.getInt("status");
                            String msg = json.getString("message");

                            // Only status 1 moves on to the goodbye screen. Any other status
                            // leaves the user on the form and shows the server message.
                            if (statusCode == 1) {
                                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                                fragmentTransaction.replace(R.id.content_frame, new DeleteAccountGoodByeFragment());
                                fragmentTransaction.addToBackStack("tag");
                                fragmentTransaction.commit();

                            } else {
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(), "Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        Log.d("DeleteAccountFeedback", "post form failed");
                        error.printStackTrace();
                        // networkResponse exists only when the server actually replied. For a
                        // ServerError, the body is decoded with the charset from the response
                        // headers and logged. The user gets no message and stays on the form.
                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ServerError && response != null) {
                            try {
                                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                Log.d("DeleteAccountFeedback", "headers : " + response.headers.toString());
                                Log.d("DeleteAccountFeedback", res);
                            } catch (Exception e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            }
                        }
                    }
                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request reads device_id from the session at send time.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("auth-token", "YOUR_AUTH_TOKEN");
                headers.put("device_id", session.getDeviceId());
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                headers.put("auth-mac", "YOUR_AUTH_MAC");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes the map returned here into the POST body, so every value is
                // passed through RequestEncryptor first.
                return RequestEncryptor.encryptObjectParams(params);
            }

        };
        // Queued on the application-wide request queue. Volley delivers both listeners on the main
        // thread, so they can touch views and show toasts.
        MyApplication.getInstance().addToRequestQueue(postRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_actionSendFeedback:
                validateAndSubmit();
                break;

            case R.id.btn_exit:
                // Exit signs out of Facebook and of Google with a default sign-in client. It then
                // wipes app data and preferences, starts GetStartedActivity and finishes the host
                // activity, so Back cannot return to a signed-in screen.
                LoginManager.getInstance().logOut();
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .build();
                GoogleSignInClient mGoogleSignInClient = GoogleSignIn.getClient(getActivity(), gso);
                mGoogleSignInClient.signOut();
                AppUtils.deleteAllData(getContext());
                session.clearAll();
                startActivity(new Intent(getContext(), GetStartedActivity.class));
                getActivity().finish();
                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: the session and views must exist before the listeners that read them
        // are attached.
        view = inflater.inflate(R.layout.fragment_delete_account_feedback_form, container, false);
        initSession();
        bindViews(view);
        setupReasonListener();
        setClickListeners();

        return view;
    }

}
