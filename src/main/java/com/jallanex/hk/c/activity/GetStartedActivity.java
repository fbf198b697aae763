/*
 * Runs a sign-in screen where a consent checkbox enables the Google, Facebook and Apple buttons,
 * and each provider's result is routed into onSocialSignInResult. That method hands Google and
 * Facebook results to registerWithEmail and Apple results to registerWithApple. Both POST
 * encrypted form parameters through the app's Volley queue and decrypt the reply. On status 1 the
 * profile is written into the AppPreferences session, SignUpActivity starts with an is_registered
 * flag, and this activity finishes. Google results come back through onActivityResult with request
 * code 101, Facebook results through the CallbackManager, and Apple results through Firebase Auth
 * task listeners.
 */
package com.jallanex.hk.c.activity;

import com.jallanex.hk.c.app.AppConfig;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.OAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.AppConstants;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.NetworkUtils;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.SnackbarHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetStartedActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for error logs, built from the fully qualified class name.
     */
    private String logTag = GetStartedActivity.class.getCanonicalName();
    private CheckBox agreeCheckBox;
    private TextView signUpButton;
    private TextView signInButton;
    private TextView facebookButton;
    /**
     * Built in onCreate with the email scope requested, and used only to create the sign-in
     * intent.
     */
    private GoogleSignInClient googleSignInClient;
    /**
     * The Facebook SDK's own login button; the custom facebookButton forwards taps to it with
     * performClick, so this button's click starts the Facebook login flow.
     */
    private LoginButton facebookLoginButton;
    /**
     * Receives every activity result whose request code is not 101 and passes it on to the
     * Facebook callback registered in onCreate.
     */
    private CallbackManager callbackManager;
    private TextView appleButton;
    /**
     * Counts calls to registerWithEmail for the log line only; nothing resets it while the
     * activity lives.
     */
    private int requestCount = 0;
    /**
     * Created in onCreate; each successful registration reply writes the profile into it before
     * SignUpActivity starts.
     */
    private AppPreferences session;

    /**
     * Sends the email and the Firebase instance token for a Google or Facebook user; the name is
     * not sent, but is stored locally when the server reports a new user. The dialog passed in is
     * closed when either a reply or an error arrives.
     */
    private void registerWithEmail(ProgressDialog progressDialog, String emailAddress, String name) {

        requestCount++;
        Log.d("SignupApiCall", "" + requestCount);

        String url = AppConstants.SOCIAL_LOGIN_URL;

        Map<String, String> postParams = new HashMap<>();
        Log.d("FireBaseToken", "Started Old token present: " + (FirebaseInstanceId.getInstance().getToken() != null));
        // getToken can return null while no token has been issued yet, which the log line above
        // records.
        postParams.put("token", FirebaseInstanceId.getInstance().getToken());
        postParams.put("device_type", "Android");
        postParams.put("email_address", emailAddress);
        // Logs only the parameter names, not their values.
        Log.d("socialLoginParams", postParams.keySet().toString());

        final ProgressDialog finalProgressDialog = progressDialog;
        Request<String> request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (finalProgressDialog != null) {
                            finalProgressDialog.dismiss();
                        }

                        // The body arrives encrypted and is decrypted with RequestEncryptor, the
                        // same class that encrypts the outgoing parameters, before any JSON is
                        // read.
                        String decryptedResponse = RequestEncryptor.decrypt(response);

                        try {
                            JSONObject jsonObject = new JSONObject(decryptedResponse);
                            // getInt and getString throw JSONException when a key is missing,
                            // which sends control to the catch block and its error snackbar.
                            int statusCode = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");

                            Log.d("TAG", "" + jsonObject.toString());

                            // Status 1 means success. Any other status hides the keyboard, shows
                            // the server's message as a toast and leaves the user on this screen.
                            if (statusCode == 1) {
                                // The outer data object holds already_registered, and the profile
                                // fields sit in a nested object that is also named data.
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.getBoolean("already_registered")) {
                                    // user is already registered, save the returned profile to session
                                    Log.d("user", "already user");

                                    // The three trailing arguments of saveUser all receive
                                    // consumer_id. The setters run one after another, so if a
                                    // later key such as dob is missing, the values written before
                                    // it stay saved when the JSONException is caught.
                                    session.saveUser(data.getJSONObject("data").getString("consumer_name"), data.getJSONObject("data").getString("email_address"), "", data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"));
                                    session.setMobile(data.getJSONObject("data").getString("phone_number"));
                                    session.setCurrency(data.getJSONObject("data").getString("currency"));
                                    session.setGender(data.getJSONObject("data").getString("gender"));
                                    session.setDob(data.getJSONObject("data").getString("dob"));
                                    session.setDeviceId(data.getJSONObject("data").getString("device_id"));
                                    session.setDescribe(data.getJSONObject("data").getString("profession_type"));

                                } else {
                                    // new user, save the name from the request to session
                                    Log.d("user", "new user");
                                    // For a new user this stores only the provider's name and
                                    // email, the consumer_id and the currency. Phone, gender, date
                                    // of birth, device id and profession are not touched here.
                                    session.saveUser(name, emailAddress, "", data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"));
                                    session.setCurrency(data.getJSONObject("data").getString("currency"));
                                }

                                // The flag is kept in the session and also passed in the intent
                                // below.
                                session.setRegistered(data.getBoolean("already_registered"));

                                // This event name is logged for every successful reply from this
                                // method, whichever provider led here.
                                FirebaseAnalytics.getInstance(GetStartedActivity.this).logEvent("Sign_In_Google", new Bundle());

                                Intent i = new Intent(getBaseContext(), SignUpActivity.class);
                                i.putExtra("is_registered", data.getBoolean("already_registered"));

                                startActivity(i);
                                // finish removes this screen, so going back from SignUpActivity
                                // does not return here.
                                finish();

                            } else {
                                AppUtils.hideKeyboard(GetStartedActivity.this);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Reached when the decrypted text is not a JSON object or lacks any
                            // key read above.
                            SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content),
                                    "Sorry, we're unable to process your request. Please try again shortly.", Snackbar.LENGTH_SHORT);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        finalProgressDialog.dismiss();
                        // Logs the HTTP status code, or null when no HTTP response arrived at all,
                        // such as on a timeout or no connection.
                        Log.d(logTag, "onErrorResponse: response is " + (error.networkResponse == null ? null : error.networkResponse.statusCode));
                        SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content),
                                "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);

                        NetworkResponse networkResponse = error.networkResponse;
                        // Only server errors that carry a body are inspected. The body is decoded
                        // with the charset from the response headers and parsed as JSON, and a
                        // failure in either step is logged.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                JSONObject obj = new JSONObject(res);

                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                Log.e(logTag, "onErrorResponse: ", e1);
                                e1.printStackTrace();
                            } catch (JSONException e) {
                                // returned data is not JSONObject?
                                e.printStackTrace();
                                Log.e(logTag, "onErrorResponse: ", e);
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                // Uses AppUtils.getAuthHeaders, while the Apple request builds its headers from
                // the session.
                return AppUtils.getAuthHeaders();
            }

            @Override
            protected Map<String, String> getParams() {

                // Volley calls getParams when it builds the POST body, so the map returned by
                // encryptParams, not postParams itself, becomes the form body.
                return RequestEncryptor.encryptParams(postParams);
            }
        };

        // Adding request to request queue
        request.setRetryPolicy(new DefaultRetryPolicy(
                0,
                1,
                1
        ));
        // The retry policy set just before uses a 0 ms initial timeout, one retry and a backoff
        // multiplier of 1. The queue sends the request off the main thread and delivers the
        // listeners back on it.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Follows the same flow as registerWithEmail, with four differences. It sends apple_id_token
     * instead of the push token, builds its headers from the session, keeps Volley's default retry
     * policy, and saves no device_id for a returning user.
     */
    private void registerWithApple(ProgressDialog progressDialog, String emailAddress, String name, String appleIdToken) {
        String url = AppConstants.APPLE_LOGIN_URL;
        Map<String, String> postParams = new HashMap<>();

        postParams.put("apple_id_token", appleIdToken);
        postParams.put("device_type", "Android");
        postParams.put("email_address", emailAddress);

        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is never null here, because the only caller,
                        // onSocialSignInResult, always creates it with ProgressDialog.show.
                        progressDialog.dismiss();
                        String decryptedResponse = RequestEncryptor.decrypt(response);

                        try {

                            JSONObject jsonObject = new JSONObject(decryptedResponse);
                            int statusCode = jsonObject.getInt("status");
                            String message = jsonObject.getString("message");


                            Log.d("TAG", "" + jsonObject.toString());

                            if (statusCode == 1) {
                                JSONObject data = jsonObject.getJSONObject("data");

                                if (data.getBoolean("already_registered")) {
                                    // user is already registered, save the returned profile to session
                                    Log.d("user", "already user");

                                    // Uses the same field mapping as the email path, so the
                                    // session is filled the same way whichever provider signed in,
                                    // apart from device_id.
                                    session.saveUser(data.getJSONObject("data").getString("consumer_name"), data.getJSONObject("data").getString("email_address"), "", data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"));
                                    session.setMobile(data.getJSONObject("data").getString("phone_number"));
                                    session.setCurrency(data.getJSONObject("data").getString("currency"));
                                    session.setGender(data.getJSONObject("data").getString("gender"));
                                    session.setDob(data.getJSONObject("data").getString("dob"));
                                    session.setDescribe(data.getJSONObject("data").getString("profession_type"));

                                } else {
                                    // new user, save the name from the request to session
                                    Log.d("user", "new user");
                                    session.saveUser(name, emailAddress, "", data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"), data.getJSONObject("data").getString("consumer_id"));
                                    session.setCurrency(data.getJSONObject("data").getString("currency"));
                                }

                                session.setRegistered(data.getBoolean("already_registered"));

                                // Logs the same event name as the email path.
                                FirebaseAnalytics.getInstance(GetStartedActivity.this).logEvent("Sign_In_Google", new Bundle());

                                Intent i = new Intent(getBaseContext(), SignUpActivity.class);
                                i.putExtra("is_registered", data.getBoolean("already_registered"));

                                startActivity(i);
                                finish();

                            } else {
                                AppUtils.hideKeyboard(GetStartedActivity.this);
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content),
                                    "Sorry, we're unable to process your request. Please try again shortly.", Snackbar.LENGTH_SHORT);
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                        SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content),
                                "Sorry, we're unable to process your request. Please check your connection try again shortly.",
                                Snackbar.LENGTH_SHORT);

                        NetworkResponse networkResponse = error.networkResponse;
                        // A server error body is decoded with its header charset and parsed;
                        // decode and parse failures only print a stack trace.
                        if (error instanceof ServerError && networkResponse != null) {
                            try {
                                String res = new String(networkResponse.data,
                                        HttpHeaderParser.parseCharset(networkResponse.headers));
                                JSONObject obj = new JSONObject(res);

                            } catch (UnsupportedEncodingException e1) {
                                // Couldn't properly decode data to string
                                e1.printStackTrace();
                            } catch (JSONException e) {
                                // returned data is not JSONObject?
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // These headers read the session, which onCreate sets before any button tap can
                // start this flow.
                return AppUtils.getAuthHeadersWithDevice(session);
            }

            @Override
            protected Map<String, String> getParams() {
                return RequestEncryptor.encryptParams(postParams);
            }
        };

        // Adding request to request queue
        MyApplication.getInstance().addToRequestQueue(request);

    }


    /**
     * onCreate calls this first, because the checkbox listener, the click listeners and the
     * privacy link all need these views.
     */
    private void bindViews() {
        agreeCheckBox = findViewById(R.id.cb_agree);
        signUpButton = findViewById(R.id.btn_sign_up);
        signInButton = findViewById(R.id.btn_sign_in);

        facebookButton = findViewById(R.id.btn_facebook);
        facebookLoginButton = findViewById(R.id.login_button);

        appleButton = findViewById(R.id.btn_apple);
    }

    /**
     * The listener runs only when the box changes state, so the buttons keep their layout state
     * until the first toggle. Checking restores full opacity and enables all four buttons.
     * Unchecking dims sign-up, Facebook and Apple to half opacity and disables all four; the
     * sign-in button's opacity never changes.
     */
    private void setupAgreeCheckListener() {
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    signUpButton.setAlpha(1);
                    signInButton.setEnabled(true);
                    signUpButton.setEnabled(true);
                    facebookButton.setAlpha(1);
                    facebookButton.setEnabled(true);
                    appleButton.setAlpha(1);
                    appleButton.setEnabled(true);
                } else {
                    signUpButton.setAlpha(0.5f);
                    signInButton.setEnabled(false);
                    signUpButton.setEnabled(false);
                    facebookButton.setAlpha(0.5f);
                    facebookButton.setEnabled(false);
                    appleButton.setAlpha(0.5f);
                    appleButton.setEnabled(false);
                }
            }
        });
    }

    /**
     * The span covers characters 50 up to 64, end exclusive. The first line takes indices 0 to 47,
     * the newline 48 and the leading space 49, so "Privacy Policy" fills 50 to 63. Any change to
     * the text means moving both indices.
     */
    private void setupPrivacyLink() {
        SpannableString spannableString = new SpannableString("By continuing, you confirm that you agree to the\n Privacy Policy");
        ClickableSpan clickableSpannable = new PrivacyPolicySpan();
        spannableString.setSpan(clickableSpannable, 50, 64, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeCheckBox.setText(spannableString, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, taps on the text would not reach the ClickableSpan.
        agreeCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * facebookLoginButton gets no listener here; facebookButton drives it through performClick in
     * onClick.
     */
    private void setClickListeners() {
        signUpButton.setOnClickListener(this);
        signInButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        appleButton.setOnClickListener(this);
    }

    // method to start google sign in activity
    private void startGoogleSignIn() {
        Intent signInActivity = googleSignInClient.getSignInIntent();
        // onActivityResult checks for code 101 to route the result to handleGoogleSignInResult.
        startActivityForResult(signInActivity, 101);
    }


    // method to handle result for google sign in
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled. The catch only
            // logs it, so the user sees no message and stays on this screen.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            onSocialSignInResult(account, null, null);
        } catch (Exception error) {
            Log.e(logTag, "handleSignInResult: ", error);
            Log.w(logTag, "signInResult:failed code=" + error.getMessage());
            Log.d("ErrorSignIn", error.toString());
        }
    }

    /**
     * Expects one non-null argument and checks them in the order Google, Facebook, Apple. With all
     * three null, for example when the Facebook graph call yields no object, nothing happens.
     */
    private void onSocialSignInResult(GoogleSignInAccount account, JSONObject object, AuthResult authResult) {
        if (account != null) {
            //Google Sign in result
            try {
                // The Google branch logs the "Sign_In_Facebook" event here, and registerWithEmail
                // logs another event on success.
                FirebaseAnalytics.getInstance(this).logEvent("Sign_In_Facebook", new Bundle());

                // ProgressDialog.show opens the dialog before the request is queued, and
                // registerWithEmail's listeners close it.
                registerWithEmail(ProgressDialog.show(this, "", "Getting started"), account.getEmail(), account.getDisplayName());
            } catch (Exception error) {
                Log.w(logTag, "signInResult:failed code=" + error.getMessage());
            }
        } else if (object != null) {

            //Facebook sign in result

            try {
                // getString throws when the graph result lacks email or name. The catch then only
                // prints the trace, and no dialog opens, because show runs after these reads.
                String email = object.getString("email");
                String name = object.getString("name");
                // Shows the email and name joined with no separator between them.
                Toast.makeText(this, email + name, Toast.LENGTH_SHORT).show();
                registerWithEmail(ProgressDialog.show(this, "", "Getting started"), email, name);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (authResult != null) {
            //Apple sign in result
            String emailAddress = authResult.getUser().getProviderData().get(1).getEmail();
            // Email, name and uid all come from the provider entry at index 1 of the Firebase
            // user, and that uid is sent as apple_id_token. A provider list with fewer than two
            // entries throws IndexOutOfBoundsException, which nothing here catches.
            String name = authResult.getUser().getProviderData().get(1).getDisplayName();
            String appleIdToken = authResult.getUser().getProviderData().get(1).getUid();
            registerWithApple(ProgressDialog.show(this, "", "Getting started"), emailAddress, name, appleIdToken);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The Google sign-in intent started with 101 lands in the first branch. Every other code,
        // including a Facebook login result, falls through to callbackManager.
        if (requestCode == 101) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        // Sign-up and sign-in start the same Google flow. Every branch checks connectivity first
        // and shows a snackbar instead of starting a flow when offline.
        switch (view.getId()) {
            case R.id.btn_sign_up:
            case R.id.btn_sign_in:
                if (NetworkUtils.isNetworkConnected(this)) {
                    startGoogleSignIn();
                } else
                    SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "No Internet Connectivity. Please check your connection", Snackbar.LENGTH_SHORT);


                break;
            case R.id.btn_facebook:
                // performClick on the SDK button starts its login flow with the read permissions
                // set in onCreate, and the outcome returns through onActivityResult and the
                // CallbackManager.
                if (NetworkUtils.isNetworkConnected(this))
                    facebookLoginButton.performClick();
                else
                    SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "No Internet Connectivity. Please check your connection", Snackbar.LENGTH_SHORT);
                break;
            case R.id.btn_apple:
                // The Apple flow runs through Firebase Auth tasks, so its result never passes
                // through onActivityResult.
                if (NetworkUtils.isNetworkConnected(this))
                    signInWithApple();
                else
                    SnackbarHelper.showErrorSnackbar(findViewById(android.R.id.content), "No Internet Connectivity. Please check your connection", Snackbar.LENGTH_SHORT);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the listener and link setup that use them. session is created
        // after them, but a reply that reads it can only arrive once a flow has started, after
        // onCreate has returned.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);
        bindViews();
        setupAgreeCheckListener();
        setClickListeners();
        setupPrivacyLink();
        session = new AppPreferences(getApplicationContext());

        //Google login intialize
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();

        Log.d("FireBaseToken", "Old token present: " + (FirebaseInstanceId.getInstance().getToken() != null));
        // The options request the email address, which registerWithEmail sends to the server.
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);

        //Facebook login initialize
        callbackManager = CallbackManager.Factory.create();
        // The email permission backs the "email" field that the graph request below asks for.
        facebookLoginButton.setReadPermissions("public_profile", "email");
        // The callback is registered on the LoginManager singleton but tied to this activity's
        // callbackManager, which gets results only through onActivityResult.
        LoginManager.getInstance().registerCallback(
                callbackManager,

                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(GetStartedActivity.this, "facebook login cancel", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(GetStartedActivity.this, "facebook login error", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(LoginResult loginResult) {

                        // On success, a graph "me" request fetches the email and name fields
                        // asynchronously. Its object goes to onSocialSignInResult, which does
                        // nothing with a null object.
                        GraphRequest request = GraphRequest.newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        onSocialSignInResult(null, object, null);
                                    }
                                });
                        Bundle parameters = new Bundle();
                        parameters.putString("fields", "email, name");
                        request.setParameters(parameters);
                        request.executeAsync();
                    }
                }
        );
    }


    /**
     * Link span for the privacy text; as an inner class it starts the browser intent through the
     * enclosing activity.
     */
    class PrivacyPolicySpan extends ClickableSpan {

        @Override
        public void onClick(View textView) {
            try {
                // ActivityNotFoundException is thrown when no installed app can open the URL, and
                // the tap then only writes a log line.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.PRIVACY_URL));
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Log.d("Error", e.getMessage());
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the colour. Because super is not called, the default link underline is not
            // applied.
            ds.setColor(ContextCompat.getColor(getApplicationContext(), R.color.blue));
        }
    }


    //for Apple sign in
    public void signInWithCredential(FirebaseAuth mAuth, OAuthProvider.Builder oAuthProvider) {
        // Shows the provider's sign-in UI from this activity. Success feeds the Apple branch of
        // onSocialSignInResult, while failure, including cancellation, is only logged.
        mAuth.startActivityForSignInWithProvider(this, oAuthProvider.build())
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        onSocialSignInResult(null, null, authResult);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Handle failure.
                        Log.w(logTag, "activitySignIn:onFailure", e);
                    }
                });
    }

    public void signInWithApple() {
        // "apple.com" is Firebase's provider id for Sign in with Apple, and email and name are the
        // scopes requested.
        OAuthProvider.Builder provider = OAuthProvider.newBuilder("apple.com");

        provider.setScopes(new ArrayList<String>() {
            {
                add("email");
                add("name");
            }
        });
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // A non-null pending task means an earlier provider sign-in is still unresolved.
        Task<AuthResult> pending = mAuth.getPendingAuthResult();

        // A pending result is only logged and never reaches onSocialSignInResult, so this tap
        // neither registers the user nor starts a new sign-in.
        if (pending != null) {
            pending
                    .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            Log.d(logTag, "checkPending:onSuccess:" + authResult);
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.w(logTag, "checkPending:onFailure", e);
                        }
                    });
        } else {
            Log.d(logTag, "pending: null");

            // No sign-in is under way, so a new one starts with the provider built above.
            signInWithCredential(mAuth, provider);
        }
    }
}
