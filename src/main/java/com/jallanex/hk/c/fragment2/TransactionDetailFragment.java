/*
 * Shows one transaction for viewing or editing, and saves it either as a single voucher or, for
 * transfers, as a linked pair of vouchers. onCreateView binds the views and reads the argument
 * bundle, then fills the header from those values; when a voucher JSON was passed, the form is
 * then overwritten from that stored voucher. The isEdit flag decides whether the picker rows and
 * buttons respond. The finish button routes to saveNewVoucher or saveEditedVoucher. These hand
 * vouchers to BackendSync with saveListener, or store them locally when a linked account, event or
 * category fails its sync check, and then optionally store and schedule a reminder. Receipt images
 * come from the camera (request 102) or a file picker (request 103) into photoFile and imagePath,
 * are uploaded after a server save, and a static imageState keeps the preview row visible across
 * resumes.
 */
package com.jallanex.hk.c.fragment2;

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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnProgressListener;
import com.jallanex.hk.c.callback.TripleStringListener;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.components.TagsEditText;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_reminder;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.dialog.EventDialog;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.c.dialog.ReminderDialog;
import com.jallanex.hk.c.dialog.TagDialog;
import com.jallanex.hk.helper.ApiRequest;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.TravelModel;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.FileUtils;
import com.jallanex.hk.util.GradientHelper;
import com.jallanex.hk.util.ReminderScheduler;
import com.jallanex.hk.util.SnackbarHelper;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = TransactionDetailFragment.class.getCanonicalName();

    private View typeBarView;
    private TextView categoryNameView, accountNameView;
    /**
     * Amount taken from the arguments. applyTravelMode can derive the stored voucher amount from
     * it, and transfers store it positive on one side and negated on the other.
     */
    private double amount;
    private TextView amountView;
    private ImageView categoryIconView;
    /**
     * For transfers this holds the destination account id rather than a category. saveTransfer and
     * saveTransferEdit write it into the account_id of the negative side.
     */
    private long categoryId;
    private long parentCategoryId;
    private long eventId;
    private TextView eventNameView;
    private long accountId;
    /**
     * Read from the is_expense argument. Values 0 and 1 produce a single voucher, shown in
     * different amount colours, and any value of 2 or more is handled as a transfer pair.
     */
    private int transactionType;
    private String useCase;
    private String accountName;
    /**
     * Event name chosen through eventListener. It is written into new vouchers and reapplied to
     * the event label in onResume.
     */
    private String pendingEventName;
    /**
     * For transfers this is the destination account name, which becomes the account name of the
     * negative voucher.
     */
    private String categoryName;
    private TextView dateView;
    /**
     * Transaction date in dd/MM/yyyy form. refreshDisplay sets it to today, populateFields
     * replaces it with the stored voucher date, and showDatePicker with the chosen day. The save
     * methods take the month from characters 3 to 5, so the layout must stay fixed with two-digit
     * day and month.
     */
    private String date;
    private TextView finishButton;
    private TextView addAnotherButton;
    RelativeLayout tagLayout;
    private TextView placeView;
    private RelativeLayout placesLayout;
    private ImageView rightIcon;
    private TagsEditText tagsView;
    private FloatingActionButton addTagButton;
    private EditText descriptionView;
    private AppPreferences session;

    /**
     * File holding the receipt: the camera's output target, or the file behind a picked Uri.
     * Whether it is non-null decides if saveListener uploads a receipt, and it is set to null
     * after a successful save or when the receipt is removed.
     */
    private File photoFile;
    private String photoSource;
    /**
     * Request code that onActivityResult skips entirely; only 102 and 103 are acted on.
     */
    int ignoredRequest = 1;
    /**
     * Path or Uri string stored as vch_image. It is set from photoFile before saving, from the
     * picked Uri in handleFilePick, or from the stored voucher in populateFields.
     */
    private String imagePath;
    /**
     * Set only by handleFilePick and cleared when the camera is cancelled. openPreview checks it
     * together with imagePath to tell a picked file apart from a capture.
     */
    private String imageUri;
    private LinearLayout receiptPreviewLayout;
    private TextView previewReceiptButton, removeReceiptButton;
    /**
     * Voucher decoded from the voucher argument. Gson gives null for the empty default string, and
     * that null marks a new transaction in onClick, applyTravelMode, onCreateView and onResume.
     */
    private Hkb_voucher voucher;
    /**
     * Decoded from voucherTo. refreshDisplay reads its account name to show the transfer path in
     * read-only mode, and the edit action forwards it to TransactionActivity.
     */
    private Hkb_voucher voucherTo;
    private ImageView middleIcon;
    private RelativeLayout descriptionLayout;
    private RelativeLayout eventLayout;
    private RelativeLayout receiptLayout;
    private RelativeLayout dateLayout;
    private RelativeLayout reminderLayout;
    private ImageView receiptImageView;
    /**
     * When false the screen is read-only. disableInputs clears listeners, the finish, add-another
     * and remove buttons are hidden, and onClick ignores the picker rows.
     */
    private boolean isEdit;
    /**
     * Receives the tag set chosen in TagDialog and replaces the field's tags with it. Exceptions
     * from setTags are logged and dropped, leaving the previous tags in place.
     */
    TagsEditText.TagsListener tagsListener = new TagsEditText.TagsListener() {
        @Override
        public void onTagsChanged(Collection<String> tags) {
            try {
                Log.d("TagsSize", "size :" + tags.size());
                tagsView.setTags(tags.toArray(new String[tags.size()]));
            } catch (Exception e) {
                Log.d("TagListener", "onTagsChanged: " + e.toString());
            }

        }

        @Override
        public void onEditingFinished() {

        }

        @Override
        public void onTagSelected(String s) {

        }
    };
    /**
     * From the systemFlex4 argument, default "0". In read-only mode a value of "1" selects a
     * different toolbar and hides the reminder row.
     */
    private String systemFlex4;
    private TextView reminderView;
    /**
     * Reminder state from ReminderDialog. scheduleReminder runs after a save only while
     * reminderRecurring is non-null, and updateReminderLabel resets all three to null for a repeat
     * value it does not recognise.
     */
    private String reminderStartDate;
    private String reminderTime;
    private String reminderRecurring;
    /**
     * Handles the event choice from EventDialog or the add-event screen. Creating an event opens
     * AddEventFragment with this same listener, so the new event reports back here.
     */
    OnProgressListener eventListener = new OnProgressListener() {
        @Override
        public void onCreateEvent() {
            BaseActivity.replaceWithBackStack(new AddEventFragment(eventListener));
        }

        @Override
        public void onEventSelected(String eventName,long id) {
            pendingEventName = eventName;
            eventId = id;
            Log.d("EVENTDATA", pendingEventName+" "+eventId);
            // The label is written after a 100 ms delay. onResume also reapplies pendingEventName
            // whenever this fragment returns to the front.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    eventNameView.setText(eventName);
                }
            }, 100);

        }
    };
    /**
     * Filled from the travel_mode argument and replaced from the session in setupScreen and
     * refreshDisplay whenever the session holds a travel mode. Because of that, applyTravelMode
     * can read it after checking the session.
     */
    private TravelModel travelMode;
    private ProgressDialog progressDialog;
    /**
     * Completion callback shared by every save path. BackendSync calls onSuccess with the server
     * id, while local-only saves call it with an empty string so no upload is attempted. Either
     * way the activity finishes with RESULT_OK and a refresh extra.
     */
    ArrayProvider saveListener = new ArrayProvider() {
        @Override
        public void onError(String s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        @Override
        public <T> T[] onSuccess(T serverId) {
            if(progressDialog != null){
                progressDialog.dismiss();
            }
            // A non-empty server id is cast to Long, so BackendSync must deliver a Long. The
            // receipt is uploaded only when a file was attached.
            if(!serverId.equals("") && photoFile != null){

                uploadReceipt((Long)serverId);
            }
            // Cleared before the activity finishes so the attached file is not carried into
            // another save.
            photoFile = null;
            Intent returnIntent = new Intent();
            returnIntent.putExtra("refresh", true);
            getActivity().setResult(Activity.RESULT_OK, returnIntent);
            getActivity().finish();
            return null;
        }
    };
    /**
     * Runs when the delete dialog is confirmed. The voucher, and for a transfer its partner, are
     * marked inactive with sync 0 and then either sent to the backend or stored locally.
     */
    VoidCallback deleteListener = new VoidCallback() {
        @Override
        public void onAction() {
            // The sync value from before the change is passed to BackendSync together with the
            // changed vouchers.
            int oldSync = voucher.getSync();
            voucher.setSync(0);
            voucher.setActive(0);
            Hkb_voucher[] vouchers = new Hkb_voucher[]{voucher};
            // The delete goes to the backend only if the voucher's category, account and event
            // each report sync 1. For a transfer, both vouchers must pass all three checks.
            boolean shouldSync = VoucherReport.categorySync(vouchers[0].getCategory_id()) == 1 && VoucherReport.accountSync(vouchers[0].getAccount_id()) == 1 && VoucherReport.eventSync(vouchers[0].getEventid()) == 1;
            if (voucher.getVch_type().equalsIgnoreCase("Transfer")) {
                // The partner is loaded by id from ref_no, which holds that id as a string.
                vouchers =new Hkb_voucher[]{voucher, SugarRecord.findById(Hkb_voucher.class, Long.valueOf(voucher.getRef_no()))};
                vouchers[1].setActive(0);
                vouchers[1].setSync(0);
                shouldSync = VoucherReport.categorySync(vouchers[0].getCategory_id()) == 1 && VoucherReport.accountSync(vouchers[0].getAccount_id()) == 1 && VoucherReport.eventSync(vouchers[0].getEventid()) == 1 &&
                        VoucherReport.categorySync(vouchers[1].getCategory_id()) == 1 && VoucherReport.accountSync(vouchers[1].getAccount_id()) == 1 && VoucherReport.eventSync(vouchers[1].getEventid()) == 1;
            }

            if (shouldSync) {
                // On success the screen pops back; errors do nothing and leave the screen open.
                BackendSync.saveVouchers(session, true, oldSync, new ArrayProvider() {
                    @Override
                    public <T> T[] onSuccess(T serverId) {
                        if (getActivity().getSupportFragmentManager() != null) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        return null;
                    }

                    @Override
                    public void onError(String errorMessage) {
                    }
                }, vouchers);
            } else {

                // Local path used when any linked record fails its sync check. The inactive
                // vouchers are saved to the local store and the screen is popped without a server
                // call.
                for (Hkb_voucher v : vouchers) {
                    v.save();
                    MainActivity.backupStateLiveData.setValue(false);
                }

                getActivity().getSupportFragmentManager().popBackStack();
            }
        }
    };

    /**
     * Stores the ReminderDialog choice and refreshes the label from the parsed date and time.
     * Nothing is persisted until the transaction itself is saved.
     */
    TripleStringListener reminderListener = new TripleStringListener() {
        @Override
        public void onReminderSet(String selected_recurring, String selected_time, String selected_date) {
            reminderStartDate = selected_date;
            reminderTime = selected_time;
            reminderRecurring = selected_recurring;
            updateReminderLabel(0,
                    ReminderScheduler.parseDateTime(reminderStartDate,
                            reminderTime), reminderRecurring);
        }
    };

    private void applyFonts() {
        descriptionView.setTypeface(MyApplication.getInstance().getTypeface(2));
        tagsView.setTypeface(MyApplication.getInstance().getTypeface(2));
    }

    private void openPreview() {
        Intent intent;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Log.d("TEST", "a");
            intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + imagePath), "image/*");
            this.startActivity(intent);
        } else {
            try {
                if (voucher != null) {
                    // An existing voucher always previews its stored image path.
                    imagePath = voucher.getVch_image();
                } else {
                    // For a picked file, photoFile's path replaces the content Uri string so that
                    // a File can be built from it.
                    if (imagePath != null && imageUri != null) {
                        imagePath = photoFile.getAbsolutePath();
                        Log.d("Result", "inside image_path not null");
                    } else {
                        Log.d("Result", "inside image_path null capture");
                    }
                }
                Log.d("TEST", imagePath);
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(imagePath);
                File file = new File(uri.getPath());
                FileInputStream in = null;
                try {
                    in = new FileInputStream(file);
                    // The decoded bitmap also refreshes the thumbnail. A decode failure is printed
                    // and the viewer is still started.
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    receiptImageView.setImageBitmap(bitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Uri contentUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    contentUri = FileProvider.getUriForFile(BaseActivity.getAppContext(),
                            "com.jallanex.hk.c.provider", file);
                } else {
                    contentUri = Uri.fromFile(file);
                }
                intent.setDataAndType(contentUri, "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Any exception here, including a missing viewer app, ends the preview without a
                // message.
                startActivity(intent);
            }
            catch (Exception e){

            }
        }
    }

    /**
     * Request code 101 is answered in onRequestPermissionsResult by reopening the photo chooser.
     */
    private void requestStoragePermission() {
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
    }

    /**
     * Rewrites both halves of an edited transfer. The edited voucher keeps the negative side on
     * the destination account (categoryId, categoryName). The partner loaded through ref_no keeps
     * the positive side on the source account, matching how saveTransfer created them. Both get
     * the same date, image, description, place, event and tags, and are sent together to
     * BackendSync with the partner's previous sync value.
     */
    private void saveTransferEdit() {
        if (photoFile != null) {
            imagePath = photoFile.getAbsolutePath();
        }
        Hkb_voucher[] vouchers = new Hkb_voucher[2];
        Hkb_voucher partnerVoucher = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(voucher.getRef_no()));
        int oldSync = partnerVoucher.getSync();
        // Example: an amount of 250 stores -250 here and 250 on the partner.
        voucher.setVch_amount(amount * -1);
        voucher.setAccount_id(categoryId);
        voucher.setMonth(Integer.parseInt(date.substring(3, 5)));
        voucher.setVch_date(date);
        voucher.setVchday(AppUtils.getDayFromDate(date));
        voucher.setVchyear(AppUtils.getYearFromDate(date));
        voucher.setVch_image(imagePath);
        voucher.setUpdatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        voucher.setDescription(descriptionView.getText().toString());
        voucher.setFlex1(placeView.getText().toString());
        voucher.setFlex3("0");
        voucher.setUse_case(useCase);
        voucher.setAccountname(categoryName);
        voucher.setEventid(eventId);
        voucher.setEventname(eventNameView.getText().toString());
        // Tags are stored joined by a backtick, the separator populateFields splits on. An empty
        // tag list leaves the stored tags as they were.
        if (tagsView.getTags().size() > 0) {
            voucher.setTag(TextUtils.join("`", tagsView.getTags()));
        }
        voucher.setVchtrxplace(String.valueOf(placeView.getContentDescription()));
        vouchers[0] =voucher;
        partnerVoucher.setVch_amount(amount);
        partnerVoucher.setAccount_id(accountId);
        partnerVoucher.setUse_case(useCase);
        partnerVoucher.setMonth(Integer.parseInt(date.substring(3, 5)));
        partnerVoucher.setVch_date(date);
        partnerVoucher.setVchday(AppUtils.getDayFromDate(date));
        partnerVoucher.setVchyear(AppUtils.getYearFromDate(date));
        partnerVoucher.setVch_image(imagePath);
        partnerVoucher.setUpdatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        partnerVoucher.setDescription(descriptionView.getText().toString());
        partnerVoucher.setFlex1(placeView.getText().toString());
        partnerVoucher.setFlex3("0");
        partnerVoucher.setAccountname(accountName);
        partnerVoucher.setEventid(eventId);
        partnerVoucher.setEventname(eventNameView.getText().toString());
        if (tagsView.getTags().size() > 0) {
            partnerVoucher.setTag(TextUtils.join("`", tagsView.getTags()));
        }
        partnerVoucher.setVchtrxplace(String.valueOf(placeView.getContentDescription()));
        vouchers[1] = partnerVoucher;
        BackendSync.saveVouchers(session, true, oldSync, saveListener, vouchers);
    }

    /**
     * Applies the form to the voucher being edited. A non-transfer is updated in place, converted
     * by applyTravelMode when it is already in travel mode, and then either sent to BackendSync or
     * saved locally with sync 0. Transfers go to saveTransferEdit instead.
     */
    private void saveEditedVoucher() {
        if (photoFile != null) {
            imagePath = photoFile.getAbsolutePath();
        }
        // Captured before any change, so BackendSync receives the sync state the voucher had
        // before editing.
        int oldSync = voucher.getSync();
        if (transactionType < 2) {
            voucher.setVch_amount(amount);
            voucher.setAccount_id(accountId);
            if (parentCategoryId == 0) {
                voucher.setCategory_id(categoryId);
            } else {
                voucher.setCategory_id(parentCategoryId);
            }
            voucher.setCategory_id(categoryId);
            voucher.setMonth(Integer.parseInt(date.substring(3, 5)));
            voucher.setVch_date(date);
            voucher.setVchday(AppUtils.getDayFromDate(date));
            voucher.setVchyear(AppUtils.getYearFromDate(date));
            voucher.setVch_image(imagePath);
            voucher.setUpdatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
            voucher.setDescription(descriptionView.getText().toString());
            voucher.setFlex1(placeView.getText().toString());
            voucher.setFlex3("0");
            voucher.setCategroryname(categoryName);
            voucher.setAccountname(accountName);
            voucher.setEventid(eventId);
            voucher.setEventname(eventNameView.getText().toString());
            // For an edit, applyTravelMode recomputes vch_amount only when the voucher already has
            // travelmode 1, using its stored fcrate.
            voucher = applyTravelMode(voucher);
            if (tagsView.getTags().size() > 0) {
                voucher.setTag(TextUtils.join("`", tagsView.getTags()));
            }
            voucher.setVchtrxplace(String.valueOf(placeView.getContentDescription()));

            voucher.setParent_category_id(parentCategoryId);
            // The server save happens only when the account, event and category each report sync
            // 1. Otherwise saveListener gets an empty id, so the screen closes without a receipt
            // upload.
            if (VoucherReport.accountSync(accountId) == 1 && VoucherReport.eventSync(eventId) == 1 && VoucherReport.categorySync(categoryId) == 1) {
                BackendSync.saveVouchers(session, true, oldSync, saveListener, voucher);
            } else {
                voucher.setSync(0);
                voucher.save();
                saveListener.onSuccess("");
                MainActivity.backupStateLiveData.setValue(false);
            }
            // A reminder is stored only if ReminderDialog produced a recognised repeat value while
            // this screen was open.
            if (reminderRecurring != null) {
                scheduleReminder();
            }
        } else {
            saveTransferEdit();
        }
    }

    /**
     * Uploads photoFile as the vch_image part for the transaction with the given server id.
     * consumer_id, device_type and transaction_id go both into the query string and into the form
     * parameters. The request carries the session's auth headers and is queued on the
     * application's Volley queue; the success handler only logs.
     */
    private void uploadReceipt(final long serverId) {
        if (photoFile.exists()) {
            photoFile.getAbsolutePath();
        }
        Map<String, File> fileParams = new HashMap<>();
        fileParams.put("vch_image", photoFile);
        Map<String, String> params = new HashMap<>();
        params.put("device_type", "Android");
        params.put("consumer_id", session.getUserDetails().get("branch_id"));
        params.put("transaction_id", String.valueOf(serverId));
        ApiRequest mFileRequest = new ApiRequest(AppConfig.RECEIPT_UPLOAD_URL + "?consumer_id=" + session.getUserDetails().get("branch_id") + "&device_type=Android&transaction_id=" + serverId,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(
                            String s) {
                        Log.d(TAG, "onResponse: ");
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        NetworkResponse response = error.networkResponse;
                        // For server errors, the response body is decoded with the charset from
                        // its headers and parsed as JSON, and decode or parse failures are
                        // printed.
                        if (error instanceof ServerError && response != null) {
                            try {
                                String res = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                                new JSONObject(res);

                            } catch (UnsupportedEncodingException e1) {
                                e1.printStackTrace();
                            } catch (JSONException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }, fileParams, params, AppUtils.getAuthHeadersWithDevice(session));
        MyApplication.getInstance().addToRequestQueue(mFileRequest);
    }

    /**
     * The photo goes into a fixed folder under a 32-character hex name, which is a UUID with its
     * dashes removed. From Android 7 a FileProvider content Uri is passed; earlier versions get a
     * plain file Uri. openPreview uses the same authority string.
     */
    private void launchCamera() {
        Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Continue only if a camera app can handle the intent
        if (pictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            File photoDir;
            // From Android 11 the photo folder is a subfolder of the public Downloads directory;
            // earlier versions use a folder at the root of external storage.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                photoDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath() + "/LedgerApp/Pictures/");
            }
            else{
                photoDir = new File(Environment.getExternalStorageDirectory(), "LedgerApp");
            }
            if (!photoDir.exists()) {
                photoDir.mkdirs();
            }
            // photoFile is set before the camera starts because the result for request 102 carries
            // no path; showCapturedImage reads this field afterwards.
            photoFile = new File(photoDir, "/" + UUID.randomUUID().toString().replaceAll("-", "") + ".jpg");

            Uri photoUri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                photoUri = FileProvider.getUriForFile(BaseActivity.getAppContext(),
                        "com.jallanex.hk.c.provider", photoFile);
            } else {
                photoUri = Uri.fromFile(photoFile);
            }
            pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);


            pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(pictureIntent, 102);
        }
    }

    /**
     * Both read and write access must be granted. If either is missing, the caller falls back to
     * requestStoragePermission.
     */
    private boolean hasStoragePermissions() {
        Log.d("TAGCHECK", "Inside cp if");
        int readPermission = ContextCompat.checkSelfPermission(BaseActivity.getAppContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(BaseActivity.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Log.d("TAGCHECK", "result: " + String.valueOf(readPermission));
        return readPermission == PackageManager.PERMISSION_GRANTED
                && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Converts a new voucher into travel-mode form when the session holds a travel mode and the
     * transaction date lies within its start and end dates. Example: amount 100 with conversion
     * rate 0.5 stores fcamount 100 and vch_amount 50, plus the currency, rate, destination and the
     * start~end range. The parameter hides the voucher field, and the field being null is what
     * marks the new-transaction case. The passed object is changed in place and also returned.
     */
    private Hkb_voucher applyTravelMode(Hkb_voucher voucher) {
        if (this.voucher == null) {
            Log.d("checkTravel", "checkTravelMode: inside if");
            if (session.getTravelMode() != null) {
                Log.d("checkTravel", "checkTravelMode: inside if > if");
                Date startDate = AppUtils.parseDate(travelMode.getStartDate());
                Date endDate = AppUtils.parseDate(travelMode.getEndDate());

                if (AppUtils.isBetweenDates(AppUtils.parseDate(date), startDate, endDate)) {
                    Log.d("checkTravel", "checkTravelMode: inside if > if > if");
                    voucher.setFcamount(amount);
                    voucher.setFccurrency(travelMode.getCurrencyTo());
                    voucher.setFcrate(String.valueOf(travelMode.getConversionRate()));
                    voucher.setVch_amount(voucher.getVch_amount() * travelMode.getConversionRate());
                    voucher.setTravelmode(1);
                    voucher.setTravelmodeplace(travelMode.getTravelTo());
                    voucher.setTravelmodelocation(travelMode.getStartDate() + "~" + travelMode.getEndDate());
                }
            }
        } else {
            Log.d("checkTravel", "checkTravelMode: inside else");
            // Edits reuse the rate stored on the voucher, so vch_amount becomes vch_amount times
            // fcrate. Vouchers not in travel mode are returned unchanged.
            if (voucher.getTravelmode() == 1) {
                voucher.setFcamount(amount);
                voucher.setVch_amount(voucher.getVch_amount() * Double.parseDouble(voucher.getFcrate()));
            }
        }

        return voucher;
    }

    /**
     * Confirming this dialog runs deleteListener, which marks the voucher inactive.
     */
    private void showDeleteDialog() {
        Bundle args = new Bundle();
        args.putString("title", "Delete this transaction?");
        args.putString("desc", "This will delete the following transaction and all its data from your transaction history");
        args.putString("action", "DELETE TRANSACTION");
        args.putBoolean("is_delete", true);
        OneButtonDialog deleteDialog = new OneButtonDialog(deleteListener);
        deleteDialog.setArguments(args);
        deleteDialog.show(getFragmentManager(), "");
    }

    /**
     * Fills the form from the stored voucher. It runs after refreshDisplay in onCreateView, so the
     * stored date replaces the today date set there.
     */
    private void populateFields() {
        Log.d("hkbVouch", voucher.toString2());
        if(voucher.getVch_image() == null){
            Log.d("hkbVouch", "is null");
        }
        else if(voucher.getVch_image().isEmpty()){
            Log.d("hkbVouch", "is empty");
        }
        else{
            Log.d("hkbVouch", voucher.getVch_image());
        }

        if (voucher.getDescription() != null) {
            descriptionView.setText(voucher.getDescription());
        } else {
            descriptionView.setText("");
        }

        if (voucher.getTag() != null) {
            // Stored tags are joined by a backtick; a single tag without the separator is set as
            // it is.
            if (voucher.getTag().contains("`")) {
                tagsView.setTags(voucher.getTag().split("`"));
            }
            else {
                tagsView.setTags(voucher.getTag());
            }
        }
        if (voucher.getTag() != null && voucher.getTag() != "") {
            voucher.getTag().length();
        }
        if (isEdit) {
            tagLayout.setVisibility(View.VISIBLE);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        // A location picked in the current session takes priority over the place stored on the
        // voucher.
        if (session.getLocationAddress().isEmpty()) {
            placeView.setText(voucher.getFlex1());
        }
        else {
            placeView.setText(session.getLocationAddress());
        }
        eventId = voucher.getEventid();
        // The event name is looked up by id. If no row matches, the label keeps whatever text it
        // had.
        for (Hkb_event event : SugarRecord.findWithQuery(Hkb_event.class, "SELECT * FROM HKBEVENT WHERE ID=" + eventId)) {
            eventNameView.setText(event.getName());
        }

        date = voucher.getVch_date();
        dateView.setText(AppUtils.formatDateDisplay(voucher.getVch_date()));
        // The receipt row is shown only for a non-empty stored path, which also becomes imagePath
        // for the preview.
        if(voucher.getVch_image() == null){
            receiptPreviewLayout.setVisibility(View.GONE);
        }
        else if(voucher.getVch_image().isEmpty()){
            receiptPreviewLayout.setVisibility(View.GONE);
        }
        else{
            imagePath = voucher.getVch_image();
            receiptPreviewLayout.setVisibility(View.VISIBLE);
        }
            try {
                if(voucher.getVch_image().length() == 0){
                    receiptPreviewLayout.setVisibility(View.GONE);
                }
            }
            catch (Exception e){

            }
        // Read-only mode is applied again here because setClickListeners ran after readArguments
        // and re-attached the listeners.
        if (!isEdit) {
            disableInputs();
            finishButton.setVisibility(View.GONE);
            addAnotherButton.setVisibility(View.GONE);
            removeReceiptButton.setVisibility(View.GONE);
        }
        // show the repeat label of a reminder saved for this amount and account
        double vchAmount = voucher.getVch_amount();
        long accountid = voucher.getAccount_id();
        // Reminders are matched on amount and account id. With several matches, the label ends up
        // showing the last one returned.
        for (Hkb_reminder reminder : SugarRecord.findWithQuery(Hkb_reminder.class, "SELECT * FROM HKBREMINDER WHERE AMOUNT=" + vchAmount + " AND ACCOUNTID=" + accountid)) {
            String date = reminder.getDate();
            String time = reminder.getTime();
            String recurr = reminder.getRecurring();
            Log.d("insideRecurr", "checkk");
            updateReminderLabel(0,
                    ReminderScheduler.parseDateTime(date,
                            time), recurr);
        }
    }

    /**
     * From Android 4.4 the picker uses ACTION_OPEN_DOCUMENT restricted to openable items; earlier
     * versions use ACTION_GET_CONTENT. Both return under request 103 to handleFilePick.
     */
    private void openFilePicker() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(intent,"Select File"),103);
        }
        else {
            Intent photoPickerIntent = new Intent();
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(Intent.createChooser(photoPickerIntent, "Select File"), 103);
        }
    }

    /**
     * Copies the argument bundle into fields. account_id and category_id arrive as doubles and are
     * truncated to long, so 42.0 becomes 42. voucher, voucherTo and travel_mode are JSON strings
     * decoded with Gson, and a missing one gives null. Without any arguments, every field keeps
     * its default and the screen stays in its initial state.
     */
    private void readArguments() {
        if (getArguments() != null) {
            amount = getArguments().getDouble("amount", 0);
            accountId = new Double(getArguments().getDouble("account_id", 0)).longValue();
            Log.d("idVal", String.valueOf(getArguments().getDouble("account_id", 0)));
            accountName = getArguments().getString("account_name", "");
            categoryName = getArguments().getString("category_name", "");
            Log.d(TransactionDetailFragment.class.getSimpleName(), accountName + categoryName);
            categoryId = new Double(getArguments().getDouble("category_id", 0)).longValue();
            transactionType = getArguments().getInt("is_expense", 0);
            useCase = getArguments().getString("use_case", "");
            parentCategoryId = getArguments().getLong("parent_category_id", 0);
            voucher = new Gson().fromJson(getArguments().getString("voucher", ""), Hkb_voucher.class);
            voucherTo = new Gson().fromJson(getArguments().getString("voucherTo", ""), Hkb_voucher.class);
            Log.d("voucherTo", "After " + new Gson().toJson(voucherTo));
            isEdit = getArguments().getBoolean("is_edit", false);
            travelMode = new Gson().fromJson(getArguments().getString("travel_mode", ""), TravelModel.class);
            systemFlex4 = getArguments().getString("systemFlex4", "0");
            Log.d("edit", String.valueOf(isEdit));
            // Read-only setup runs here, before setClickListeners. For that reason onClick still
            // checks isEdit for each row.
            if (!isEdit) {
                disableInputs();
                finishButton.setVisibility(View.GONE);
                addAnotherButton.setVisibility(View.GONE);
                removeReceiptButton.setVisibility(View.GONE);
                placesLayout.setOnClickListener(null);
                receiptLayout.setOnClickListener(null);
            }
            if (isEdit) {
                tagLayout.setVisibility(View.VISIBLE);
            } else {
                tagLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Chooses the toolbar configuration from isEdit and systemFlex4, and loads the session travel
     * mode into travelMode for later use by applyTravelMode and refreshDisplay.
     */
    private void setupScreen() {
        if (isEdit) {
            ToolbarHelper.configure(getActivity(), "scr73");
        } else {
                if (systemFlex4 != null) {
                    Log.d("FLEX4", systemFlex4);
                    if (systemFlex4.equals("1")) {
                        ToolbarHelper.configure(getActivity(), "scr94");
                        reminderLayout.setVisibility(View.GONE);
                    } else {
                        ToolbarHelper.configure(getActivity(), "Scr78");
                    }
                }
                else {
                    Log.d("ERROR", "Some error occured");
                }
            }
        tagsView.setRemoved(false);
        addTagButton.setScaleType(ImageView.ScaleType.CENTER);
        if (session.getTravelMode() != null) {
            travelMode = new Gson().fromJson(session.getTravelMode(), TravelModel.class);
            Date startDate = AppUtils.parseDate(travelMode.getStartDate());
            Date endDate = AppUtils.parseDate(travelMode.getEndDate());
            AppUtils.isBetweenDates(AppUtils.parseDate(AppUtils.formatDate(AppUtils.getCurrentDate())), startDate, endDate);
        }
    }

    private void initSession() {
        session = new AppPreferences(getActivity());
    }

    /**
     * Looks up every view once. middleIcon and rightIcon come from the activity rather than this
     * layout, and setClickListeners uses them as the edit and delete actions in read-only mode.
     */
    private void bindViews(View view) {
        tagLayout = (RelativeLayout) view.findViewById(R.id.rl_add_tag);
        receiptImageView = (ImageView) view.findViewById(R.id.sample_image);
        finishButton = (TextView) view.findViewById(R.id.btn_finish);
        dateLayout = (RelativeLayout) view.findViewById(R.id.rl_date);
        descriptionLayout = (RelativeLayout) view.findViewById(R.id.rl_description);
        eventLayout = (RelativeLayout) view.findViewById(R.id.rl_event);
        reminderLayout = (RelativeLayout) view.findViewById(R.id.rl_reminder);
        placesLayout = (RelativeLayout) view.findViewById(R.id.rl_places);
        receiptLayout = (RelativeLayout) view.findViewById(R.id.rl_receipt);
        tagsView = (TagsEditText) view.findViewById(R.id.et_tag);
        descriptionView = (EditText) view.findViewById(R.id.et_description);
        addAnotherButton = (TextView) view.findViewById(R.id.btn_add_another_transaction);
        categoryNameView = (TextView) view.findViewById(R.id.tv_category_name);
        accountNameView = (TextView) view.findViewById(R.id.tv_account_name);
        amountView = (TextView) view.findViewById(R.id.tv_amount);
        categoryIconView = (ImageView) view.findViewById(R.id.iv_category_image);
        typeBarView = (View) view.findViewById(R.id.view_type);
        dateView = (TextView) view.findViewById(R.id.tv_date);
        placeView = (TextView) view.findViewById(R.id.tv_place);
        eventNameView = (TextView) view.findViewById(R.id.tv_event_name);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        middleIcon = (ImageView) getActivity().findViewById(R.id.icon_middle);
        rightIcon = (ImageView) getActivity().findViewById(R.id.icon_right);
        receiptPreviewLayout = (LinearLayout) view.findViewById(R.id.ll_preview_remove);
        previewReceiptButton = (TextView) view.findViewById(R.id.btn_preview);
        removeReceiptButton = (TextView) view.findViewById(R.id.btn_remove);
        RelativeLayout tagRowLayout = (RelativeLayout) view.findViewById(R.id.rl_tag);
        reminderView = (TextView) view.findViewById(R.id.tv_reminder);
        addTagButton = (FloatingActionButton) view.findViewById(R.id.btn_add_tag);


        session = new AppPreferences(getContext());
        // The place label starts with a location already picked in this session, or shows a hint
        // when there is none.
        if (session.getLocationAddress() != null) {
            placeView.setText(session.getLocationAddress());
        }
        else {
            placeView.setHint("Select Location");
        }
    }
    /**
     * Static, so it is shared by every instance of this fragment and survives leaving it for the
     * camera or picker. A value of 1 means an image was loaded and -1 means none. onResume reads
     * it, while removing the receipt or onDestroy resets it.
     */
    private static int imageState= -1;
    /**
     * Called after the camera returns OK. It reads the file written into photoFile, shows it as
     * the thumbnail and sets imageState to 1; a missing or unreadable file is only logged.
     */
    private void showCapturedImage() {

        imagePath = photoFile.getPath();

        Log.d("DATA_IMG", String.valueOf(imagePath));
        Uri uri = Uri.parse(imagePath);
        photoFile = new File(uri.getPath());
        FileInputStream in = null;
        try {
            in = new FileInputStream(photoFile);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            receiptImageView.setImageBitmap(bitmap);
            imageState = 1;
            receiptPreviewLayout.setVisibility(View.VISIBLE);


        } catch (Exception e) {
                Log.d("catch", "onCaptureImageResult: inside ");
            e.printStackTrace();
        }
    }

    /**
     * Turns the picked content Uri into a file path through FileUtils.getPath, so the image can be
     * read and later uploaded as a File. imagePath and imageUri keep the Uri string, and
     * openPreview and the save methods later switch to photoFile's path. A missing file prints a
     * trace; any other failure, such as a Uri with no local path, shows a toast asking for a
     * picture from internal storage.
     */
    private void handleFilePick(Intent data) {
        if (data == null) {
            Toast.makeText(getActivity(), "No image selected", Toast.LENGTH_SHORT).show();
            return;
        }
        imagePath = data.getData().toString();
        imageUri = data.getData().toString();
        Uri uri = Uri.parse(imagePath);
        try {
            photoFile = new File(FileUtils.getPath(getActivity(), uri));
            FileInputStream in = new FileInputStream(photoFile);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            receiptImageView.setImageBitmap(bitmap);
            imageState = 1;
            receiptPreviewLayout.setVisibility(View.VISIBLE);

        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (Exception e) {
            Toast.makeText(getActivity(), "Select picture from internal storage", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Creates a transfer as two linked vouchers. The source voucher holds the positive amount on
     * accountId and is saved first, so its id can be written into the destination voucher's
     * ref_no. The destination voucher holds the negated amount on categoryId. The source then
     * receives the destination id as its ref_no, and both are passed to BackendSync with the
     * source's sync value.
     */
    private void saveTransfer() {
        if (photoFile != null) {
            imagePath = photoFile.getAbsolutePath();
        }
        Hkb_voucher[] vouchers = new Hkb_voucher[2];
        Hkb_voucher originalFrom = new Hkb_voucher("Transfer", "0", date, amount, descriptionView.getText().toString(), "0", accountId, AppUtils.getYearFromDate(date), AppUtils.getDayFromDate(date), 1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(date.substring(3, 5)));
        originalFrom.setVch_image(imagePath);
        originalFrom.setFlex3("0");
        originalFrom.setFlex1(placeView.getText().toString());
        originalFrom.setVch_currency(session.getCurrency());
        originalFrom.setAccountname(accountName);
        originalFrom.setUse_case(useCase);
        originalFrom.setEventname(pendingEventName);
        originalFrom.setEventid(eventId);
        // Ids come from AppUtils.generateUniqueId, and the value returned by save is what goes
        // into the partner's ref_no.
        originalFrom.setId(AppUtils.generateUniqueId());
        if (tagsView.getTags().size() > 0) {
            originalFrom.setTag(TextUtils.join("`", tagsView.getTags()));
        }
        long originalFromId = originalFrom.save();
        Hkb_voucher originalTo = new Hkb_voucher("Transfer", "1", date, amount * -1, descriptionView.getText().toString(), String.valueOf(originalFromId), categoryId, AppUtils.getYearFromDate(date), AppUtils.getDayFromDate(date), 1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(date.substring(3, 5)));
        originalTo.setVch_image(imagePath);
        originalTo.setFlex3("0");
        originalTo.setVch_currency(session.getCurrency());
        if (tagsView.getTags().size() > 0) {
            originalTo.setTag(TextUtils.join("`", tagsView.getTags()));
        }
        originalTo.setAccountname(categoryName);
        originalTo.setUse_case(useCase);
        originalTo.setFlex1(placeView.getText().toString());
        originalTo.setRef_no(String.valueOf(originalFromId));
        originalTo.setEventname(pendingEventName);
        originalTo.setEventid(eventId);
        originalTo.setId(AppUtils.generateUniqueId());
        long originalToId = originalTo.save();

        // The source's link to its partner is set after both saves, on the in-memory object passed
        // to saveVouchers.
        originalFrom.setRef_no(String.valueOf(originalToId));
        Log.d("vouchers 1: ",originalFrom.toString2());
        Log.d("vouchers 2: ",originalTo.toString2());
        vouchers[0] = originalFrom;
        vouchers[1] = originalTo;
        int sync = originalFrom.getSync();
        BackendSync.saveVouchers(session, false, sync, saveListener, vouchers);
        if (reminderRecurring != null) {
            scheduleReminder();
        }
        // Analytics event for transfers, logged with an empty category name and trx_type Transfer.
        Bundle data = new Bundle();
        data.putString("amount", String.valueOf(amount));
        data.putString("category_name", "");
        data.putString("account_name", accountName);
        data.putString("trx_type", "Transfer");
        data.putString("use_case", useCase);
        FirebaseAnalytics.getInstance(getActivity()).logEvent("trx_added", data);
    }

    /**
     * Saves a new transaction behind a progress dialog, which saveListener dismisses. Types below
     * 2 build one voucher, apply travel mode, and then either send it to BackendSync or store it
     * locally with sync 0. Any other type goes to saveTransfer.
     */
    private void saveNewVoucher() {
        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait");
        String typeName = AppUtils.getTransactionTypeName(transactionType);
        // An imagePath already set from a picked Uri is kept rather than replaced by the file
        // path.
        if (photoFile != null && imagePath == null) {
            imagePath = photoFile.getAbsolutePath();
        }
        if (transactionType < 2) {
            Hkb_voucher newVoucher = new Hkb_voucher(typeName, "1", 1, date, amount, descriptionView.getText().toString(), "1", categoryId, accountId, 0, imagePath, 1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), 0, Integer.valueOf(date.substring(3, 5)), AppUtils.getYearFromDate(date), AppUtils.getDayFromDate(date), placeView.getText().toString(), parentCategoryId);
            if (tagsView.getTags().size() > 0) {
                newVoucher.setTag(TextUtils.join("`", tagsView.getTags()));
            }
            newVoucher.setCategroryname(categoryName);
            newVoucher.setId(AppUtils.generateUniqueId());
            newVoucher.setAccountname(accountName);
            newVoucher.setVch_currency(session.getCurrency());
            newVoucher.setUse_case(typeName);
            newVoucher.setEventname(pendingEventName);
            newVoucher.setEventid(eventId);
            // The voucher is changed in place, so the return value is not needed here.
            applyTravelMode(newVoucher);
            int sync = newVoucher.getSync();
            if (VoucherReport.accountSync(accountId) == 1 && VoucherReport.eventSync(eventId) == 1 && VoucherReport.categorySync(categoryId) == 1) {
                BackendSync.saveVouchers(new AppPreferences(getContext()), false, sync, saveListener, newVoucher);
            } else {
                newVoucher.setSync(0);
                newVoucher.save();
                saveListener.onSuccess("");
                MainActivity.backupStateLiveData.setValue(false);
            }
            if (reminderRecurring != null) {
                scheduleReminder();
            }
            logTransactionAdded();

        } else {
            saveTransfer();
        }
    }

    /**
     * Makes the screen read-only by removing click handling from the rows and buttons and
     * disabling the description field. The preview and remove buttons keep their listeners, and
     * callers hide the remove button themselves.
     */
    private void disableInputs() {
        Log.d("deleted","Inside");
        descriptionLayout.setOnClickListener(null);
        eventLayout.setOnClickListener(null);
        reminderLayout.setOnClickListener(null);
        placesLayout.setOnClickListener(null);
        receiptLayout.setOnClickListener(null);
        dateLayout.setOnClickListener(null);
        addAnotherButton.setOnClickListener(null);
        finishButton.setOnClickListener(null);
        addTagButton.setOnClickListener(null);
        descriptionView.setOnClickListener(null);
        descriptionView.setEnabled(false);

    }

    /**
     * Offers camera, library or cancel, and records the choice in photoSource. Both sources need
     * storage permission. Without it, permission is requested with code 101, and if it is granted
     * this chooser opens again so the user picks once more.
     */
    private void showPhotoChooser(Activity activity) {
        final CharSequence[] items = {"Take Photo", "Choose from Library", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Add Photo!");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (items[item].equals("Take Photo")) {
                    photoSource = "Take Photo";
                    if (hasStoragePermissions()) {
                        launchCamera();
                    } else {
                        requestStoragePermission();
                    }
                } else if (items[item].equals("Choose from Library")) {
                    photoSource = "Choose from Library";
                    if (hasStoragePermissions()) {
                        openFilePicker();
                    } else {
                        requestStoragePermission();
                    }
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Opens on today's date and writes the choice into date as dd/MM/yyyy. DatePicker months start
     * at 0, so the ninth month arrives as 8 and becomes "09", and day 5 becomes "05".
     */
    private void showDatePicker() {
        Calendar c = Calendar.getInstance();
        DatePickerDialog dateDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                DecimalFormat formatter = new DecimalFormat("00");
                String month = String.valueOf(monthOfYear + 1);
                String day = String.valueOf(dayOfMonth);
                if (month.length() == 1) {
                    month = "0" + month;
                }
                if (String.valueOf(dayOfMonth).length() == 1) {
                    day = "0" + day;
                }
                date = day + "/" + month + "/" + year;

                dateView.setText(AppUtils.formatDateDisplay(date));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));

        dateDialog.show();
    }

    /**
     * Analytics event for single vouchers, carrying the type name, amount, category and account
     * names, the place text and its content description as place_type.
     */
    private void logTransactionAdded() {
        Bundle params = new Bundle();
        params.putString("trx_type", AppUtils.getTransactionTypeName(transactionType));
        params.putString("amount", String.valueOf(amount));
        params.putString("category_name", categoryName);
        params.putString("category_name", categoryName);
        params.putString("account_name", accountName);
        params.putString("place", placeView.getText().toString());
        params.putString("place_type", String.valueOf(placeView.getContentDescription()));
        FirebaseAnalytics.getInstance(getActivity()).logEvent("trx_added", params);
    }

    private void setupHints() {
        GradientHelper.applyGradientToView(getActivity(), finishButton, 3);
    }

    /**
     * Attaches this fragment as the handler for every row and button. Because of that, onClick's
     * isEdit checks are what stop read-only screens from opening pickers. The toolbar icons are
     * wired only in read-only mode.
     */
    private void setClickListeners() {
        descriptionLayout.setOnClickListener(this);

        eventLayout.setOnClickListener(this);
        reminderLayout.setOnClickListener(this);
        placesLayout.setOnClickListener(this);
        receiptLayout.setOnClickListener(this);
        dateLayout.setOnClickListener(this);
        addAnotherButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        addTagButton.setOnClickListener(this);
        previewReceiptButton.setOnClickListener(this);
        removeReceiptButton.setOnClickListener(this);
        if (!isEdit) {
            middleIcon.setOnClickListener(this);
            rightIcon.setOnClickListener(this);
        }
    }
    /**
     * Stores the reminder and returns its local id for scheduling. Flex2 is the weekday taken from
     * calendar, where Calendar.SUNDAY is 1.
     */
    private long saveReminder(int month , int year , int day ,String[] hourAndMinute ,Calendar calendar, String time, final String reminderDate, String recurring) {
        Hkb_reminder reminder = new Hkb_reminder();
        reminder.setTitle("Reminder " + AppUtils.getTransactionTypeName(transactionType));
        reminder.setAmount(amount);
        reminder.setAccountid(accountId);
        reminder.setCategoryid(categoryId);
        reminder.setCreatedon(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()));
        reminder.setDate(reminderDate);
        reminder.setRmday(day);
        // hourAndMinute comes from splitting an HH:mm time, with index 0 as hours and index 1 as
        // minutes.
        reminder.setRmhours(Integer.parseInt(hourAndMinute[0]));
        reminder.setRmmonth(month);
        reminder.setRmyear(year);
        // Types above 1 are stored with vchtype Transfer; other types leave it unset.
        if (transactionType > 1) {
            reminder.setVchtype("Transfer");
        }
        reminder.setRmminutes(Integer.parseInt(hourAndMinute[1]));
        reminder.setTime(time);
        reminder.setActive(1);
        reminder.setRecurring(recurring);
        reminder.setFlex1(String.valueOf(true));
        reminder.setFlex2(String.valueOf(calendar.get(Calendar.DAY_OF_WEEK)));

        return reminder.save();
    }
    // Moves the start date to the next occurrence, stores the reminder and schedules it
    private void scheduleReminder() {
        int month = AppUtils.getMonthFromDate(reminderStartDate);
        int year = AppUtils.getYearFromDate(reminderStartDate);
        int day = AppUtils.getDayFromDate(reminderStartDate);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        // clear() resets every field, milliseconds included, so only the date, hour and minute set
        // below contribute to the trigger time.
        c.clear();
        c.set(Calendar.MONTH, month);
        c.set(Calendar.YEAR, year);
        c.set(Calendar.DAY_OF_MONTH, day);
        String[] hourAndMinute = reminderTime.split(":");
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hourAndMinute[0]));
        c.set(Calendar.MINUTE, Integer.parseInt(hourAndMinute[1]));
        c.set(Calendar.SECOND, 0);
        // Monthly, weekly and daily reminders move one period ahead. For example, a daily reminder
        // chosen for day 5 at 09:30 is stored and scheduled for day 6 at 09:30. Any other value,
        // such as once, keeps the chosen start.
        if (reminderRecurring.equalsIgnoreCase("monthly")) {
            c.add(Calendar.MONTH, +1);
            reminderStartDate = AppUtils.formatDate(c.getTime());
        } else if (reminderRecurring.equalsIgnoreCase("Weekly")) {
            c.add(Calendar.DATE,+7);
            reminderStartDate = AppUtils.formatDate(c.getTime());
        } else if (reminderRecurring.equalsIgnoreCase("Daily")) {
            c.add(Calendar.DATE,+1);
            reminderStartDate = AppUtils.formatDate(c.getTime());
        }

        // Day, month and year are read again from the advanced date, so the stored fields match
        // the calendar passed to the scheduler.
        month = AppUtils.getMonthFromDate(reminderStartDate);
        year = AppUtils.getYearFromDate(reminderStartDate);
        day = AppUtils.getDayFromDate(reminderStartDate);


        Log.d("SelectedInterval", reminderRecurring);
        long id = saveReminder(month,  year ,  day , hourAndMinute , c, reminderTime, reminderStartDate, reminderRecurring);
        ReminderScheduler.scheduleReminder(c, getActivity(), id, true);
    }


    /**
     * Builds the reminder label from the repeat value, compared without regard to case. Weekly
     * indexes the weekday names with DAY_OF_WEEK minus 1, so Sunday (1) uses index 0; Monthly
     * shows the day of the month. Any unrecognised value shows Repeat Never and clears the pending
     * reminder, so nothing is stored on save.
     */
    private void updateReminderLabel(int no, Calendar c, String rec) {


        if (rec.equalsIgnoreCase("Weekly")) {
            reminderView.setText("Repeat on every " + AppUtils.getWeekdayNames()[c.get(Calendar.DAY_OF_WEEK) - 1]);
        }
        else if (rec.equalsIgnoreCase("Daily")) {
            reminderView.setText("Repeat daily");
        }
        else if (rec.equalsIgnoreCase("Monthly")) {
            reminderView.setText("Repeat on " +
                    c.get(Calendar.DAY_OF_MONTH) + " of every month");
        }
        else if (rec.equalsIgnoreCase("once")) {
            reminderView.setText("Only once");
        }
        else {
            reminderView.setText("Repeat Never");
            reminderStartDate = null;
            reminderTime = null;
            reminderRecurring = null;
        }
    }
    /**
     * Fills the header from the argument values and resets date to today. The amount shows the
     * travel currency when a session travel mode covers today, and the session currency otherwise.
     */
    private void refreshDisplay() {
        accountNameView.setText(accountName);
        if (session.getTravelMode() != null) {
            travelMode = new Gson().fromJson(session.getTravelMode(), TravelModel.class);
            Date startDate = AppUtils.parseDate(travelMode.getStartDate());
            Date endDate = AppUtils.parseDate(travelMode.getEndDate());
            if (AppUtils.isBetweenDates(AppUtils.parseDate(AppUtils.formatDate(AppUtils.getCurrentDate())), startDate, endDate)) {

                amountView.setText(String.format("%s %s", travelMode.getCurrencyTo(), AppUtils.formatAmountWithCurrency(amount, session.getFormatLimit(), false)));
            } else {
                amountView.setText(String.format("%s %s", session.getCurrency(), AppUtils.formatAmountWithCurrency(amount, session.getFormatLimit(), false)));
            }
        }
        else {
            amountView.setText(String.format("%s %s", session.getCurrency(), AppUtils.formatAmountWithCurrency(amount, session.getFormatLimit(), false)));
        }
        categoryNameView.setText(categoryName);
        // Type 0 colours the amount with colorPrimaryDark and type 1 with red. Transfers keep the
        // default amount colour and tint the type bar instead.
        if (transactionType == 0) {
            amountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        } else if (transactionType >= 2) {
            categoryNameView.setText(AppUtils.getTransactionLabel(useCase));
            // New transfers take the destination name from voucherTo; edits use categoryName,
            // which holds the other account's name for transfers.
            if(!isEdit) {
                accountNameView.setText(String.format("%s > %s", accountName, voucherTo.getAccountname()));
            }
            else{
                accountNameView.setText(String.format("%s > %s", categoryName, accountName));

            }
            typeBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
        } else {
            amountView.setTextColor(ContextCompat.getColor(getActivity(), R.color.redPrimary));
        }
        String month = String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1);
        String day = String.valueOf(Calendar.getInstance().get(Calendar.DATE));
        if (month.length() == 1) {
            month = "0" + month;
        }
        if (String.valueOf(Calendar.getInstance().get(Calendar.DATE)).length() == 1) {
            day = "0" + day;
        }
        date = day + "/" + month + "/" + Calendar.getInstance().get(Calendar.YEAR);

        dateView.setText(AppUtils.formatDateDisplay(date));
        if (transactionType >= 2) {
            categoryIconView.setImageResource(R.drawable.icon_transfer);
            // Transfers are reformatted in the session currency, and every minus sign is removed,
            // so a negative side still displays as positive.
            amountView.setText(String.format("%s %s",session.getCurrency(), AppUtils.formatAmountWithCurrency(amount, session.getFormatLimit(), false)).replace("-", ""));
        }
        else {
                        // The icon comes from the local category's box_icon. Otherwise the
                        // category is fetched through BackendSync using the stored voucher's
                        // category id, and any failure there, such as a new entry with no voucher,
                        // leaves the icon unchanged.
                        Hkb_category hkb_category=SugarRecord.findById(Hkb_category.class,categoryId);
                        if (hkb_category!=null && hkb_category.getBox_icon()!=null) {
                              categoryIconView.setImageResource(AppUtils.getDrawableId(SugarRecord.findById(Hkb_category.class, categoryId).getBox_icon(),getActivity()));
            }
            else{
                try {
                    Log.d("IMAGE", "new "+AppUtils.getDrawableId(BackendSync.findCategory(voucher.getCategory_id()).getBox_icon(),getContext()));
                    categoryIconView.setImageResource(AppUtils.getDrawableId(BackendSync.findCategory(voucher.getCategory_id()).getBox_icon(),getContext()));
                    }
                catch (Exception e){

                    }
                }
        }
    }



    /**
     * Opens LocationPickerFragment once fine location is granted. From Android 6 a missing grant
     * triggers a request with code 99, and onRequestPermissionsResult opens the picker if it is
     * then granted.
     */
    public void requestLocation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getContext(), "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED)
                requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 99);
            else BaseActivity.replaceWithBackStack(new LocationPickerFragment());
        } else BaseActivity.replaceWithBackStack(new LocationPickerFragment());
    }

    /**
     * Routes picker results: 103 for a library file and 102 for the camera. A cancelled or failed
     * result hides the receipt row, and for the camera it also clears imageUri; exceptions in the
     * camera branch are logged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode != ignoredRequest) {
            if (requestCode == 103) {
                if (resultCode == Activity.RESULT_OK) {

                    handleFilePick(data);

                } else {

                    receiptPreviewLayout.setVisibility(View.GONE);
                }
            }
            else if (requestCode == 102) {
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        showCapturedImage();
                        Log.d("Result", "onActivityResult: result_ok");

                    } else {
                        Log.d("Result", "onActivityResult: result_else");
                        Log.d("Result", imagePath.toString());
                        imageUri = null;
                        receiptPreviewLayout.setVisibility(View.GONE);
                        // User cancelled the image capture
                    }
                } catch (Exception exception) {
                    Log.d("Result", "onActivityResult: " + exception);
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_tag:
                // TagDialog gets the type, category and current tags, and returns the new set
                // through tagsListener.
                Bundle b1 = new Bundle();
                b1.putInt("isExpense", transactionType);
                b1.putLong("category_id", categoryId);
                b1.putStringArray("tags", tagsView.getTags().toArray(new String[tagsView.getTags().size()]));
                TagDialog tagDialog = new TagDialog(tagsListener);
                tagDialog.setArguments(b1);
                tagDialog.show(getFragmentManager(), "");


                break;
            case R.id.icon_right://delete

                showDeleteDialog();
                break;
            // Reopens the stored voucher in TransactionActivity with its derived type code and use
            // case. The activity itself starts the request, so the result with code 100 goes to
            // the activity's onActivityResult rather than to this fragment.
            case R.id.icon_middle://edit
                Log.d("Icon", "edit clicked !");
                Intent i = new Intent(getActivity(), TransactionActivity.class);
                i.putExtra("transaction_type", AppUtils.getTransactionTypeCode(voucher.getVch_type(), voucher.getUse_case()));
                i.putExtra("use_case", voucher.getUse_case());
                i.putExtra("voucher", new Gson().toJson(voucher));
                i.putExtra("voucherTo", new Gson().toJson(voucherTo));
                getActivity().startActivityForResult(i, 100);
                break;
            case R.id.rl_event:
                // Picker rows do nothing in read-only mode, because setClickListeners attaches
                // their listeners in both modes.
                if (!isEdit) {
                } else {
                    Log.d("EventId", String.valueOf(eventId));
                    EventDialog eventDialog = new EventDialog(eventListener, eventId, eventNameView.getText().toString());
                    eventDialog.show(getFragmentManager(), "tag");
                }


                break;
            case R.id.rl_reminder:
                if (!isEdit) {
                } else {
                    Log.d("TAG", "rl_reminder");
                    new ReminderDialog(reminderListener).show(getFragmentManager(), "");
                }


                break;
            case R.id.rl_places:
                try {
                    if (!isEdit) {
                    } else requestLocation();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                break;
            case R.id.rl_receipt:


                if (!isEdit) {
                } else {
                    showPhotoChooser(getActivity());
                }

                break;
            case R.id.rl_date:
                if (!isEdit) {
                } else {
                    showDatePicker();
                }

                break;
            case R.id.btn_finish:
                // Tag text of 170 or more characters, or a description longer than 250, blocks the
                // save with an error snackbar.
                if(tagsView.getText().toString().length() >= 170){
                    SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content),"Max number of character length exceeded", Snackbar.LENGTH_SHORT);
                }
                else if(descriptionView.getText().toString().length() > 250){
                    SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content),"Max number of description reached", Snackbar.LENGTH_SHORT);
                }
                else {
                    // A decoded voucher means an edit; without one a new transaction is created.
                    if(voucher == null){
                        saveNewVoucher();
                    }
                    else{
                        saveEditedVoucher();
                    }
                    // This runs as soon as the save has been started, so the next transaction
                    // starts without the chosen location. The receipt file is cleared once the
                    // save succeeds.
                    session.clearLocationAddress();
                }
                break;
            case R.id.btn_add_another_transaction:
                // Runs the same validation and save as the finish button.
                finishButton.performClick();
                break;
            case R.id.btn_preview:
                openPreview();
                break;
            case R.id.btn_remove:
                // Clears both the path and the file, so no image is stored or uploaded. It also
                // resets the shared imageState so onResume keeps the row hidden.
                receiptPreviewLayout.setVisibility(View.GONE);
                imagePath = null;
                photoFile = null;
                imageState = -1;
                break;

        }

    }

    /**
     * The order matters. Views are bound before readArguments touches them, and setupScreen loads
     * the travel mode before refreshDisplay formats the amount. populateFields runs last so that
     * stored values override the defaults refreshDisplay sets.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_transaction_detail, container, false);

        bindViews(rootView);
        readArguments();
        initSession();

        setupScreen();
        setClickListeners();
        setupHints();
        applyFonts();
        refreshDisplay();
        // A null key listener stops typing into the tag field, so tags change only through
        // TagDialog.
        tagsView.setKeyListener(null);


        if (voucher != null) {
            populateFields();
        }
        descriptionView.requestFocus();
        descriptionView.setCursorVisible(true);


        return rootView;
    }

    /**
     * Resets the shared imageState so a later instance does not start with a stale receipt row.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(placeView != null){
            placeView.setText("");
        }
        imageState = -1;
    }

    /**
     * Code 99 opens the location picker when the first result is granted and shows a toast
     * otherwise. Code 101 reopens the photo chooser when the first result is granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 99:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    BaseActivity.replaceWithBackStack(new LocationPickerFragment());
                } else Toast.makeText(getContext(), "Not Allowed", Toast.LENGTH_SHORT).show();
                break;
            case 101:
                if(grantResults.length>0 &&grantResults[0]== PackageManager.PERMISSION_GRANTED){
                    showPhotoChooser(getActivity());
                }
                break;
           default:
               super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Restores the receipt row after returning from the camera, the picker or another screen.
     * imageState decides first, a stored voucher's image path then overrides it, and a pending
     * event name is written back to its label. Any exception shows a generic toast.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {

            if (imageState >= 0) {
                if (imageState == 1) {
                    Log.d("TAGCHECK", "inside if");

                    receiptPreviewLayout.setVisibility(View.VISIBLE);
                } else {
                    receiptPreviewLayout.setVisibility(View.GONE);
                }

            } else {
                receiptPreviewLayout.setVisibility(View.GONE);

            }
            if(voucher != null){

                if(voucher.getVch_image() == null){
                    receiptPreviewLayout.setVisibility(View.GONE);
                }
                else if(voucher.getVch_image().isEmpty()){
                    receiptPreviewLayout.setVisibility(View.GONE);
                }
                else{
                    receiptPreviewLayout.setVisibility(View.VISIBLE);
                }
            }
            if(pendingEventName!=null){
                eventNameView.setText(pendingEventName);
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

}
