/*
 * Shows the signed-in user's stored profile read-only and, once the toolbar's right icon is
 * tapped, lets it be edited and posted to the server. onCreateView binds the views, fills them
 * from AppPreferences through populateFields and disables the fields. onClick then routes each
 * tap: the date pickers write dob, the gender taps set gender, the user-type dialog sets
 * profession, and the image opens the camera or the gallery. The fields gender, profession and dob
 * are shared by the pickers, populateFields and updateProfile, which sends them encrypted and, on
 * status 1, saves them back to preferences. Request codes 100, 101 and 102 tie each started
 * activity to its branch in onActivityResult, and code 123 ties the storage permission request to
 * onRequestPermissionsResult.
 */
package com.jallanex.hk.c.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.material.snackbar.Snackbar;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.UserTypeAdapter;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.util.FileUtils;
import com.jallanex.hk.util.OccupationHelper;
import com.jallanex.hk.util.RequestEncryptor;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.util.AppUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.jallanex.hk.c.base.BaseFragment;

/**
 * Also acts as the Google API client's callback target: onConnected starts the sign-in activity,
 * and its result (code 102) only fills the email field.
 */
public class EditProfileFragment extends BaseFragment implements View.OnClickListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = EditProfileFragment.class.getCanonicalName();

    private EditText nameField, emailField, phoneField,
            userTypeField;
    private TextView dobView, maleView, femaleView;
    private TextView saveChangesButton;
    /**
     * Sent as the gender parameter. The gender taps set it to "Male" or "Female", but
     * populateFields ends by replacing it with the stored value as it stands.
     */
    private String gender;
    private AppPreferences session;
    /**
     * User type name, either loaded from session.getDescribe or chosen in the user-type dialog;
     * validateAndSave requires it before anything is sent.
     */
    private String profession;
    /**
     * Holds the stored date text from preferences, or the dd/MM/yyyy text written by a picker;
     * onClick picks its parsing branch by whether it contains "/".
     */
    private String dob;
    private TextView nameLabel;
    private ImageView userImageView;
    /**
     * String form of the last captured or picked image; both result handlers reopen the bitmap
     * through it with the content resolver.
     */
    private String imageUri;
    /**
     * Set by launchCamera before the camera starts and read back by handleCameraResult, so the
     * camera result depends on this field still holding the same file.
     */
    private File photoFile;
    private GoogleApiClient googleApiClient;
    private ImageView rightIcon;
    private LinearLayout dealsLayout;
    /**
     * Remembers which photo option was chosen, so that onRequestPermissionsResult can resume the
     * same action after the permission dialog.
     */
    private String captureOption;
    /**
     * Shown by updateProfile and dismissed by whichever Volley listener runs, or by onDestroy.
     */
    private ProgressDialog progressDialog;

    /**
     * Starts the camera app so that it writes a full-size JPEG into a new file under "HysabKytab"
     * on external storage, exposed to that app through FileProvider.
     */
    private void launchCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When no installed app handles image capture, nothing happens and no result comes back.
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File myDir = new File(Environment.getExternalStorageDirectory(), "HysabKytab");
            if (!myDir.exists())
                myDir.mkdirs();
            // The UUID has its dashes removed, so each name is 32 hex characters followed by .jpg,
            // which makes a clash with an earlier photo unlikely.
            String fname = "/" + UUID.randomUUID().toString().replaceAll("-","") + ".jpg";
            photoFile = new File(myDir, fname);


            // EXTRA_OUTPUT makes the camera write the full image into photoFile instead of
            // returning a small thumbnail in the intent. The authority string must match the
            // FileProvider the app declares, otherwise getUriForFile throws.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(), "com.jallanex.hk.c.provider", photoFile));
            // Lets the camera app use the content URI; setFlags replaces any flags set before.
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Code 101 sends the result to handleCameraResult through onActivityResult.
            startActivityForResult(takePictureIntent, 101);
        }
    }

    /**
     * Posts name, email, gender, profession, dob and the stored branch_id (as consumer_id). The
     * values are encrypted by RequestEncryptor and sent with auth headers from AppUtils. The reply
     * is decrypted and read as JSON with status and message fields.
     */
    private void updateProfile() {

        // Taken now, because the fragment may be detached before the response arrives.
        final Activity host = getActivity();
        // Blocks the screen until one of the two listeners, or onDestroy, dismisses it.
        progressDialog = ProgressDialog.show(host, "", "Updating Profile");

        String url = AppConfig.UPDATE_PROFILE_URL;

        // Final so that the anonymous request's getParams can read it; Volley calls getParams when
        // it builds the body, after this method has returned.
        final Map<String, String> params = new HashMap<>();
        params.put("gender", gender);
        params.put("device_type", "Android");
        // consumer_id is filled from the "branch_id" entry of the stored user details, not from a
        // separate key.
        params.put("consumer_id", (session.getUserDetails().get("branch_id")));
        params.put("name", nameField.getText().toString());
        params.put("email", emailField.getText().toString());
        params.put("profession_type", profession);
        params.put("dob", dob);

        StringRequest stringRequest = new StringRequest

                (Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                progressDialog.dismiss();
                                try {
                                    // The whole response body arrives encrypted and has to be
                                    // decrypted before it can be read as JSON.
                                    String decryptedResponse = RequestEncryptor.decrypt(response);

                                    JSONObject responseObject = new JSONObject(decryptedResponse);
                                    // getInt and getString throw JSONException when status or
                                    // message is missing, and that lands in the generic error
                                    // below.
                                    int responseCode = responseObject.getInt("status");
                                    String responseMessage = responseObject.getString("message");
                                    // Only status 1 counts as success. The saved name and email
                                    // are read again from the fields when the response arrives,
                                    // not when the request was sent.
                                    if (responseCode == 1) {
                                        session.saveProfile(nameField.getText().toString(),"", emailField.getText().toString(), gender);
                                        session.setDescribe(profession);
                                        session.setDob(dob);

                                    } else {
                                        // On any other status the server's own message is shown,
                                        // and nothing is saved or popped.
                                        SnackbarHelper.showErrorSnackbar(host.findViewById(android.R.id.content), responseMessage, Snackbar.LENGTH_SHORT);
                                        return;
                                    }
                                    try {
                                        // Updates the static name shown by MainActivity; an
                                        // exception here is caught so that the back-stack pop
                                        // below still runs.
                                        MainActivity.userNameText = nameField.getText().toString();
                                        MainActivity.refreshUserName();
                                    }catch (Exception e){

                                    }
                                    // Reached only on status 1, because the error branch returns
                                    // above. A screen turned or left meanwhile stays open.
                                    if (isResumed()) getActivity().getSupportFragmentManager().popBackStack();
                                } catch (JSONException e) {
                                    // Reached when the decrypted text is not valid JSON or lacks
                                    // status or message.
                                    SnackbarHelper.showErrorSnackbar(host.findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please try again shortly.", Snackbar.LENGTH_SHORT);
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Volley calls this for network failures, timeouts and HTTP error
                        // statuses; in every case the dialog closes and the same connection
                        // message is shown.
                        progressDialog.dismiss();
                        SnackbarHelper.showErrorSnackbar(host.findViewById(android.R.id.content), "Sorry, we're unable to process your request. Please check your connection try again shortly.", Snackbar.LENGTH_SHORT);
                        final NetworkResponse networkResponses = error.networkResponse;
                        if (error instanceof ServerError && networkResponses != null) {
                            try {
                                String res = new String(networkResponses.data, HttpHeaderParser.parseCharset(networkResponses.headers));
                                // Now you can use any deserializer to make sense of data
                                JSONObject obj = new JSONObject(res);
                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
                ) {
            //This is for Headers If You Needed
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers are built from the session on each send, so they use whatever auth data
                // is stored at that moment.
                return AppUtils.getAuthHeadersWithDevice(session);
            }

            @Override
            protected Map<String, String> getParams() {

                // Volley form-encodes the returned map as the POST body, so every value travels in
                // encrypted form.
                return RequestEncryptor.encryptParams(params);
            }

        };

        // Adding the request to the queue
        MyApplication.getInstance().addToRequestQueue(stringRequest);
    }


    /**
     * Fills the views from preferences and copies the stored values into gender, profession and
     * dob, so a save without edits sends them back unchanged.
     */
    private void populateFields() {

        dobView.setText(AppUtils.formatDateTimeToDisplay(session.getDob()));
        Log.d("Date_coming", dobView.getText().toString());
        // The fallback runs only when the formatted text came out empty. A slash date such as
        // "05/03/1990" is then parsed as dd/MM/yyyy and shown as "05 Mar 1990"; if parsing fails,
        // the text stays empty.
        if (!(dobView.getText().toString() != null && dobView.getText().toString().length() != 0)) {
            dobView.setVisibility(View.VISIBLE);
           if(session.getDob().contains("/")){
               SimpleDateFormat userformat = new SimpleDateFormat("dd/MM/yyyy");
               try {
                   Date userdate = userformat.parse(session.getDob());
                   String userdate1 = new SimpleDateFormat("dd MMM yyyy").format(userdate);
                   Log.d("DOB", "new profile formatted " + userdate1);
                   dobView.setText(userdate1);
               } catch (Exception e) {

               }
           }
        }

        emailField.setText(session.getUserDetails().get("email"));
        nameField.setText(session.getUserDetails().get("name"));
        phoneField.setText(session.getUserDetails().get("mobile"));

        femaleView.setOnClickListener(this);
        maleView.setOnClickListener(this);

        // Expects a non-null gender entry. Any value other than "male" (case ignored), including
        // an empty one, selects female.
        if (session.getUserDetails().get("gender").equalsIgnoreCase("male")) {
            maleView.performClick();
        } else {
            femaleView.performClick();
        }

        femaleView.setOnClickListener(null);
        maleView.setOnClickListener(null);
        userTypeField.setText(session.getDescribe());
        profession = session.getDescribe();
        dob = session.getDob();
        // The performClick above has set gender to "Male" or "Female"; this replaces it with the
        // stored text exactly as saved.
        gender = session.getUserDetails().get("gender");

        nameLabel.setText(session.getUserDetails().get("name"));

        // The stored image is a base64 string, decoded to bytes for Glide; it is the same string
        // the photo handlers write through setUserImage.
        if (session.getUserImage() != null) {
            Glide.with(getActivity()).load(AppUtils.base64Decode(session.getUserImage())).into(userImageView);
        }
    }

    /**
     * Both branches use request code 100, so either picker's result reaches handleGalleryResult.
     * KitKat and later use ACTION_OPEN_DOCUMENT; older versions fall back to ACTION_GET_CONTENT.
     */
    private void openGallery() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent, "Select File"), 100);
        } else {
            Intent i = new Intent();
            i.setType("image/*");
            i.setAction(Intent.ACTION_GET_CONTENT);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(i, "Select File"), 100);
        }
    }

    /**
     * On success only the account's email is copied into the email field; on failure a toast is
     * shown and the fields are left as they were.
     */
    private void handleGoogleSignIn(GoogleSignInResult result) {

        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            emailField.setText(acct.getEmail());
        } else {
            Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sets the toolbar for screen id "scr20" and hides the save button until enableEditing shows
     * it.
     */
    private void trackScreen() {
        ToolbarHelper.configure(getActivity(), "scr20");
        saveChangesButton.setVisibility(View.GONE);
    }

    private void initSession() {
        session = new AppPreferences(getActivity());
    }

    private void bindViews(View view) {
        saveChangesButton = (TextView) view.findViewById(R.id.btn_save_changes);
        nameField = (EditText) view.findViewById(R.id.et_name);
        emailField = (EditText) view.findViewById(R.id.et_email);
        dobView = (TextView) view.findViewById(R.id.et_dob);
        maleView = (TextView) view.findViewById(R.id.tv_male);
        femaleView = (TextView) view.findViewById(R.id.tv_female);
        phoneField = (EditText) view.findViewById(R.id.et_phone_no);
        userTypeField = (EditText) view.findViewById(R.id.et_user_type);
        userImageView = (ImageView) view.findViewById(R.id.iv_user_image);
        nameLabel = (TextView) view.findViewById(R.id.tv_name);
        // The right icon belongs to the host activity's layout, not the fragment's view, so it is
        // looked up through getActivity().
        rightIcon = (ImageView) getActivity().findViewById(R.id.icon_right);
        dealsLayout = (LinearLayout) view.findViewById(R.id.ll_deals);

    }

    /**
     * The camera has written its full image into photoFile. This reads it back, passes it to
     * FileUtils.saveBitmap, then overwrites the file with a 500x500 JPEG at quality 40 and stores
     * that thumbnail, base64-encoded, as the user image.
     */
    private void handleCameraResult(Intent returnedIntent, int requestCode) {
        if (requestCode == 101)
        {
            imageUri = photoFile.getPath();
        }


        Uri savedImageURI = Uri.fromFile(photoFile);

        imageUri = savedImageURI.toString();
        Bitmap photoBitmap = null;
        try (InputStream photoStream = getActivity().getContentResolver().openInputStream(Uri.parse(imageUri))) {
            photoBitmap = BitmapFactory.decodeStream(photoStream);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // saveBitmap receives the full-size bitmap and the file URI; an IOException there is
            // only logged, and the thumbnail step still runs.
            FileUtils.saveBitmap(getActivity(), photoBitmap, savedImageURI);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (imageUri != null) {

                // extractThumbnail scales the image until its shorter side fits and then
                // centre-crops it. For example, a 4000x3000 photo is scaled to 667x500 and cropped
                // to 500x500.
                Bitmap newBitmap = ThumbnailUtils.extractThumbnail(photoBitmap, 500,500);
                //write the bytes in file
                try (OutputStream fOut = new FileOutputStream(photoFile)) {
                    // Replaces the camera's full image in photoFile with the smaller, quality-40
                    // thumbnail.
                    newBitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
                    fOut.flush();
                } catch (Exception e) {
                    Log.e(this.getClass().getSimpleName(), "Error writing bitmap", e);
                }


                // The base64 thumbnail is what populateFields decodes the next time the screen
                // opens.
                if (newBitmap != null)
                    session.setUserImage(AppUtils.bitmapToBase64(newBitmap));

                userImageView.setImageBitmap(newBitmap);

            }
        }catch (Exception e){

        }

    }

    /**
     * Reads the picked content through the content resolver, decodes it at full size and stores
     * its base64 as the user image. Unlike the camera path, no thumbnail is made.
     */
    private void handleGalleryResult(Intent intent) {
        // A null intent means no data came back with RESULT_OK; a toast reports it and nothing
        // changes.
        if (intent == null) {
            Toast.makeText(getActivity(), "No image selected", Toast.LENGTH_SHORT).show();
        } else {
            Uri uri = intent.getData();
            Bitmap bitmap = null;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            imageUri = uri.toString();
            try (InputStream is = getActivity().getContentResolver().openInputStream(Uri.parse(imageUri))) {
                BufferedInputStream bis = new BufferedInputStream(is);

                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // When decoding fails, the stored image keeps its old value.
            if (bitmap != null)
                session.setUserImage(AppUtils.bitmapToBase64(bitmap));

            userImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Offers camera, gallery or cancel. The storage permission check runs on every choice,
     * including Cancel, before the choice is tested.
     */
    private void showPhotoOptions(final Activity activity) {
        final CharSequence[] options = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The result decides whether the chosen action starts now or the two storage
                // permissions are requested first with code 123.
                boolean result = AppUtils.ensureStoragePermission(activity);
                if (options[item].equals("Take Photo")) {

                    // Recorded before the permission request so that a later grant can resume the
                    // same action.
                    captureOption = "Take Photo";
                    if(result){
                        launchCamera();
                    }else{

                        // Calling the fragment's requestPermissions sends the answer to this
                        // fragment's onRequestPermissionsResult.
                        requestPermissions (new String [] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);

                    }


                } else if (options[item].equals("Choose from Library")) {
                    captureOption = "Choose from Library";
                    if(result){

                        openGallery();

                    }else{

                        requestPermissions (new String [] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE }, 123);

                    }

                } else if (options[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens at today, limited to twelve years ago, and stores dob as zero-padded dd/MM/yyyy.
     */
    private void showDatePicker() {

        Calendar calendar = Calendar.getInstance();

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                DecimalFormat formatter = new DecimalFormat("00");
                // The picker's month is 0-based, hence the +1. Picking 4 March 1990 gives month 2
                // → "03" and day 4 → "04", so dob becomes "04/03/1990".
                String mon  = (String.valueOf(month + 1));
                String da = String.valueOf(dayOfMonth);
                if (mon.length() == 1)
                    mon = "0" + mon;
                if (String.valueOf(dayOfMonth).length() == 1)
                    da = "0" + da;
                // display the chosen date
                dob = da + "/" + mon + "/" + year;
                // dob keeps the slash form, which is why a later tap on the date takes the "/"
                // branch in onClick.
                dobView.setText(AppUtils.formatDateDisplay(dob));
            }
        }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        // Moved back only after the constructor has read today's fields; moving it earlier would
        // open the picker at the limit instead.
        calendar.add(Calendar.YEAR, -12);
        datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Opens the picker at the given date. month is passed straight to DatePickerDialog, which
     * takes it 0-based (0 = January).
     */
    private void showDatePickerWithMaxAge(int day, int month, int year) {

        Calendar calendar = Calendar.getInstance();

        // The listener's year and month parameters shadow this method's parameters, so inside
        // onDateSet they mean the picked date.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                DecimalFormat formatter = new DecimalFormat("00");
                String mon  = (String.valueOf(month + 1));
                String da = String.valueOf(dayOfMonth);

                if (mon.length() == 1)
                    mon = "0" + mon;

                if (String.valueOf(dayOfMonth).length() == 1)
                    da = "0" + da;

                // The same zero-padded dd/MM/yyyy form as showDatePicker, so both pickers store
                // dob in one format.
                dob = da + "/" + mon + "/" + year;
                dobView.setText(AppUtils.formatDateDisplay(dob));
            }
        }, year, month, day);

        // latest selectable date is twelve years ago
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, -12);
        datePickerDialog.getDatePicker().setMaxDate(c.getTimeInMillis());

        datePickerDialog.show();
    }

    /**
     * Wires the listeners for edit mode and shows the save button. Because the right icon's
     * listener is removed here, edit mode can be entered once per view.
     */
    private void enableEditing() {
        // dob
        dobView.setOnClickListener(this);

        //user type
        userTypeField.setOnClickListener(this);

        //gender
        maleView.setOnClickListener(this);
        femaleView.setOnClickListener(this);

        userImageView.setOnClickListener(this);
        saveChangesButton.setOnClickListener(this);

        rightIcon.setOnClickListener(null);
        saveChangesButton.setVisibility(View.VISIBLE);


        // email, name
        nameField.setEnabled(true);
        // Email is enabled only here, since disableFields and enableFields do not touch it.
        emailField.setEnabled(true);
    }

    /**
     * The checks run left to right, and the short-circuit || stops at the first false one, so
     * later checks are skipped. Date of birth is checked on the displayed text, not on dob.
     */
    private void validateAndSave() {
        if (!ValidationHelper.validateLength(getActivity(), nameField.getText().toString(), "Username must be up to 20 characters")
                || !ValidationHelper.validateRequired(getActivity(), nameField.getText().toString(), "Please enter name")
                || !ValidationHelper.validateNoSpecialChars(getActivity(), nameField.getText().toString(), "Special characters are not allowed")
                || !ValidationHelper.validateEmail(getActivity(), emailField.getText().toString()) ||
                !ValidationHelper.validateRequired(getActivity(), dobView.getText().toString(), "Please enter date of birth") ||
                !ValidationHelper.validateRequired(getActivity(), gender, "Please Select gender") ||
                !ValidationHelper.validateRequired(getActivity(), profession, "Please select user type")) {
            return;
        }

        // Reached only when every check has passed.
        updateProfile();
    }

    /**
     * Puts name, dob and user type into read mode; onCreateView calls it after populateFields.
     */
    public void disableFields() {
        nameField.setEnabled(false);
        dobView.setEnabled(false);
        userTypeField.setEnabled(false);
    }

    /**
     * Called from the right-icon tap just before enableEditing.
     */
    public void enableFields() {
        nameField.setEnabled(true);
        dobView.setEnabled(true);
        userTypeField.setEnabled(true);
    }

    /**
     * The order matters: the session must exist before populateFields reads it, and the views must
     * be bound before trackScreen, populateFields and disableFields use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_profile, container, false);

        initSession();
        bindViews(view);
        trackScreen();

        // The right icon is the only way into edit mode.
        rightIcon.setOnClickListener(this);

        emailField.setOnClickListener(this);
        dobView.setOnClickListener(this);

        populateFields();

        // Without a key listener the user type cannot be typed in and changes only through the
        // dialog in onClick.
        userTypeField.setKeyListener(null);
        disableFields();

        return view;
    }

    /**
     * Cancelled or failed results return at once. Otherwise codes 100, 101 and 102 go to the
     * gallery, camera and Google sign-in handlers, and any other code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 100:
                handleGalleryResult(data);
                break;

            case 101:
                handleCameraResult(data, requestCode);
                break;

            case 102:
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignIn(result);
                break;

            default:
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // A null stored date gives a picker capped at 12 years ago. Otherwise the picker opens
            // at the current dob, parsed one way for the slash form and another way for any other
            // form.
            case R.id.et_dob:
                if (session.getDob()== null){
                    showDatePicker();
                }else{
                    // dob comes from populateFields or a picker. The slash form uses the date
                    // helpers, and any other form uses the date-time helpers.
                    if( dob.contains("/")){
                        int month =  AppUtils.getMonthFromDate(dob);
                        int year = AppUtils.getYearFromDate(dob);
                        showDatePickerWithMaxAge(AppUtils.getDayFromDate(dob), month, year);
                    }else {
                        int month =   AppUtils.getMonthFromDateTime(dob);
                        int year = AppUtils.getYearFromDateTime(dob);
                        showDatePickerWithMaxAge(AppUtils.getDayFromDateTime(dob), month, year);

                    }
                }
                break;

            // The chosen button gets white text on a primary-dark tint, and the other gets black
            // text on gray; tv_female below does the mirror image.
            case R.id.tv_male:
                gender = "Male";

                maleView.setTextColor(Color.WHITE);
                AppUtils.tintTextView(maleView, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));

                femaleView.setTextColor(Color.BLACK);
                AppUtils.tintTextView(femaleView, ContextCompat.getColor(getActivity(), R.color.gray));
                break;

            case R.id.tv_female:
                gender = "Female";
                femaleView.setTextColor(Color.WHITE);
                AppUtils.tintTextView(femaleView, ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                maleView.setTextColor(Color.BLACK);
                AppUtils.tintTextView(maleView, ContextCompat.getColor(getActivity(), R.color.gray));
                break;

            case R.id.et_user_type:
                // The occupation list depends on the current gender, so the choices offered change
                // with the gender selected.
                UserTypeAdapter userTypeAdapter = new UserTypeAdapter(getActivity(), OccupationHelper.getOccupations(gender));
                MaterialDialog.Builder userTypeDialog = new MaterialDialog.Builder(getActivity());
                userTypeDialog.title("Select User Type");
                userTypeDialog.adapter(userTypeAdapter, new LinearLayoutManager(getActivity()));
                userTypeDialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        UserTypeAdapter adapter = (UserTypeAdapter) materialDialog.getRecyclerView().getAdapter();
                        // The selected id is turned back into a name using the same gender that
                        // built the list.
                        profession = OccupationHelper.getNameById(adapter.getSelectedId(), gender);
                        userTypeField.setText(profession);
                    }
                });
                userTypeDialog.positiveText("select");
                userTypeDialog.show();
                break;

            case R.id.btn_save_changes:
                validateAndSave();
                break;

            case R.id.iv_user_image:
                showPhotoOptions(getActivity());
                break;

            // Switches to edit mode: enables the fields, focuses the name, hides the deals layout,
            // wires the edit listeners and hides the icon itself.
            case R.id.icon_right:
                enableFields();
                nameField.requestFocus();
                dealsLayout.setVisibility(View.GONE);
                enableEditing();
                rightIcon.setVisibility(View.INVISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Signs out first when a client exists, then starts the sign-in activity; its result comes
     * back as request code 102.
     */
    @Override
    public void onConnected(Bundle bundle) {

        if (null != googleApiClient) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        startActivityForResult(signInIntent, 102);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The dialog goes with its screen, so dismissing it when the answer comes does nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * When a client exists, it releases the auto-managed client and disconnects it each time the
     * fragment pauses.
     */
    @Override
    public void onPause() {
        super.onPause();

        if(null != googleApiClient){
            googleApiClient.stopAutoManage(getActivity());
            googleApiClient.disconnect();
        }
    }

    /**
     * Only the first grant result is checked, which is READ_EXTERNAL_STORAGE in the order
     * requested. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 123: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the action recorded in captureOption when the dialog was used.
                    if(captureOption.equals("Take Photo")){
                        launchCamera();
                    }else if (captureOption.equals("Choose from Library")){
                        openGallery();
                    }



                }
                return;
            }
        }
    }
}
