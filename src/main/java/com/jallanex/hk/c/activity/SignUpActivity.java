/*
 * Hosts the sign-up flow as a six-page pager and makes the network calls that its pages hand back
 * through public methods. verifyOtp posts the code, stores the returned account data and moves to
 * page 1. saveBasicInfo and saveProfession collect the profile into fields, and saveProfession
 * then calls submitProfile, which posts the profile and moves to page 4 or 5 depending on whether
 * the server reports a backup. Each request is an encrypted Volley form post with device auth
 * headers, and its reply is decrypted before it is parsed. AppPreferences flags decide which page
 * opens first and which fragments pages 3 and 4 hold.
 */
package com.jallanex.hk.c.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.components.CustomViewPager;
import com.jallanex.hk.c.dialog.SessionBreakDialog;
import com.jallanex.hk.c.fragment.signup.AlmostThereFragment;
import com.jallanex.hk.c.fragment.signup.InterestsFragment;
import com.jallanex.hk.c.fragment.signup.LocationFragment;
import com.jallanex.hk.c.fragment.signup.OtpFragment;
import com.jallanex.hk.c.fragment.signup.ProfileFragment;
import com.jallanex.hk.c.fragment.signup.SignUpDetailsFragment;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.SnackbarHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The pager and adapter are static, so other classes can reach them without a reference to the
     * activity. Each onCreate overwrites both with the newest instance.
     */
    public static CustomViewPager viewPager;
    private static SignUpPagerAdapter pagerAdapter;
    private TextView toolbarTitle;
    private ProgressBar progressBar;
    private String consumerId;
    /**
     * These profile values are filled across pages by saveBasicInfo and saveProfession and are
     * read when submitProfile builds its request. Until they are set they are null.
     */
    private String gender;
    private String name;
    private String dob;
    private String profession;
    private String email;
    /**
     * The list is joined with "~" both when it is sent and when it is stored, so an empty list
     * becomes an empty string.
     */
    private List<String> interests = new ArrayList<String>();
    private AppPreferences prefs;
    private ImageView backButton;
    /**
     * Comes from the "is_registered" intent extra, defaults to false, and is passed to the
     * LocationFragment on page 5.
     */
    private boolean isRegistered = false;

    private void bindBackButton() {
        backButton.setOnClickListener(this);
    }

    /**
     * Both branches post the same profile fields to updateProfileUrl. If the user is not yet
     * registered, the request goes out at once. Otherwise a SessionBreakDialog is shown first, and
     * the request is sent only from its onAction callback.
     */
    private void submitProfile() {
        if (!prefs.isRegistered()) {
            // Both listeners dismiss this dialog, so it closes on success, on a server status
            // other than 1, and on a network error alike.
            ProgressDialog progressDialog = ProgressDialog.show(this, "", "Updating Profile");
            String url = AppConstants.updateProfileUrl;
            final Map<String, Object> params = new HashMap<String, Object>();
            params.put("gender", gender);
            params.put("device_type", "Android");
            // consumer_id is taken from the stored user details under the key "branch_id", not
            // from the consumerId field.
            params.put("consumer_id", prefs.getUserDetails().get("branch_id"));
            params.put("interests", TextUtils.join("~", interests));
            params.put("name", name);
            params.put("email", email);
            params.put("currency",prefs.getCurrency());
            params.put("profession_type", profession);
            params.put("dob", dob);
            Log.d("signInParams", params.toString());
            StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The reply is decrypted before the dialog is dismissed and before any
                            // parsing. Decryption output that is not valid JSON ends in the
                            // generic error snackbar.
                            String decrypted = RequestEncryptor.decrypt(response);
                            progressDialog.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(decrypted);

                                int status = jsonObject.getInt("status");
                                String message = jsonObject.getString("message");
                                // data.backup_available and data.device_id are read only when
                                // status is 1. A missing key ends in the catch, which shows an
                                // error message.


                                if (status == 1) {
                                    int backupAvailable = jsonObject.getJSONObject("data").getInt("backup_available");
                                    String deviceId = jsonObject.getJSONObject("data").getString("device_id");
                                    // The profile is written to preferences only after the server
                                    // accepts it with status 1. The empty second argument is
                                    // passed as it stands.
                                    prefs.saveProfile(name, "", email, gender);
                                    prefs.setDescribe(profession);
                                    prefs.setDob(dob);
                                    prefs.setUserInterest(TextUtils.join("~", interests));
                                    // With profileUpdated true and signUpPending false, the next
                                    // launch skips page 2. Both this onCreate and OnBoardActivity
                                    // route on this flag.
                                    prefs.setProfileUpdated(true);
                                    prefs.setSignUpPending(false);
                                    prefs.setDeviceId(deviceId);


                                    // The backup flag must be stored before notifyDataSetChanged.
                                    // getItem checks it while rebuilding page 4, and only then
                                    // returns an AlmostThereFragment instead of a blank page.
                                    if (backupAvailable == 1) {
                                        prefs.setBackupAvailable(true);
                                        pagerAdapter.notifyDataSetChanged();
                                        viewPager.setCurrentItem(4);
                                    } else {
                                        prefs.setBackupAvailable(false);
                                        // With no backup, the flow moves to the location page and
                                        // calls migrateDatabase with an empty string and 0.
                                        viewPager.setCurrentItem(5);
                                        AppUtils.migrateDatabase("",getApplicationContext(),0);
                                    }
                                } else {
                                    SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
                                }
                            } catch (JSONException e) {
                                SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressDialog.dismiss();
                            // The generic snackbar is shown for every Volley error. Server errors
                            // with a body are additionally decoded as JSON, and any decoding
                            // failure is only printed.
                            SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                            NetworkResponse response = error.networkResponse;
                            if (error instanceof ServerError && response != null) {
                                try {
                                    // error json
                                    String res = new String(response.data,
                                            HttpHeaderParser.parseCharset(response.headers));
                                    final JSONObject json = new JSONObject(res);
                                } catch (UnsupportedEncodingException e1) {
                                    // Couldn't properly decode data to string
                                    e1.printStackTrace();
                                } catch (JSONException e2) {
                                    // returned data is not JSONObject?
                                    e2.printStackTrace();
                                }
                            }
                        }
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    // Volley calls this when it builds the form body, so the fields travel as the
                    // encrypted map instead of as plain values.
                    return RequestEncryptor.encryptParams(params);
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {

                    // Headers come from the stored preferences and include the device's auth data.
                    return AppUtils.getAuthHeadersWithDevice(prefs);

                }
            };

            MyApplication.getInstance().addToRequestQueue(postRequest);
        } else {

            // The dialog gets the stored user name. Nothing is sent until the user confirms
            // through onAction.
            new SessionBreakDialog(prefs.getUserDetails().get("name"), new VoidCallback() {
                @Override
                public void onAction() {
                    // This copy of the request is built inside the callback, so its dialog and
                    // params belong to that confirmation alone.
                    final ProgressDialog progressDialog = ProgressDialog.show(SignUpActivity.this, "", "Updating Profile");
                    String url = AppConstants.updateProfileUrl;
                    final Map<String, Object> params = new HashMap<String, Object>();

                    params.put("gender", gender);
                    params.put("device_type", "Android");
                    params.put("consumer_id", prefs.getUserDetails().get("branch_id"));
                    params.put("interests", TextUtils.join("~", interests));
                    params.put("name", name);
                    params.put("email", email);
                    params.put("currency",prefs.getCurrency());
                    params.put("profession_type", profession);
                    params.put("dob", dob);
                    Log.d("signUpParams", params.toString());
                    StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    String decrypted = RequestEncryptor.decrypt(response);
                                    progressDialog.dismiss();
                                    try {
                                        JSONObject jsonObject = new JSONObject(decrypted);

                                        int status = jsonObject.getInt("status");
                                        String message = jsonObject.getString("message");


                                        if (status == 1) {
                                            int backupAvailable = jsonObject.getJSONObject("data").getInt("backup_available");
                                            String deviceId = jsonObject.getJSONObject("data").getString("device_id");
                                            prefs.saveProfile(name, "", email, gender);
                                            prefs.setDescribe(profession);
                                            prefs.setDob(dob);
                                            prefs.setUserInterest(TextUtils.join("~", interests));
                                            prefs.setProfileUpdated(true);
                                            prefs.setSignUpPending(false);
                                            prefs.setDeviceId(deviceId);


                                            // Registration is checked again when the reply
                                            // arrives. If the user is no longer registered, the
                                            // backup value is ignored and the flow goes to page 5
                                            // with the backup flag cleared.
                                            if (prefs.isRegistered()) {
                                                if (backupAvailable == 1) {
                                                    prefs.setBackupAvailable(true);
                                                    // As in the first branch, the backup flag is stored
                                                    // before notifyDataSetChanged so that page 4 is
                                                    // rebuilt as AlmostThereFragment.
                                                    pagerAdapter.notifyDataSetChanged();
                                                    viewPager.setCurrentItem(4);
                                                } else {
                                                    prefs.setBackupAvailable(false);
                                                    viewPager.setCurrentItem(5);
                                                    AppUtils.migrateDatabase("",getApplicationContext(),0);
                                                }
                                            } else {
                                                prefs.setBackupAvailable(false);
                                                viewPager.setCurrentItem(5);
                                                AppUtils.migrateDatabase("",getApplicationContext(),0);
                                            }
                                        } else {
                                            SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT);
                                        }
                                    } catch (JSONException e) {
                                        SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                                    }
                                }
                            },
                            new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    progressDialog.dismiss();
                                    SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);

                                    NetworkResponse response = error.networkResponse;
                                    if (error instanceof ServerError && response != null) {
                                        try {
                                            // error json
                                            String res = new String(response.data,
                                                    HttpHeaderParser.parseCharset(response.headers));
                                            final JSONObject json = new JSONObject(res);
                                        } catch (UnsupportedEncodingException e1) {
                                            // Couldn't properly decode data to string
                                            e1.printStackTrace();
                                        } catch (JSONException e2) {
                                            // returned data is not JSONObject?
                                            e2.printStackTrace();
                                        }
                                    }
                                }
                            }
                    ) {
                        @Override
                        protected Map<String, String> getParams() {
                            return RequestEncryptor.encryptParams(params);
                        }
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            return AppUtils.getAuthHeadersWithDevice(prefs);
                        }
                    };
                    MyApplication.getInstance().addToRequestQueue(postRequest);
                }
            }).show(getSupportFragmentManager(), "");

        }
    }

    /**
     * getBoolean falls back to false and getInt to 0 when the extras lack these keys. This runs
     * before setupPager, so any LocationFragment the adapter builds receives the value read here.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {

            if (getIntent().getExtras() != null) {
                isRegistered =getIntent().getExtras().getBoolean("is_registered" , false);
                int loc = getIntent().getExtras().getInt("loc");
                Log.d("loc","inside");
                Log.d("vindex", String.valueOf(loc));
            }
        }
    }

    private void bindViews() {
        // Assigning the static viewPager here replaces whatever an earlier instance left in it.
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        TextView nextButton = (TextView) findViewById(R.id.btn_next);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        backButton = (ImageView) findViewById(R.id.iv_back);


    }

    private void setupPager() {
        pagerAdapter = new SignUpPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(0);
        // Titles are set for pages 0 to 4. Page 5 has no case, so the toolbar keeps the title of
        // the page shown before it.
        viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (i == 0) {
                    toolbarTitle.setText("Phone Verification");
                } else if (i == 1) {
                    toolbarTitle.setText("Sign up Details");
                } else if (i == 2) {
                    toolbarTitle.setText("Profile");
                } else if (i == 3) {
                    toolbarTitle.setText("User interests");
                } else if (i == 4) {
                    toolbarTitle.setText("Almost there");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Posts the mobile number, consumer id and code. On status 1, it stores the account values
     * from the reply's data object and moves to page 1. On another status, it hides the keyboard
     * and toasts the server's message.
     */
    public void verifyOtp(String code, final String mobile, final String consumerId) {

        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Verifying code");

        String url = AppConstants.verifyOtpUrl;
        final Map<String, Object> params = new HashMap<String, Object>();

        params.put("mobile", mobile);
        params.put("device_type", "Android");
        params.put("consumer_id", consumerId);
        params.put("otp_code", code);

        StringRequest postRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The reply is decrypted first, and the dialog is closed before parsing,
                        // so a parse failure still leaves it dismissed.
                        String decrypted = RequestEncryptor.decrypt(response);
                        progressDialog.dismiss();
                        try {
                            JSONObject jsonObject = new JSONObject(decrypted);

                            int status = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");


                            if (status == 1) {
                                // The same data.consumer_id value fills the last three arguments
                                // of saveUser. If a later key such as phone_number is missing, the
                                // JSONException lands after saveUser has already written, and the
                                // pager stays on page 0.
                                prefs.saveUser(jsonObject.getJSONObject("data").getString("name"),
                                        jsonObject.getJSONObject("data").getString("email_address"),
                                        mobile,
                                        jsonObject.getJSONObject("data").getString("consumer_id"),
                                        jsonObject.getJSONObject("data").getString("consumer_id"),
                                        jsonObject.getJSONObject("data").getString("consumer_id")
                                );
                                prefs.setMobile(jsonObject.getJSONObject("data").getString("phone_number"));
                                prefs.setCurrency(jsonObject.getJSONObject("data").getString("currency"));
                                prefs.setGender(jsonObject.getJSONObject("data").getString("gender"));
                                prefs.setDob(jsonObject.getJSONObject("data").getString("dob"));
                                prefs.setDescribe(jsonObject.getJSONObject("data").getString("profession_type"));
                                viewPager.setCurrentItem(1);

                            } else {
                                AppUtils.hideKeyboard(SignUpActivity.this);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The keyboard is hidden before the error snackbar so the message is not
                        // covered.
                        AppUtils.hideKeyboard(SignUpActivity.this);
                        progressDialog.dismiss();
                        SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                        NetworkResponse response = error.networkResponse;
                        if (error instanceof ServerError && response != null) {
                            try {
                                // error json
                                String res = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers));
                                final JSONObject json = new JSONObject(res);
                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                // returned data is not JSONObject?
                                e2.printStackTrace();
                            }
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                return RequestEncryptor.encryptParams(params);
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return AppUtils.getAuthHeadersWithDevice(prefs);
            }
        };
        MyApplication.getInstance().addToRequestQueue(postRequest);

    }

    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() == 3) {
            viewPager.setCurrentItem(2);
        }
        else if (viewPager.getCurrentItem() == 4) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // Next moves one page forward, from page 0 up to page 4, and sets the bar to 50, 75, 75
        // and 100. For example, pressing next on page 2 goes to page 3 with the bar still at 75.
        // The back button goes through onBackPressed, so the same per-page rules apply to it.
        switch (v.getId()) {
            case R.id.btn_next: {
                if (viewPager.getCurrentItem() == 0) {
                    viewPager.setCurrentItem(1);
                    progressBar.setProgress(50);
                }
                else if(viewPager.getCurrentItem() == 1){
                    viewPager.setCurrentItem(2);
                    progressBar.setProgress(75);
                }
                else if(viewPager.getCurrentItem() == 2) {
                    viewPager.setCurrentItem(3);
                    progressBar.setProgress(75);
                }
                else if(viewPager.getCurrentItem() == 3) {
                    viewPager.setCurrentItem(4);
                    Log.d("loc","inside");
                    progressBar.setProgress(100);
                }
            }
            break;
            case R.id.iv_back: {
                onBackPressed();
            }
            break;
        }
    }

    /**
     * The four values are only held in fields here. submitProfile sends them later.
     */
    public void saveBasicInfo(String name, String email, String dob, String gender) {
        this.name = name;
        this.email = email;
        this.dob = dob;
        this.gender = gender;
        // Basic info leads to the interests page; nothing is sent yet. The pages are rebuilt first,
        // because the interests page lists the user types of this gender.
        pagerAdapter.notifyDataSetChanged();
        viewPager.setCurrentItem(3);
    }

    /**
     * Only the name field changes, and no page move follows.
     */
    public void saveName(String name) {
        this.name = name;
    }

    /**
     * This is the last profile step, and it sends the request straight away. Any field that
     * saveBasicInfo never set goes into the params as null.
     */
    public void saveProfession(String profession) {
        this.profession = profession;
        submitProfile();
    }

    /**
     * Returns null until saveBasicInfo has run.
     */
    public String getGender() {
        return this.gender;
    }

    /**
     * Moves the pager without touching the progress bar or checking the page number.
     */
    public void goToPage(int pageNumber) {
        viewPager.setCurrentItem(pageNumber);
    }

    public void onCodeSent(String s) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. Views must be bound before the pager is used, prefs must exist before
        // getItem reads them, and the extras are read before setupPager.
        setContentView(R.layout.activity_sign_up);

        bindViews();
        prefs = new AppPreferences(SignUpActivity.this);


        readIntentExtras();
        setupPager();
        bindBackButton();

        // The start page follows the stored flags. Logged in without a profile opens page 2.
        // Profile done, setup unfinished and a backup available opens page 4. Setup complete opens
        // page 5. Every other case, such as logged in, profile done, setup unfinished and no
        // backup, or not logged in at all, goes to MainActivity and finishes.
        if (prefs.isLoggedIn() && !prefs.isProfileUpdated()) {
            Log.d("here","yaha aya hai if");
            viewPager.setCurrentItem(2);
        } else if (prefs.isLoggedIn() && prefs.isProfileUpdated() && !prefs.isSetupComplete() && prefs.isBackupAvailable()) {
            viewPager.setCurrentItem(4);
            Log.d("here","yaha aya hai else");
        } else if(prefs.isLoggedIn() && prefs.isProfileUpdated() && prefs.isSetupComplete()){
            viewPager.setCurrentItem(5);
        }
        else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }

        Log.d("vitem", String.valueOf(viewPager.getCurrentItem()));

    }

    /**
     * Six fixed pages. Returning POSITION_NONE makes every notifyDataSetChanged drop and rebuild
     * the pages, which is how pages 3 and 4 switch from a blank fragment to their real one.
     */
    public class SignUpPagerAdapter extends FragmentStatePagerAdapter {
        public SignUpPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Log.d("pos",String.valueOf(position));

            if (position == 0) {
                // The OTP page is given the consumerId field as it stands when the page is built.
                return new OtpFragment(consumerId);
            } else if (position == 1) {
                return new SignUpDetailsFragment();
            } else if (position == 2) {
                return new ProfileFragment();
            } else if (position == 3) {
                // The user types depend on the gender of page 2; until then the page is a blank one
                // that saveBasicInfo replaces.
                if (gender != null) {
                    return new InterestsFragment();
                }
                return new Fragment();
            } else if (position == 4) {
                // Page 4 is an AlmostThereFragment only while setup is unfinished and a backup is
                // available; otherwise it is a blank page that is never shown.
                if(!prefs.isSetupComplete() && prefs.isBackupAvailable()){
                    return new AlmostThereFragment();

                }
                return new Fragment();
            }
            else if( position ==5){
                // The location page receives the isRegistered value that readIntentExtras read.
                return new LocationFragment(isRegistered);

            }
            // Positions outside 0 to 5 return null. getCount of 6 keeps the pager from asking for
            // them.
            return null;
        }
    }
}
