// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive), which no registry
// here serves and Google has shut down: a Drive kept in a folder on this machine (system property gms.drive.root,
// default <java.io.tmpdir>/gms-drive); a DriveId is a path under that folder.
// This is a stored file, to open for reading or to delete.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class DriveFile {
    public static final int MODE_READ_ONLY = 268435456;
    private final DriveId id;

    DriveFile(DriveId id) {
        this.id = id;
    }

    public PendingResult<DriveApi.DriveContentsResult> open(GoogleApiClient client, int mode, Object progressListener) {
        java.io.File file = LocalDrive.file(id);
        Status status = file.isFile() ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR, "no file " + id.getResourceId());
        return LocalDrive.answered(new DriveApi.DriveContentsResult(status, file.isFile() ? new DriveContents(file, false) : null));
    }

    public PendingResult<Status> delete(GoogleApiClient client) {
        return LocalDrive.answered(LocalDrive.file(id).delete() ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR));
    }
}
