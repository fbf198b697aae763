// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive), which no registry
// here serves and Google has shut down: a Drive kept in a folder on this machine (system property gms.drive.root,
// default <java.io.tmpdir>/gms-drive); a DriveId is a path under that folder.
// This builds the file picker's IntentSender: an ACTION_PICK intent for the folder to start in, whose answer
// (extra "response_drive_id", a DriveId) the host supplies.
package com.google.android.gms.drive;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import com.google.android.gms.common.api.GoogleApiClient;

public class OpenFileActivityBuilder {
    public static final String EXTRA_RESPONSE_DRIVE_ID = "response_drive_id";
    private DriveId startFolder = new DriveId("");

    public OpenFileActivityBuilder setActivityStartFolder(DriveId folder) {
        this.startFolder = folder;
        return this;
    }

    public IntentSender build(GoogleApiClient client) {
        Intent pick = new Intent(Intent.ACTION_PICK).setType("application/vnd.google-apps.file")
                .putExtra("start_folder", startFolder);
        return PendingIntent.getActivity(client.getContext(), 0, pick, PendingIntent.FLAG_IMMUTABLE).getIntentSender();
    }
}
