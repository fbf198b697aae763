/*
 * Uploads a local SQLite database file to the Drive app data folder on a background thread and
 * records the outcome in AppPreferences. uploadBackup wraps the work in a Task that runs on this
 * helper's own single-thread executor, so uploads through one helper run one at a time, in the
 * order they were submitted. On success it marks the auto backup as created and stores the last
 * cloud sync date. On any exception it marks the backup as not created, and the Task completes
 * with null.
 */
package com.jallanex.hk.helper;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.http.FileContent;
import com.jallanex.hk.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveBackupHelper {

    private final com.google.api.services.drive.Drive driveService;
    private final Executor executor = Executors.newSingleThreadExecutor();

    public DriveBackupHelper(com.google.api.services.drive.Drive driveService) {
        this.driveService = driveService;
    }

    // Uploads the database file into the app data folder and returns the new file's id, or null on failure.
    public Task<String> uploadBackup(final File backupFile, String driveFolderId, String backupType, Context context) throws IOException {

        return Tasks.call(executor, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The timestamp has one-second resolution and uses the device's default time zone,
                // so the file name changes from one second to the next.
                String timeStamp = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.US).format(new Date());
                com.google.api.services.drive.model.File file = new com.google.api.services.drive.model.File();
                // "appDataFolder" is the Drive alias for the app's hidden storage space, so the
                // file does not appear in the user's normal Drive file list.
                file.setParents(Collections.singletonList("appDataFolder"));
                file.setMimeType("application/x-sqlite3");
                file.setName("prana_breath_"+timeStamp+".db");
                FileContent mediaContent = new FileContent("application/x-sqlite3", backupFile);
                try {
                    com.google.api.services.drive.Drive.Files.Create create = driveService.files().create(file, mediaContent);
                    // One multipart request carries metadata and content together.
                    create.getMediaHttpUploader().setDirectUploadEnabled(true);
                    file = create.execute();
                }catch (Exception exception){
                    exception.printStackTrace();
                    AppPreferences preferences=new AppPreferences(context);
                    preferences.setAutoBackupCreated(false);
                    return null;
                }
                AppPreferences preferences=new AppPreferences(context);
                preferences.setAutoBackupCreated(true);
                // Written only after create.execute() returns, so getLastSyncedCloud() reflects
                // the most recent successful upload.
                preferences.setLastSyncedCloud(AppUtils.formatDate(AppUtils.convertDate(AppUtils.currentDate())));
                return file.getId();
            }
        });
    }

}
