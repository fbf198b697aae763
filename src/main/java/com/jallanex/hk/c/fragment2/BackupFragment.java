/*
 * Backs up and restores the app's database, on the device and to the cloud, and drives that from
 * the backup screen. A local backup goes through DatabaseBackup.backupDatabase. A local restore
 * works in these steps: the user picks a .db document, the file is copied in, server data may be
 * wiped through BackendSync, DatabaseBackup.copyDatabase replaces the database, SugarContext is
 * re-initialised, DataLoader reloads, and the app relaunches. The Drive path starts in
 * connectDriveClient, which stores pendingAction and connects; onConnected then dispatches on it,
 * and findBackupAndProceed hands off to DriveMetadataCallback and DriveFolderCallback, which call
 * back into openDriveFile or uploadBackupFile. Permission requests and activity results carry
 * request codes that onRequestPermissionsResult and onActivityResult map back to the action that
 * asked for them.
 */
package com.jallanex.hk.c.fragment2;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.OpenFileActivityBuilder;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.FileUtils;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.CloudBackupHelper;
import com.jallanex.hk.helper.ConnectivityHelper;
import com.jallanex.hk.helper.DataLoader;
import com.jallanex.hk.helper.StoragePaths;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.receiver.AutoBackupReceiver;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.DatabaseBackup;
import com.jallanex.hk.util.ReminderScheduler;
import com.jallanex.hk.util.SnackbarHelper;
import com.orm.SugarContext;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.concurrent.Callable;

/**
 * Acts as the click handler for the four backup and restore buttons and as the GoogleApiClient
 * connection listener, which resumes whatever pendingAction holds. It is also the
 * DriveContentsResult callback used for uploads.
 */
public class BackupFragment extends BaseFragment implements View.OnClickListener,
      GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<DriveApi.DriveContentsResult> {
    private TextView lastBackupView, cloudLastSyncView;
    private TextView localBackupButton;
    private TextView cloudBackupButton;
    private TextView localRestoreButton;
    private TextView cloudRestoreButton;
    /**
     * Created in initPreferences before any view code runs. It holds the last local and cloud
     * backup times, the auto-backup flag, the user details and the id used in uploaded file names.
     */
    private AppPreferences backupPrefs;
    /**
     * Belongs to the host activity rather than this fragment's layout, and setupViews hides it.
     */
    private TabLayout tabLayout;
    private static final String TAG = BackupFragment.class.getSimpleName();
    /**
     * Receives the fetchDriveId result started from onActivityResult code 122. It opens the picked
     * Drive file read-only, copies it into BACKUP_DIR as google_drive.db, sets the "google_drive"
     * int preference to 1, re-initialises SugarContext and relaunches the app.
     */
    private final ResultCallback<DriveApi.DriveIdResult> driveIdCallback = new ResultCallback<DriveApi.DriveIdResult>() {
        @Override
        public void onResult(final DriveApi.DriveIdResult result) {
            // A failed status or a missing id ends here with a toast, before anything is opened or
            // written.
            if (!result.getStatus().isSuccess() || result.getDriveId() == null) {
                Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            result.getDriveId().asDriveFile()
                    .open(apiClient, DriveFile.MODE_READ_ONLY, null)
                    .setResultCallback(new ResultCallback<DriveApi.DriveContentsResult>() {
                        @Override
                        public void onResult(DriveApi.DriveContentsResult result) {
                            progressDialog = ProgressDialog.show(getActivity(), "", "Please wait", true);
                            final DriveContents driveContents = result.getDriveContents();
                            InputStream is = driveContents.getInputStream();
                            boolean copyFailed = false;
                            try {
                                File file = new File(StoragePaths.BACKUP_DIR);
                                // mkdirs creates any missing parent directories, so the
                                // FileOutputStream below has a directory to write into on first
                                // use.
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                // The name is fixed, so each download overwrites the previous
                                // google_drive.db.
                                File hkBackUpFile = new File(StoragePaths.BACKUP_DIR, "google_drive.db");
                                try (OutputStream os = new FileOutputStream(hkBackUpFile)) {
                                    // The file is copied in 4096-byte chunks. For example, a
                                    // 10000-byte file is read as 4096, 4096 and 1808 bytes, and
                                    // then read returns -1, which ends the loop.
                                    byte[] buffer = new byte[4096];
                                    int count;
                                    while ((count = is.read(buffer)) != -1) {
                                        os.write(buffer, 0, count);
                                    }
                                    os.flush();
                                }
                            } catch (Exception ex) {
                                // A copy error ends the copy, and the steps below then stop
                                // before the flag is set and the app restarts.
                                ex.getMessage();
                                copyFailed = true;
                            } finally {
                                try {
                                    is.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The contents are discarded on both the success and the failure path,
                            // so the Drive contents are released without committing anything.
                            driveContents.discard(apiClient);
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (copyFailed) {
                                Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // This line is reached only after a complete copy, so the preference
                            // is never set for a partial file.
                            AppUtils.saveIntPreference("google_drive", getActivity(), 1);
                            SugarContext.init(getActivity());
                            // After SugarContext.init, the launcher intent is started with
                            // FLAG_ACTIVITY_CLEAR_TOP and this activity finishes, which restarts
                            // the UI from its entry point.
                            Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                            getActivity().finish();
                        }
                    });
        }
    };
    /**
     * onResult goes on to the Drive upload only while this is true.
     */
    private boolean pendingUpload;
    private Switch autoBackupSwitch;
    private Snackbar snackbar;
    /**
     * Built once, in connectDriveClient, and reused after that. DriveMetadataCallback and
     * DriveFolderCallback read it through package access, and onStop disconnects it.
     */
    GoogleApiClient apiClient;
    /**
     * Holds the local copy of the document picked for restore. restoreFromFile sets it, and the
     * confirm-dialog callbacks read it later.
     */
    File backupFile;
    /**
     * Set by DriveMetadataCallback or DriveFolderCallback just before they call uploadBackupFile
     * with it.
     */
    DriveId folderId;
    /**
     * Shared spinner field. Each show replaces the reference, and dismiss() closes whichever
     * instance is current.
     */
    private ProgressDialog progressDialog;
    /**
     * Zero, the default, makes onConnected only dismiss the spinner and start nothing.
     */
    private int pendingAction; // 1: restore , // 2:Backup
    private DriveId selectedDriveId;
    private FirebaseAnalytics analytics;
    /**
     * Kept only so that onStop can close the turn-off confirmation if it is still open.
     */
    private MaterialDialog confirmDialog;
    /**
     * Turning the switch on saves the flag. With storage permission, it then schedules auto
     * backup, starts a cloud backup and triggers a local backup through a button click. Without
     * permission, it reverts the switch and asks for permissions. Turning the switch off opens a
     * confirmation instead, and the choice made there decides the saved flag.
     */
    CompoundButton.OnCheckedChangeListener autoBackupListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(final CompoundButton compoundButton, boolean b) {
            analytics.logEvent("auto_backup",new Bundle());
            if (b) {
                backupPrefs.setAutoBackup(b);
                if (hasStoragePermissions()) {
                    scheduleAutoBackup();
                    startCloudBackupIfOnline();
                    localBackupButton.performClick();
                } else {
                    // The listener is detached around setChecked(false) so that the revert does
                    // not call back into this method and open the turn-off dialog.
                    autoBackupSwitch.setOnCheckedChangeListener(null);
                    autoBackupSwitch.setChecked(false);
                    backupPrefs.setAutoBackup(false);
                    autoBackupSwitch.setOnCheckedChangeListener(autoBackupListener);
                    requestCameraAndStoragePermissions();
                }
            } else {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.content("Are you sure you want to turn off auto backup?");
                builder.title("Warning");
                builder.positiveText("Yes");
                builder.negativeText(android.R.string.no);
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        // Cancels using id 0L, the same id that scheduleAutoBackup schedules with,
                        // so both refer to the same scheduled job.
                        ReminderScheduler.cancelReminder(0L,getActivity(),AutoBackupReceiver.class);
                        backupPrefs.setAutoBackup(false);
                        materialDialog.dismiss();
                    }
                });
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        // On "No" the switch is silently set back to on, and the flag is saved as
                        // true again.
                        autoBackupSwitch.setOnCheckedChangeListener(null);
                        autoBackupSwitch.setChecked(true);
                        autoBackupSwitch.setOnCheckedChangeListener(autoBackupListener);
                        backupPrefs.setAutoBackup(true);
                    }
                });
                confirmDialog = builder.show();
            }
        }
    };

    private void setupAutoBackupListener() {
        autoBackupSwitch.setOnCheckedChangeListener(autoBackupListener);
    }

    private void scheduleAutoBackup() {
        // Schedules from the current time with id 0L, the id that the turn-off path cancels.
        ReminderScheduler.scheduleAutoBackup(Calendar.getInstance(),getActivity(),0L);
    }

    /**
     * Logs the event, then starts CloudBackupHelper with REQUEST_BACKUP. Without storage
     * permission it requests it with code 102, and onRequestPermissionsResult sends a grant for
     * that code to tryCloudBackup.
     */
    private void startCloudBackup() {
        Bundle bundle = new Bundle();
        bundle.putString("mode", "cloud");
        analytics.logEvent("backup_data",bundle);
        if (AppUtils.hasStoragePermission(getActivity())) {
            CloudBackupHelper.Companion.start(getActivity(),CloudBackupHelper.REQUEST_BACKUP);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
        }
    }

    /**
     * Both checks use the application context, and both read and write must be granted; if either
     * is missing, the result is false.
     */
    private boolean hasStoragePermissions () {
        final int readPermission = ContextCompat.checkSelfPermission(
                BaseActivity.getAppContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);
        final int writePermission = ContextCompat.checkSelfPermission(
                BaseActivity.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return readPermission == PackageManager.PERMISSION_GRANTED &&
                writePermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * An action of 0 opens the Drive picker in the backup folder; any other value uploads the
     * contents in result. result may be null when the action is 0. The query matches only items
     * with the fixed folder title that are not in the trash, and DriveMetadataCallback then uses
     * the match or creates the folder.
     */
    private void findBackupAndProceed(int action, DriveApi.DriveContentsResult result) {
        // The spinner from connectDriveClient is closed before the asynchronous query, because the
        // query's callbacks do not close it.
        dismiss();
        Query.Builder builder = new Query.Builder();
        builder.addFilter(Filters.and(
                Filters.eq(SearchableField.TITLE, "HysabKytab"),
                Filters.eq(SearchableField.TRASHED, false)
        ));
        final Query q = builder.build();
        Drive.DriveApi.query(apiClient, q)
                .setResultCallback(new DriveMetadataCallback(this, action, result));
    }

    /**
     * Enables or disables the local restore button depending on whether a file named after the
     * user's branch_id exists in BACKUP_DIR. Without storage permission it requests it with code
     * 101, which routes back here once granted.
     */
    private void refreshRestoreButton() {
        if (AppUtils.hasStoragePermission(getActivity())) {
            File file = new File(StoragePaths.BACKUP_DIR,backupPrefs.getUserDetails().get("branch_id"));
            if (file.exists())
                localRestoreButton.setEnabled(false);
            else
                localRestoreButton.setEnabled(true);
        }else{
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    private void bindClickListeners() {
        cloudBackupButton.setOnClickListener(this);
        cloudRestoreButton.setOnClickListener(this);
        localRestoreButton.setOnClickListener(this);
        localBackupButton.setOnClickListener(this);
    }

    /**
     * Stores the action for onConnected and shows the spinner. It builds the client only on the
     * first call, with the Drive API and the file and app-folder scopes, and calls connect on
     * every call. It returns true only when the client already existed, which tells tryCloudBackup
     * to proceed at once. On the first build it returns false, and onConnected runs the stored
     * action later.
     */
    private boolean connectDriveClient(int action) {
        pendingAction = action;
        progressDialog = ProgressDialog.show(getActivity(), "", "Please wait", true);
        boolean alreadyConnected = true;
        if (apiClient == null) {
            // Create the API client
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getActivity());
            builder.addApi(Drive.API);
            builder.addScope(Drive.SCOPE_FILE);
            builder.addScope(Drive.SCOPE_APPFOLDER);
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            apiClient = builder.build();
            alreadyConnected = false;
        }
        apiClient.connect();
        return alreadyConnected;
    }

    /**
     * Makes sure the backup folder exists, which is Downloads/.../Backup on API 29 and later and a
     * folder at the external storage root before that. It then writes a backup whose name starts
     * with "HK Backup " and ends with the current timestamp. On failure it shows an error snackbar
     * and leaves the stored last-backup time unchanged.
     */
    private void createLocalBackup() {
        File file;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/HysabKytab/Backup");
        }else{
            file  = new File(Environment.getExternalStorageDirectory() + "/" + "HysabKytab");
        }
        if (!file.exists())
            file.mkdirs();
        if (!DatabaseBackup.backupDatabase(getContext(), "HK Backup " + AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()))) {
            SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "Something went wrong.Please try again", Snackbar.LENGTH_LONG);
            return;
        }
        SnackbarHelper.showSuccessSnackbar(getActivity().findViewById(android.R.id.content), "Backup Created Successfully", Snackbar.LENGTH_SHORT);
        // The time is read again here, so the stored time can differ by a moment from the
        // timestamp in the backup's name.
        backupPrefs.setSynced(AppUtils.formatDateTimeDisplay(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate())));
        lastBackupView.setText("Last Backup on " + backupPrefs.getSynced());
    }

    private void dismiss() {
        // The field stays null until something has shown a spinner, for example on a connection
        // callback that runs before any download.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Null-safe close that swallows IOException. uploadBackupFile calls it from finally, so both
     * streams are closed on the success path, the error path and any early return.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null)
            return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * A type with no NetworkInfo maps to UNKNOWN, so isNetworkAvailable can compare states without
     * null checks.
     */
    private static NetworkInfo.State networkState(ConnectivityManager conMgr, int type) {
        NetworkInfo info = conMgr.getNetworkInfo(type);
        return info != null ? info.getState() : NetworkInfo.State.UNKNOWN;
    }

    /**
     * Any MIME type can be picked here. The ".db" name check happens only when result code 120
     * reaches restoreFromFile.
     */
    private void openFilePicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        startActivityForResult(Intent.createChooser(intent, "Select a file"), 120);
    }

    /**
     * Hides the host tab layout, sets up the toolbar and creates the analytics instance, which the
     * click and switch listeners use. It also fills the two time labels from preferences.
     */
    private void setupViews() {
        tabLayout.setVisibility(View.GONE);
        ToolbarHelper.configure(getActivity(), "scr49");
        SpannableString s = new SpannableString("Last Backup on \n" + backupPrefs.getSynced());
         analytics = FirebaseAnalytics.getInstance(getActivity());
        s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hk_grey)), 16, ("Last Backup on \n" + backupPrefs.getSynced()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lastBackupView.setText("Last Synced : " + backupPrefs.getSynced());
        cloudLastSyncView.setText("Last Synced : " + backupPrefs.getLastSyncedCloud());
        // The checked state is set here, before setupAutoBackupListener attaches the listener, so
        // loading the saved value does not start a backup or open the turn-off dialog.
        autoBackupSwitch.setChecked(backupPrefs.isAutoBackup());
    }

    private void initPreferences() {
        backupPrefs = new AppPreferences(getActivity());
    }

    private void bindViews(View v) {
        // The tab layout is looked up in the activity, not in the inflated view, because it is not
        // part of this fragment's layout.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
        lastBackupView = v.findViewById(R.id.tv_last_backup);
        cloudLastSyncView = v.findViewById(R.id.tv_last_backup_cloud);
        cloudBackupButton = v.findViewById(R.id.btn_backup_cloud);
        localBackupButton = v.findViewById(R.id.btn_backup_local);
        localRestoreButton = v.findViewById(R.id.btn_restore_local);
        cloudRestoreButton = v.findViewById(R.id.btn_restore_cloud);
        autoBackupSwitch = v.findViewById(R.id.switch_auto_backup);

    }

    /**
     * Requires a connection (ConnectivityHelper.isConnected(2000)) and then storage permission.
     * When connectDriveClient(2) reports an existing client, the backup starts right away;
     * otherwise onConnected with pendingAction 2 starts it. Without permission it requests code
     * 102, which reruns this method once granted.
     */
    private void tryCloudBackup() {
        if (ConnectivityHelper.isConnected(2000)) {
            if (AppUtils.hasStoragePermission(getActivity())) {
                analytics.logEvent("backup_cloud",new Bundle());
                if (connectDriveClient(2)) {
                    startCloudBackup();
                }
            }else {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            }
        }
        else {
            SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "No internet connection", Snackbar.LENGTH_LONG);
        }
    }

    /**
     * A null intent only shows a toast. A picked document whose name ends in ".db" is copied to a
     * local file with FileUtils.fromUri, and then a confirmation is shown. Any other name gets the
     * "valid Db file" toast. An IOException from the copy shows a toast and no dialog.
     */
    private void restoreFromFile(Intent data) {
        if (data == null) {
            Toast.makeText(getActivity(), "No file selected", Toast.LENGTH_SHORT).show();
            return;
        }
        Uri uri = data.getData();
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // getFileName prefers the provider's display name, so a content URI whose path segment has
        // no extension can still pass the ".db" check.
        String path = getFileName(uri);
        Log.d("DATA", "path " + path);
        // The name has to end with ".db", so "notes.db.txt" does not pass.
        if (uri.getPath() != null && path.endsWith(".db")) {
            try {
                backupFile = FileUtils.fromUri(getContext(), uri);
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                builder.content("It will wipe all your current data from HK-Server, all your current data will be replaced with the backup file that you are restoring. Are you sure you want to continue?");
                builder.title("Restore");
                builder.positiveText("Yes");
                builder.negativeText("No");
                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "Please wait..");
                        // With sync enabled, the server data is wiped first, and the local
                        // database is replaced only in onSuccess. With sync off, the database is
                        // replaced straight away.
                        if (AppUtils.isSyncEnabled(getContext())) {
                            if (AppUtils.hasStoragePermission(getActivity()) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                BackendSync.wipeData(backupPrefs, "restore", new ArrayProvider() {
                                    @Override
                                    public void onError(String message) {
                                        dialog.dismiss();
                                        Log.d("tagSd", "inside");
                                        Log.d("tagSd", message);
                                    }

                                    @Override
                                    public <T> T[] onSuccess(T reg) {
                                        dialog.dismiss();
                                        // The copy has to finish before SugarContext.init and the
                                        // reload read the database.
                                        if (!DatabaseBackup.copyDatabase(backupFile.getAbsolutePath(), StoragePaths.databaseDir, StoragePaths.databaseTitle)) {
                                            Toast.makeText(getContext(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                                            return null;
                                        }
                                        SugarContext.init(getActivity());
                                        // A new spinner covers the reload, because the first one
                                        // was dismissed at the top of onSuccess.
                                        final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "Please wait..");
                                        restoreDatabaseAsync(dialog);
                                        return null;
                                    }
                                });
                            }
                        }else{
                            // The sync-off path skips the server wipe and replaces the local
                            // database directly.
                            dialog.dismiss();
                            if (!DatabaseBackup.copyDatabase(backupFile.getAbsolutePath(), StoragePaths.databaseDir,StoragePaths.databaseTitle)) {
                                Toast.makeText(getContext(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            SugarContext.init(getActivity());
                            final ProgressDialog restoreDialog = ProgressDialog.show(getContext(), "", "Please wait..");
                            restoreDatabaseAsync(restoreDialog);
                        }
                    }
                });
                builder.show();

            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getContext(), "Please Select a valid Db file", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached from onConnected when pendingAction is 1. With storage permission it looks up the
     * folder with action 0, which opens the Drive picker; without permission it requests code 104,
     * which clicks the cloud restore button again once granted.
     */
    private void restoreFromCloud() {
        Bundle bundle = new Bundle();
        bundle.putString("mode", "cloud");
        analytics.logEvent("restore_data",bundle);
        if (AppUtils.hasStoragePermission(getActivity())) {
            findBackupAndProceed(0, null);
        }else
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE}, 104);
    }

    /**
     * The snackbar stays until it is dismissed (LENGTH_INDEFINITE). Its "TAP HERE" action reruns
     * tryCloudBackup for 102, clicks the cloud restore button for 104, and does nothing for any
     * other code.
     */
    private Snackbar showErrorSnackbar(View view, String message, int length, final int action) {

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_INDEFINITE);

        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_warning_white_24dp, 0, 0, 0);
        textView.setPadding(10, 10, 0, 0);
        textView.setCompoundDrawablePadding(10);
        sbView.setBackgroundColor(view.getResources().getColor(R.color.hk_black));
        textView.setTextColor(Color.WHITE);
        snackbar.setActionTextColor(Color.WHITE);
        snackbar.setAction("TAP HERE", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action == 102) {
                    tryCloudBackup();
                } else {
                    if (action == 104) {
                        cloudRestoreButton.performClick();
                    }
                }
            }
        });
        snackbar.show();
        return snackbar;
    }

    /**
     * Posts to the UI thread and stores the snackbar in the field so that onStop can dismiss it.
     * The null check runs inside the posted task, because the fragment may have been detached by
     * the time it runs.
     */
    private void showRetrySnackbar(String message, final int action) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getActivity()!=null) {
                    snackbar = showErrorSnackbar(getActivity().findViewById(android.R.id.content), message, 0, action);
                }
            }
        });
    }

    private void requestCameraAndStoragePermissions() {
        // Request the camera and storage permissions if any of them is not granted yet.
        int cameraPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA);
        int readPermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE);
        int writePermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED || writePermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
        }
    }

    /**
     * Runs DataLoader.loadAll inside the Callable. When onNext() fires, it closes the dialog and
     * restarts the app from its launcher intent; onError closes the dialog and shows a toast, and
     * the other callbacks are empty.
     */
    private void restoreDatabaseAsync(final ProgressDialog dialog) {
            io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<Integer>() {
                @Override
                public Integer call() throws Exception {
                    // Runs on the computation scheduler, so the full data load stays off the main
                    // thread.
                    return (int) DataLoader.loadAll(getContext());
                }
            }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new io.reactivex.rxjava3.core.Observer<Integer>() {
                        @Override
                        public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {

                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dialog.dismiss();
                            Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Integer value) {
                            dialog.dismiss();
                            Intent mStartActivity = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
                            // FLAG_ACTIVITY_CLEAR_TOP with finish() restarts from the launcher
                            // activity, so screens that were already open do not keep data from
                            // before the restore.
                            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(mStartActivity);
                            getActivity().finish();
                        }
                    });


    }

    // Upload contents:
    public void uploadBackupFile(final DriveApi.DriveContentsResult result, final DriveId driveId) {
        // Copies the file at StoragePaths.databasePath into result's contents on a separate thread, then
        // creates it inside the Drive folder driveId.
        final DriveContents driveContents = result.getDriveContents();

        // Perform I/O off the UI thread.
        new Thread() {
            @Override
            public void run() {
                // write content to DriveContents
                OutputStream outputStream = driveContents.getOutputStream();
                InputStream inputStream = null;
                try {
                    inputStream = getActivity().getContentResolver()
                            .openInputStream(Uri.parse("file://" + StoragePaths.databasePath));
                    if (inputStream != null) {
                        // The copy uses 1024-byte chunks. If openInputStream returns null, nothing
                        // is copied and an empty file is still created.
                        byte[] data = new byte[1024];
                        int count;
                        while ((count = inputStream.read(data)) != -1) {
                            outputStream.write(data, 0, count);
                        }
                        inputStream.close();
                    }
                    outputStream.close();
                } catch (IOException e) {
                    driveContents.discard(apiClient);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }

                MetadataChangeSet metadataChangeSet;
                MetadataChangeSet.Builder builder = new MetadataChangeSet.Builder();
                builder.setTitle(backupPrefs.getId() + AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()) + ".db");
                builder.setStarred(true);
                metadataChangeSet = builder.build();
                DriveFolder folder = driveId.asDriveFolder();
                // createFile is given no result callback, so the code below runs as soon as the
                // request is issued.
                folder.createFile(apiClient, metadataChangeSet, driveContents);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The time is formatted twice, once for the preference and once for the
                        // label, so the two can differ by a moment. The label here also uses the
                        // prefix "Last Synced on", while setupViews uses "Last Synced :".
                        backupPrefs.setLastSyncedCloud(AppUtils.formatDateTimeDisplay(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate())));
                        cloudLastSyncView.setText("Last Synced on " + AppUtils.formatDateTimeDisplay(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate())));
                        Toast.makeText(getActivity(), "Backup has been stored in HysabKytab folder in your Google Drive", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }.start();
    }

    /**
     * Opens the Drive file picker, starting in the given folder. The chosen file comes back to
     * onActivityResult as request 122, and a failure to send the intent shows a toast.
     */
    public void openDriveFile(DriveId driveId) {
        OpenFileActivityBuilder builder = Drive.DriveApi.newOpenFileActivityBuilder();
        builder.setActivityStartFolder(driveId);
        IntentSender intentSender = builder.build(apiClient);
        try {
            startIntentSenderForResult(intentSender, 122, null, 0, 0, 0, new Bundle());
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_backup, container, false);
        initPreferences();
        bindViews(v);
        setupViews();
        bindClickListeners();
        setupAutoBackupListener();
        return v;
    }

    /**
     * For a content URI it queries the DISPLAY_NAME column. If that gives nothing, or the URI is
     * not a content URI, it uses the last path segment. For example, "/storage/backups/shop.db"
     * gives "shop.db", and a path with no '/' is returned whole.
     */
    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    result = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                cursor.close();
            }
        }
        if (result == null) {
            result = uri.getPath();
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Returns true when the TYPE_MOBILE or TYPE_WIFI network is connected or connecting, and false
     * when either is disconnected. It also returns false when there is no ConnectivityManager.
     */
    public boolean isNetworkAvailable() {
        // Stays false, so if neither network is connected, connecting or disconnected (for example
        // both UNKNOWN), the method returns false. As a worked case, mobile UNKNOWN with wifi
        // CONNECTED returns true on the first test.
        boolean isMobilePresent = false;
        ConnectivityManager conMgr = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr != null) {
            if (networkState(conMgr, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTED
                    || networkState(conMgr, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.CONNECTING
                    || networkState(conMgr, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTING
                    || networkState(conMgr, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.CONNECTED) {
                return true;
            } else if (networkState(conMgr, ConnectivityManager.TYPE_MOBILE) == NetworkInfo.State.DISCONNECTED
                    || networkState(conMgr, ConnectivityManager.TYPE_WIFI) == NetworkInfo.State.DISCONNECTED) {
                return false;
            }
        } else {
            Log.d("ERROR", "Some error occured");
        }
        return isMobilePresent;
    }

    /**
     * Unlike startCloudBackup, this method checks only connectivity and not storage permission
     * before starting CloudBackupHelper with REQUEST_BACKUP.
     */
    public void startCloudBackupIfOnline(){
        if (isNetworkAvailable()) {
            CloudBackupHelper.Companion.start(getActivity(),CloudBackupHelper.REQUEST_BACKUP);
        }else
            Toast.makeText(getContext(),"No Internet Connectivity",Toast.LENGTH_SHORT).show();
        }

    /**
     * Server data is wiped first, and the cloud restore (REQUEST_RESTORE) starts only in
     * onSuccess. On a wipe error, only the spinner is closed.
     */
    public void restoreFromCloudIfOnline() {
        if (isNetworkAvailable()) {
            final ProgressDialog dialog = ProgressDialog.show(getContext(), "", "Please wait..");
            BackendSync.wipeData(backupPrefs, "restore", new ArrayProvider() {
                @Override
                public void onError(String message) {
                    dialog.dismiss();
                }

                @Override
                public <T> T[] onSuccess(T reg) {
                    dialog.dismiss();
                    CloudBackupHelper.Companion.start(getActivity(),CloudBackupHelper.REQUEST_RESTORE);
                    return null;
                }
            });
        }else
            Toast.makeText(getContext(),"No Internet Connectivity",Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
        if (driveContentsResult.getStatus().isSuccess()) {
            if (pendingUpload)
                findBackupAndProceed(1, driveContentsResult); // Upload
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 120:
                Log.d(TAG, "onActivityResult: item in restore");
                restoreFromFile(data);
                break;
            // Code 121 returns from the resolution started in onConnectionFailed. On OK,
            // apiClient.connect() is called again, as in connectDriveClient.
            case 121:
                if (resultCode == Activity.RESULT_OK) {
                    apiClient.connect();
                }
                break;
            case 122:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        // The picked id is read from the "response_drive_id" extra and fetched
                        // again by its resource id, and driveIdCallback downloads the result. Any
                        // exception here, including one from null data or a missing extra, ends in
                        // a toast.
                        selectedDriveId = data.getParcelableExtra("response_drive_id");
                        Drive.DriveApi.fetchDriveId(apiClient, selectedDriveId.getResourceId())
                                .setResultCallback(driveIdCallback);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_backup_cloud:
                startCloudBackupIfOnline();
                break;
            case R.id.btn_backup_local:
                Log.d(TAG, "onClick: inside the backup");
                Bundle bundle = new Bundle();
                bundle.putString("mode", "device");
                bundle.putString("consumer_id",backupPrefs.getUserDetails().get("branch_id"));
                analytics.logEvent("backup_data",bundle);
                try {
                        createLocalBackup();
                } catch (Exception ex) {
                ex.printStackTrace();
                }
                break;
            case R.id.btn_restore_cloud:
                Bundle bu = new Bundle();
                bu.putString("mode", "device");
                bu.putString("consumerId",backupPrefs.getUserDetails().get("branch_id"));
                analytics.logEvent("restore_cloud",bu);
                restoreFromCloudIfOnline();
                break;
            case R.id.btn_restore_local:
                File file;
                // On API 30 and later the code looks for Downloads/.../Backup, and on earlier
                // versions for BACKUP_DIR. If the directory is missing, it shows "No backup found"
                // and does not open the picker.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.R) {
                    Log.d("CHECK", "inside 11");
                    file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + "/HysabKytab/Backup");
                }else{
                    Log.d("CHECK", "inside 11");
                    file = new File(StoragePaths.BACKUP_DIR);
                }
                if (file.isDirectory()) {
                    Bundle mBundle = new Bundle();
                    mBundle.putString("mode", "cloud");
                    mBundle.putString("consumerId",backupPrefs.getUserDetails().get("branch_id"));
                    analytics.logEvent("restore_data",mBundle);
                    int sdkVersion = Build.VERSION.SDK_INT;
                    // On API 30 and later the picker opens without a permission check. Below that,
                    // missing permission requests code 105, which opens the picker once granted.
                    if (!AppUtils.hasStoragePermission(getActivity()) && sdkVersion < Build.VERSION_CODES.R) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, 105);
                    } else {
                        openFilePicker();
                    }
                } else {
                    SnackbarHelper.showErrorSnackbar(getActivity().findViewById(android.R.id.content), "No backup found", Snackbar.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // The connect spinner is closed first. Then pendingAction 1 restores, 2 backs up, and any
        // other value does nothing.
        dismiss();
        if (pendingAction == 1) {
                restoreFromCloud();
        } else if (pendingAction == 2) {
            startCloudBackup();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        dismiss();
        // A non-resolvable result ends at the dialog built from connectionResult.getErrorCode(). A
        // resolvable one starts a resolution that returns as 121.
        if (!connectionResult.hasResolution() /* resolvable */) {
            // show the localized error dialog.
            GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), connectionResult.getErrorCode(), 0).show();
            return;
        }
        try {
            connectionResult.startResolutionForResult(getActivity(), 121);
        } catch (IntentSender.SendIntentException e) {
            Toast.makeText(getActivity(), "Something went wrong.Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if(requestCode==101)
                refreshRestoreButton();
            else{
                if(requestCode==102){
                    tryCloudBackup();
                }else{
                    if(requestCode==103)
                        createLocalBackup();
                    else{
                        if(requestCode==104){
                            cloudRestoreButton.performClick();
                        }else{
                            if(requestCode==105){
                                openFilePicker();
                            }else{
                                if(requestCode==106){
                                    backupPrefs.setAutoBackup(true);
                                    scheduleAutoBackup();
                                    startCloudBackupIfOnline();
                                    localBackupButton.performClick();
                                }else{
                                    if (requestCode == 101) {
                                        scheduleAutoBackup();
                                        startCloudBackupIfOnline();
                                        localBackupButton.performClick();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }else{
            if(grantResults.length==0){
                if(requestCode==102){
                    showRetrySnackbar("Tap again to create a backup", requestCode);
                }else{
                    if(requestCode==104){
                        showRetrySnackbar("Tap again to restore a backup", requestCode);
                    }
                }
            }else
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // apiClient.disconnect() runs only when a client exists. The snackbar and confirm dialog are closed
        // so neither outlives the stopped screen.
        if (apiClient != null)
            apiClient.disconnect();
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
        if (confirmDialog != null)
            confirmDialog.dismiss();
    }
}
