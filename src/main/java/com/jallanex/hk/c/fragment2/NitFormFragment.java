/*
 * Shows an investment-plan form whose fields come from a server definition, and posts the entries
 * as JSON. onCreateView binds the views, then initData reads the plan id from the arguments and
 * hides the form behind a progress bar. When online, loadCities fetches the definition through
 * BackendSync: its text-field types reveal the matching inputs and set the phone and CNIC required
 * flags, and its select values fill the city spinner. Tapping proceed runs validateAndSubmit,
 * which checks the inputs against those flags and opens a SubmissionDialog. Its submitAction calls
 * submitForm, which posts to AppConstants.INVESTMENT_FORM_URL with a bearer token and, when the
 * reply holds a data object, moves to NitSuccessFragment.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.VoidAction;
import com.jallanex.hk.c.dialog.SubmissionDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.SnackbarHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NitFormFragment extends Fragment implements View.OnClickListener{

    View rootView;

    Spinner citySpinner;

    EditText cnicInput;

    EditText nameInput;

    EditText emailInput;

    TextView nameLabel;

    TextView emailLabel;

    TextView phoneLabel;

    TextView cnicLabel;

    TextView proceedButton;

    EditText phoneInput;

    ProgressBar progressBar;
    LinearLayout formLayout;

    /**
     * Overwritten with each data entry's id, so after parsing it holds the last entry's id.
     */
    int investmentId;
    AppPreferences userPrefs;
    Context context;
    /**
     * Filled by validateAndSubmit and read by submitForm, so validation must run before each
     * submission.
     */
    String name, email, phone, cnic, city;
BackendSync apiClient;
    /**
     * Read from the "nicDetails_id" argument, defaulting to 0. It both selects the definition to
     * load and is sent as investment_plan.
     */
    Long investmentPlanId;
    /**
     * Both flags only ever go from false to true while the form definition is parsed. Each one
     * switches on the checks for its own field in validateAndSubmit.
     */
    Boolean cnicRequired=false, phoneRequired=false;


    /**
     * Pools city values across every entry and every select field, keeping first-seen order
     * without repeats: values "A", "B", "A" give ["A", "B"].
     */
    public void loadCities(int planId) {
        ArrayList<String> cities = new ArrayList<>();
        Log.d("StringID", String.valueOf(planId));

        apiClient.fetchAllData(planId,
                new ArrayProvider() {
                    @Override
                    public <T> T[] onSuccess(T body) {
                        try {
                            // A body of another type throws ClassCastException, which the catch
                            // below handles like a parse failure.
                            JSONObject obj = (JSONObject) body;
                            // getJSONArray throws JSONException when "data" is missing or not an
                            // array, so that case also lands in the catch.
                            if (obj.getJSONArray("data") != null) {
                                for (int i = 0; i < obj.getJSONArray("data").length(); i++) {

                                    JSONObject objectInArray = new JSONObject(obj.getJSONArray("data").get(i).toString());
                                    investmentId= objectInArray.getInt("id");
                                    Log.d("investmentform", String.valueOf(investmentId));

                                    JSONObject formObject = new JSONObject(objectInArray.getJSONObject("attributes").toString());
                                    JSONArray textField = new JSONArray(formObject.getJSONArray("TextField").toString());
                                    for (int j = 0; j < textField.length(); j++) {
                                        JSONObject textObject = new JSONObject(textField.get(j).toString());
                                        // Types are matched exactly and unknown types are ignored.
                                        // Inputs are only ever made visible here, and only phone
                                        // and CNIC become required.
                                        if (textObject.getString("Type").equals("name")) {
                                            nameLabel.setVisibility(View.VISIBLE);
                                            nameInput.setVisibility(View.VISIBLE);
                                        }
                                        if (textObject.getString("Type").equals("email")) {
                                            emailLabel.setVisibility(View.VISIBLE);
                                            emailInput.setVisibility(View.VISIBLE);
                                        }
                                        if (textObject.getString("Type").equals("phone")) {
                                            phoneLabel.setVisibility(View.VISIBLE);
                                            phoneInput.setVisibility(View.VISIBLE);
                                            phoneRequired=true;

                                        }
                                        if (textObject.getString("Type").equals("cnic")) {
                                            cnicLabel.setVisibility(View.VISIBLE);
                                            cnicInput.setVisibility(View.VISIBLE);
                                            cnicRequired=true;
                                        }
                                    }
                                    // Every select field feeds the one city list, whichever field
                                    // it belongs to.
                                    JSONArray selectField = new JSONArray(formObject.getJSONArray("Select").toString());
                                    for (int k = 0; k < selectField.length(); k++) {
                                        JSONObject selectObject = new JSONObject(selectField.get(k).toString());
                                        Log.d("CITYobj", selectObject.toString());
                                        JSONArray cityObject = new JSONArray(selectObject.getJSONArray("Values").toString());
                                        for (int l = 0; l < cityObject.length(); l++) {
                                            JSONObject jsonObject = new JSONObject(cityObject.get(l).toString());
                                            String value = jsonObject.getString("value");
                                            if (!cities.contains(value)) {
                                                cities.add(value);
                                            }
                                        }
                                    }

                                }
                                    // The adapter is set once, after all entries are read; an
                                    // empty data array gives an empty spinner but still shows the
                                    // form.
                                    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.city_list_item, R.id.city_name, cities);
                                    citySpinner.setAdapter(arrayAdapter);
                                    formLayout.setVisibility(View.VISIBLE);
                                    progressBar.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                      // On any parse failure the progress bar goes away and the form is shown,
                      // but the spinner gets no adapter.
                      Log.d("errorCatch",e.toString());
                          formLayout.setVisibility(View.VISIBLE);
                          progressBar.setVisibility(View.GONE);
                        }
                        return null;
                    }


                    @Override
                    public void onError(String e) {
                        formLayout.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                });
    }

    public void initData() {
        apiClient = new BackendSync();
        // getArguments() must not be null, so the fragment has to be created with an arguments
        // bundle.
        investmentPlanId=getArguments().getLong("nicDetails_id", 0);
        formLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // The keyboard's action on the CNIC input hides the keyboard, moves focus to the city
        // spinner and opens its dropdown. Returning true consumes the action.
        cnicInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                AppUtils.hideKeyboard(getContext());
                cnicInput.clearFocus();
                citySpinner.requestFocus();
                citySpinner.performClick();
                return true;
            }
        });
        // loads cities
        if (AppUtils.isNetworkConnected(getContext())) {
            loadCities(investmentPlanId.intValue());
        }
        // Prefills from stored user details. A missing or empty email hides only the email input;
        // the label's visibility is left to the definition.
        HashMap<String, String> userDetails = userPrefs.getUserDetails();
        if (userDetails != null) {
            nameInput.setText(userDetails.get("name"));
            if (userDetails.get("email") == null || userDetails.get("email").equals("")) {
                emailInput.setVisibility(View.GONE);
            } else {
                emailInput.setText(userDetails.get("email"));
            }
        }
    }

    /**
     * Also creates userPrefs, which initData reads, so this must run before initData.
     */
    public void bindViews(View view) {
        citySpinner = (Spinner) view.findViewById(R.id.et_city);
        cnicInput = (EditText) view.findViewById(R.id.et_cnic);
        nameInput = (EditText) view.findViewById(R.id.et_name);
        emailInput = (EditText) view.findViewById(R.id.et_email);
        nameLabel = (TextView) view.findViewById(R.id.tv_name);
        cnicLabel = (TextView) view.findViewById(R.id.tv_cnic);
        emailLabel = (TextView) view.findViewById(R.id.tv_email);
        phoneLabel = (TextView) view.findViewById(R.id.tv_phone);
        proceedButton = (TextView) view.findViewById(R.id.proceed_btn);
        phoneInput = (EditText) view.findViewById(R.id.et_phonenumber);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_circle);
        formLayout = (LinearLayout) view.findViewById(R.id.linearLayout_NitForm);
        userPrefs = new AppPreferences(getContext());
    }
    public void bindListeners() {
        proceedButton.setOnClickListener(this);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the error toast, which uses this attached context rather than getContext().
        this.context=context;
    }

    @Override
    public void onClick(View view) {
        // Only the proceed button is handled.
        switch (view.getId()) {
            case R.id.proceed_btn:
                validateAndSubmit();
                break;
        }
    }
    public void submitForm() throws JSONException {
//building request
        String url = AppConstants.INVESTMENT_FORM_URL;
        JSONObject postparams = new JSONObject();
        Log.d("investment_plan", String.valueOf(investmentPlanId.intValue()));
        try {
            postparams.put("Name", name);
            postparams.put("Email", email);
            postparams.put("Phone", phone);
            postparams.put("CNIC", cnic);
            postparams.put("City", city);
            postparams.put("investment_plan", String.valueOf(investmentPlanId.intValue()));

            JSONObject jsonObjectpostparams= new JSONObject();
            jsonObjectpostparams.put("data",postparams);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The posted body is built from this map and wrapped as {"data": {...}}. Every value is a
        // string, so plan id 7 is sent as "7" under investment_plan.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Name", name);
        params.put("Email", email);
        params.put("Phone", phone);
        params.put("CNIC", cnic);
        params.put("City", city);
        params.put("investment_plan", String.valueOf(investmentPlanId.intValue()));

        JSONObject formData = new JSONObject(params);
        JSONObject requestBody = new JSONObject();
        requestBody.put("data", formData);
        Log.d("NIT",requestBody.toString());
        // A Volley POST whose listeners run when the request finishes, after submitForm has
        // returned.
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, requestBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Log.d("NIT","post form success");
                            JSONObject responseobj= new JSONObject(response.toString());
                            // Success requires a "data" object in the reply; if it is missing,
                            // getJSONObject throws and the catch below only logs.
                            if(responseobj.getJSONObject("data").toString()!=null){
                                Fragment infoFrag = new NitSuccessFragment();
                                Bundle args = new Bundle();
                                // Passes this fragment's "nicDetails_title" argument, defaulting
                                // to an empty string, on to the success screen.
                                args.putString("nicDetails_title", getArguments().getString("nicDetails_title",""));
                                infoFrag.setArguments(args);
                                // The success screen goes on the back stack, so Back returns to
                                // the form.
                                BaseActivity.replaceWithBackStack(infoFrag);
                            }
                            else {
                                Toast.makeText(getContext(), "Some Error Occured. Please try later",Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d("JSONEXCEPTION",e.getMessage().toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("NIT","post form failed");
                // Every error shows the same toast. For a server error with a body, the body is
                // decoded using the charset from its headers and parsed as JSON.
                Toast.makeText(context, "Some Error Occured. Please try later",Toast.LENGTH_SHORT).show();
                NetworkResponse response= error.networkResponse;
                if (error instanceof ServerError && response != null) {
                    try {
                        String res = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));
                        JSONObject obj = new JSONObject(res);

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                }

            }
        } )

        {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Each request carries AppConstants.ACCESS_TOKEN as a bearer token and declares a
                // JSON body.
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "Bearer " + AppConstants.ACCESS_TOKEN);
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        // Queued on the application-wide request queue; the reply arrives later through the
        // listeners above.
        MyApplication.getInstance().addToRequestQueue(jsonObjRequest);
    }


    VoidAction submitAction = new VoidAction() {
        @Override
        public void execute() {
            // Offline, confirming the dialog sends nothing and shows no message.
            if (AppUtils.isNetworkConnected(getContext())) {
                try {
                    submitForm();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    public void validateAndSubmit() {
        // The fields are captured here for submitForm. Checks run in order, and the first one that
        // fails shows its snackbar and stops.
        name = nameInput.getText().toString();
        email = emailInput.getText().toString();
        phone= phoneInput.getText().toString();

        cnic=cnicInput.getText().toString();

        // No city list when the form definition could not be loaded.
        city= citySpinner.getSelectedItem() == null ? "" : citySpinner.getSelectedItem().toString();
        // Name and email are always required, whatever the definition showed. Each snackbar needs
        // BaseActivity.getAppContext() to be an Activity for the cast.
        if(name.equals("")||email.equals("")){
            SnackbarHelper.showErrorSnackbar(
                    ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                    "Please fill all the fields", Snackbar.LENGTH_SHORT
            );
        }
        else if(!phoneRequired&&!cnicRequired){
            try {
                SubmissionDialog submissionDialog = new SubmissionDialog(submitAction);
                // Any exception from showing the dialog is swallowed, so the tap then does
                // nothing.
                submissionDialog.show(getFragmentManager(), "");
            } catch (Exception ignored) {

            }
        }
        else if((phoneRequired&&phone.equals(""))||(cnicRequired&&cnic.equals(""))){
            // Each of phone and CNIC must be filled when the form shows it.
            SnackbarHelper.showErrorSnackbar(
                    ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                    "Please fill all the fields", Snackbar.LENGTH_SHORT
            );
        }
        else if (phoneRequired && ((! (phone.length() == 11)) || (! phone.matches("^0?3(?:[0-46]\\d|55)\\d{7}$")))){
            SnackbarHelper.showErrorSnackbar(
                    ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                    "Please provide valid phone number", Snackbar.LENGTH_SHORT
            );
        }
        else if(cnicRequired && !(cnic.length()==13)){
            SnackbarHelper.showErrorSnackbar(
                    ((Activity) BaseActivity.getAppContext()).findViewById(android.R.id.content),
                    "Please provide valid cnic", Snackbar.LENGTH_SHORT
            );
        }
     else {
            // Every check passed, so the confirmation dialog opens and its action submits.
            try {
                SubmissionDialog submissionDialog = new SubmissionDialog(submitAction);
                submissionDialog.show(getFragmentManager(), "");
            } catch (Exception ignored) {

            }
        }
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // bindViews runs first because initData needs the views and userPrefs; the click listener
        // is attached last.
        rootView = inflater.inflate(R.layout.fragment_nit_form, container, false);
        bindViews(rootView);
        initData();
        bindListeners();
        return rootView;
    }
}
