/*
 * start either runs the job at once, when the last signed-in account already holds the Drive
 * appdata scope, or opens Google sign-in and resumes when the result with the same request code
 * comes back through ActivityResultDispatcher. run does the work on one background thread and
 * posts every toast and the restart back to the main thread. backup uploads the database file as a
 * new Drive file; restore downloads the newest one, swaps it in while Sugar ORM is stopped,
 * reloads data and restarts the app.
 */
package com.jallanex.hk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.DatabaseBackup;
import com.orm.SugarContext;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Backs the database up to, and restores it from, the app's hidden folder (appDataFolder) on the
 * user's Google Drive. Request code 101 backs up, 102 restores. Without a Google account that
 * granted Drive access the sign-in screen is shown first; its result reaches MainActivity, which
 * hands it on through ActivityResultDispatcher.
 */
public class CloudBackupHelper {

    /**
     * Also the sign-in request code, so the returning result tells which job to resume.
     */
    public static final int REQUEST_BACKUP = 101;
    public static final int REQUEST_RESTORE = 102;
    private static final String MIME_TYPE = "application/x-sqlite3";

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * One worker thread: jobs queue and run one at a time, so a backup and a restore cannot
         * overlap.
         */
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        private Companion() {
        }

        public void start(final Activity activity, final int requestCode) {
            Scope driveScope = new Scope(DriveScopes.DRIVE_APPDATA);
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(activity);
            // An account without the scope is treated like no account, and sign-in asks for the
            // scope again.
            if (account != null && GoogleSignIn.hasPermissions(account, driveScope)) {
                run(activity, account, requestCode);
                return;
            }
            // Registered before the sign-in screen opens, replacing any other listener on the
            // dispatcher.
            ActivityResultDispatcher.instance.setListener(new ActivityResultDispatcher.ResultListener() {
                @Override
                public void onResult(int code, Intent data) {
                    // A result for another code is ignored and the listener stays registered.
                    if (code != requestCode) {
                        return;
                    }
                    // Cleared first, so this listener handles only one sign-in result.
                    ActivityResultDispatcher.instance.setListener(null);
                    // Success runs the job with the new account; failure only shows a toast.
                    GoogleSignIn.getSignedInAccountFromIntent(data)
                            .addOnSuccessListener(signedIn -> run(activity, signedIn, requestCode))
                            .addOnFailureListener(e -> toast(activity, "Google sign-in failed"));
                }
            });
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestScopes(driveScope)
                    .build();
            activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), requestCode);
        }

        /**
         * The Drive client for this account; its root URL is the one AppConfig names.
         */
        public Drive driveFor(Context context, GoogleSignInAccount account) {
            // Credential limited to the appdata scope and bound to the signed-in Android account.
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context,
                    Collections.singleton(DriveScopes.DRIVE_APPDATA));
            credential.setSelectedAccount(account.getAccount());
            return new Drive.Builder(new NetHttpTransport(), GsonFactory.getDefaultInstance(), credential)
                    .setRootUrl(AppConfig.DRIVE_ROOT_URL)
                    .setApplicationName("Hysab Kytab")
                    .build();
        }

        private void run(final Activity activity, final GoogleSignInAccount account, final int requestCode) {
            // The worker thread uses the application context; the activity is kept for toasts and
            // the restart.
            final Context context = activity.getApplicationContext();
            final Drive drive = driveFor(context, account);
            executor.execute(() -> {
                try {
                    if (requestCode == REQUEST_RESTORE) {
                        // false means an empty Drive folder; exceptions are caught below.
                        if (restore(context, drive)) {
                            restart(activity);
                        } else {
                            toast(activity, "No backup found on Google Drive");
                        }
                    } else {
                        backup(context, drive);
                        toast(activity, "Backup has been stored in your Google Drive");
                    }
                } catch (Exception e) {
                    // Any Drive, IO or copy failure is logged and shown as one generic toast.
                    Log.e("CloudBackupHelper", "Drive " + (requestCode == REQUEST_RESTORE ? "restore" : "backup"), e);
                    toast(activity, "Something went wrong.Please try again");
                }
            });
        }

        /**
         * Uploads the live database file and records the time as the last cloud sync.
         */
        void backup(Context context, Drive drive) throws Exception {
            File metadata = new File();
            // appDataFolder keeps the file in the app's hidden Drive space, not among the user's
            // visible files.
            metadata.setParents(Collections.singletonList("appDataFolder"));
            metadata.setMimeType(MIME_TYPE);
            // Every backup creates a new file under the same name; restore picks the newest by
            // creation time.
            metadata.setName(StoragePaths.databaseName);
            Drive.Files.Create create = drive.files().create(metadata,
                    new FileContent(MIME_TYPE, new java.io.File(StoragePaths.databasePath)));
            // One multipart request carries metadata and content together.
            create.getMediaHttpUploader().setDirectUploadEnabled(true);
            create.setFields("id").execute();
            // Reached only if the upload did not throw, so a failed upload leaves the last sync
            // time unchanged.
            new AppPreferences(context).setLastSyncedCloud(
                    AppUtils.formatDateTimeDisplay(AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate())));
        }

        /**
         * Replaces the live database with the newest backup in the app's Drive folder. Returns false
         * when there is none, and throws when the backup cannot be copied into place.
         */
        boolean restore(Context context, Drive drive) throws Exception {
            // Sorted newest first, so item 0 is the latest backup.
            FileList files = drive.files().list()
                    .setSpaces("appDataFolder")
                    .setOrderBy("createdTime desc")
                    .setFields("files(id, name, createdTime)")
                    .execute();
            if (files.getFiles() == null || files.getFiles().isEmpty()) {
                return false;
            }
            // Downloaded to a cache file first, so the live database is only touched after the
            // whole file has arrived; the fixed name overwrites the previous download.
            java.io.File download = new java.io.File(context.getCacheDir(), "google_drive.db");
            try (OutputStream out = new FileOutputStream(download)) {
                drive.files().get(files.getFiles().get(0).getId()).executeMediaAndDownloadTo(out);
            }
            SugarContext.terminate();
            boolean copied = DatabaseBackup.copyDatabase(download.getAbsolutePath(), StoragePaths.databaseDir, StoragePaths.databaseTitle);
            // Sugar is started again before the result is checked, so it runs again even when the
            // copy returns false.
            SugarContext.init(context);
            if (!copied) throw new IOException("The backup could not be copied into place");
            // Reloads the app's data from the restored database before the restart.
            DataLoader.loadAll(context);
            return true;
        }

        private void restart(final Activity activity) {
            new Handler(Looper.getMainLooper()).post(() -> {
                // Runs on the main thread; the launch intent with CLEAR_TOP plus finishing this
                // activity brings the app back up on the restored data.
                Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                launch.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(launch);
                activity.finish();
            });
        }

        private void toast(final Activity activity, final String message) {
            // Posted to the main looper because run calls this from the worker thread.
            new Handler(Looper.getMainLooper()).post(
                    () -> Toast.makeText(activity.getApplicationContext(), message, Toast.LENGTH_LONG).show());
        }
    }
}
