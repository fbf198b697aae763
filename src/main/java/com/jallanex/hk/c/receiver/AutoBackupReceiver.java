/*
 * Backs up the app database when its alarm fires, and re-arms that alarm for broadcasts that carry
 * an action. An alarm intent has no action; it first writes a timestamped local backup, then
 * uploads the database file to Google Drive through a Drive client built for the last signed-in
 * account. A callback-driven Drive path also exists: onConnected deletes the previous Drive backup
 * and requests new contents, and onResult goes on to the backup folder only after such a request.
 * onReceive sets the context field before either backup runs, because the upload and the Drive
 * callbacks read that field.
 */
package com.jallanex.hk.c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.google.api.client.json.jackson2.JacksonFactory;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.CloudBackupHelper;
import com.jallanex.hk.helper.DriveBackupHelper;
import com.jallanex.hk.helper.StoragePaths;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.DatabaseBackup;
import com.jallanex.hk.util.DriveBackup;
import com.jallanex.hk.util.ReminderScheduler;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;

public class AutoBackupReceiver extends BroadcastReceiver implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<DriveApi.DriveContentsResult> {
    private GoogleApiClient driveClient;
    private AppPreferences settings;
    /**
     * Context of the current broadcast. It is stored before the backups run because uploadToDrive
     * and the Drive callbacks have no context parameter.
     */
    Context context;
    /**
     * Set by requestDriveContents. While it is false, onResult ignores any contents result.
     */
    private boolean backupRequested;

    static {
        new File(StoragePaths.BASE_DIR + "/drive");
        JacksonFactory.getDefaultInstance();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        settings = new AppPreferences(context);
        // A broadcast with an action never backs up. It only re-arms the auto-backup alarm, and
        // only when auto backup is enabled in preferences.
        if (intent.getAction() != null) {
            if (settings.isAutoBackup()) {
                ReminderScheduler.scheduleAutoBackup(Calendar.getInstance(), context, 0L);
            }
        } else {
            try {
                this.context = context;

                // Both steps share one try, so an exception in the local backup also skips the
                // Drive upload.
                backupLocally(context);
                uploadToDrive();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startDriveBackup() {
        // Runs once the client connects. The existing backup is removed first, then new contents
        // are requested, and their result arrives in onResult.
        DriveBackup.deleteBackup(1, context, driveClient);
        requestDriveContents();
    }
    private String uploadToDrive() {
                GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

                // The client holds the Drive app-data scope and talks to the Drive root AppConfig names.
                com.google.api.services.drive.Drive driveService = CloudBackupHelper.Companion.driveFor(context, account);

                DriveBackupHelper backupHelper = new DriveBackupHelper(driveService);
                try {
                    // Uploads the database file from StoragePaths.databasePath. A failure is
                    // printed and not passed to the caller.
                    backupHelper.uploadBackup(new File(StoragePaths.databasePath), "sdf", "", context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
        return null;
    }

    private void backupLocally(Context context) {
        // Without storage permission nothing is written and the synced time stays unchanged.
        if (!AppUtils.ensureStoragePermission(context)) return;

        AppPreferences settings = new AppPreferences(context);

        File HK_DIR = new File(Environment.getExternalStorageDirectory() + "/HysabKytab");
        if (!HK_DIR.exists()) HK_DIR.mkdir();
        // The name includes the current date-time, so runs at different formatted times produce
        // different names.
        String filename = "HK Backup " + AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate());
        if (!DatabaseBackup.backupDatabase(context, filename)) return;
        // The synced time is stamped only after backupDatabase has succeeded.
        String synced = AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate());
        settings.setSynced(AppUtils.formatDateTimeDisplay(synced));

    }

    public void requestDriveContents() {
        backupRequested = true;
        Drive.DriveApi.newDriveContents(driveClient).setResultCallback(this);

    }

    @Override
    public void onResult(DriveApi.DriveContentsResult result) {
        // A failed contents request ends the Drive path, and nothing retries it.
        if (!result.getStatus().isSuccess()) {
            return;
        }

        if (backupRequested) {
            DriveBackup.findBackupFolder(1, result, driveClient, context);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        startDriveBackup();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }
}
