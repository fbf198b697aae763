/*
 * Backs up the app's database file to a Drive folder titled "HysabKytab" and deletes that backup
 * on request. findBackupFolder starts the chain by querying for that folder, and
 * FolderQueryCallback handles the result. If the folder is missing, FolderCreateCallback creates
 * it first. Both paths call saveToDrive when saveMode is non-zero. saveToDrive copies the database
 * bytes into a DriveContents the caller already obtained, creates a starred file named from the
 * stored preference id plus ".db", and records a sync time. deleteBackup looks up a file with that
 * same title.
 */
package com.jallanex.hk.util;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;

import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.StoragePaths;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * DriveBackup class takes care all backup operations.
 */

public class DriveBackup {

    /**
     * Copies and uploads on a new thread, so the stream I/O does not block the caller; the method
     * returns before the upload is requested.
     */
    public static void saveToDrive(final DriveApi.DriveContentsResult result,
                                   final DriveId driveId, final Context context,
                                   final GoogleApiClient client) {
        // Built before the thread starts and captured by it; it supplies both the file title and
        // the stored sync time.
        final AppPreferences prefs = new AppPreferences(context);
        final DriveContents driveContents = result.getDriveContents();
        new Thread() {
            @Override
            public void run() {
                OutputStream outputStream = driveContents.getOutputStream();
                InputStream in = null;
                try {
                    in = context.getContentResolver().openInputStream(Uri.parse("file://" + StoragePaths.databasePath));
                    if (in != null) {
                        // Copies 1024 bytes at a time; a 2500-byte database is written as 1024,
                        // 1024 and 452 bytes.
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            outputStream.write(buf, 0, len);
                        }
                        in.close();
                    }
                    // Closing the output stream commits the written bytes before createFile hands
                    // the contents to Drive.
                    outputStream.close();
                } catch (IOException e) {
                    // a failed copy creates no file and records no sync time
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (IOException ignored) {
                    }
                    try {
                        outputStream.close();
                    } catch (IOException ignored) {
                    }
                    return;
                }

                MetadataChangeSet.Builder builder = new MetadataChangeSet.Builder();
                builder.setTitle(prefs.getId() + ".db");
                builder.setStarred(true);
                MetadataChangeSet changeSet = builder.build();
                // No callback is attached, so the sync time below is stored as soon as the request
                // is issued, not when Drive confirms it.
                driveId.asDriveFolder().createFile(client, changeSet, driveContents);
                // The current date is formatted for the database, then reformatted for display
                // before it is stored.
                prefs.setLastSyncedCloud(AppUtils.formatDateTimeDisplay(AppUtils.
                        formatDateTimeForDb(AppUtils.getCurrentDate())));
            }
        }.start();
    }

    public static void deleteBackup(final int mode, final Context context, final GoogleApiClient client) {
        final AppPreferences prefs = new AppPreferences(context);
        // Matches only files that are not trashed, so a backup already in the trash is not found
        // again.
        Query.Builder query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, prefs.getId() + ".db"),
                        Filters.eq(SearchableField.TRASHED, false)));
        Drive.DriveApi.query(client, query.build()).setResultCallback(new ResultCallback<DriveApi.MetadataBufferResult>() {
            @Override
            public void onResult(DriveApi.MetadataBufferResult result) {
                if (result.getStatus().isSuccess()) {
                    final MetadataBuffer metadatas = result.getMetadataBuffer();
                    for (Metadata metadata : metadatas) {
                        // The title is checked again on each result, and the loop stops after the
                        // first match, so only one file is affected when several share the name.
                        if (!metadata.getTitle().equals(prefs.getId() + ".db")) {
                            continue;
                        }
                        DriveId id = metadata.getDriveId();
                        if (mode == 1) { // delete
                            id.asDriveFile().delete(client).setResultCallback(new ResultCallback<Status>() {
                                @Override
                                public void onResult(Status status) {
                                    status.isSuccess();
                                }
                            });
                        } else {
                            id.asDriveFile();
                        }
                        break;
                    }
                    result.release();
                }
            }
        });
    }

    /**
     * A saveMode of 0 only makes sure the folder exists, creating it if it is missing, and uploads
     * nothing.
     */
    public static void findBackupFolder(final int saveMode, final DriveApi.DriveContentsResult result,
                                        final GoogleApiClient client, final Context context) {
        Query.Builder query = new Query.Builder()
                .addFilter(Filters.and(Filters.eq(SearchableField.TITLE, "HysabKytab"), Filters.eq(SearchableField.TRASHED, false)));
        Drive.DriveApi.query(client, query.build())
                .setResultCallback(new FolderQueryCallback(saveMode, result, context, client));
    }
}
