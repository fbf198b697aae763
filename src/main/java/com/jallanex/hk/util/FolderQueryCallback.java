/*
 * Handles the search for the backup folder. The first result whose title matches exactly is used
 * for saveToDrive. If none matches, a folder with that title is created in the root and
 * FolderCreateCallback continues the upload.
 */
package com.jallanex.hk.util;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;

class FolderQueryCallback implements ResultCallback<DriveApi.MetadataBufferResult> {

    /**
     * These fields are kept so FolderCreateCallback can reach the same upload arguments through
     * this object once folder creation finishes.
     */
    final DriveApi.DriveContentsResult contentsResult;
    final Context context;
    final GoogleApiClient client;
    final int saveMode;

    FolderQueryCallback(int saveMode, DriveApi.DriveContentsResult result, Context context, GoogleApiClient client) {
        this.saveMode = saveMode;
        this.contentsResult = result;
        this.context = context;
        this.client = client;
    }

    @Override
    public void onResult(DriveApi.MetadataBufferResult metadata) {
        boolean folderFlag = false;
        if (metadata.getStatus().isSuccess()) {
            MetadataBuffer metaDatas = metadata.getMetadataBuffer();
            // The exact title check filters the query results, and break means only the first
            // matching folder is used.
            for (Metadata mdata : metaDatas) {
                if (!mdata.getTitle().equals("HysabKytab")) {
                    continue;
                }
                folderFlag = true;
                DriveId id = mdata.getDriveId();
                if (saveMode != 0) {
                    DriveBackup.saveToDrive(contentsResult, id, context, client);
                }
                break;
            }

            // Also reached when the buffer is empty. Passing this to the create callback carries
            // saveMode and the contents forward.
            if (!folderFlag) {
                MetadataChangeSet.Builder builder = new MetadataChangeSet.Builder();
                builder.setTitle("HysabKytab");
                MetadataChangeSet changeSet = builder.build();
                Drive.DriveApi.getRootFolder(client)
                        .createFolder(client, changeSet)
                        .setResultCallback(new FolderCreateCallback(this));
            }
        }
        // Runs whether or not the query succeeded, so the buffer is released on both paths.
        metadata.release();
    }
}
