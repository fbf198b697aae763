/*
 * Receives the result of creating the backup folder in the Drive root, which FolderQueryCallback
 * requests when no folder exists. On success, the new folder's id and the query callback's stored
 * contents, context and client go to saveToDrive, unless saveMode is 0. A failed creation ends the
 * chain with no upload.
 */
package com.jallanex.hk.util;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;

class FolderCreateCallback implements ResultCallback<DriveFolder.DriveFolderResult> {

    final FolderQueryCallback queryCallback;

    FolderCreateCallback(FolderQueryCallback queryCallback) {
        this.queryCallback = queryCallback;
    }

    @Override
    public void onResult(DriveFolder.DriveFolderResult driveFolderResult) {
        if (driveFolderResult.getStatus().isSuccess()) {
            DriveId driveId = driveFolderResult.getDriveFolder().getDriveId();
            if (queryCallback.saveMode != 0) {
                DriveBackup.saveToDrive(queryCallback.contentsResult, driveId, queryCallback.context, queryCallback.client);
            }
        }
    }
}
