/*
 * Receives the Drive query started by BackupFragment.findBackupAndProceed and continues the
 * fragment's action with the backup folder. The first entry with the matching title goes to the
 * fragment: action 0 opens the Drive picker there, and any other action records the entry as
 * folderId and uploads contentsResult into it. If nothing matches, it asks Drive to create the
 * folder in the root and passes itself to DriveFolderCallback, which repeats the same action with
 * the new id.
 */
package com.jallanex.hk.c.fragment2;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataChangeSet;

 class DriveMetadataCallback implements ResultCallback<DriveApi.MetadataBufferResult> {
        final int action;
        final BackupFragment fragment;
        final DriveApi.DriveContentsResult contentsResult;
         /**
          * result may be null when the action is 0, because only the upload branch reads
          * contentsResult.
          */
         DriveMetadataCallback(BackupFragment fragment, int action, DriveApi.DriveContentsResult result) {
            this.fragment = fragment;
            this.action = action;
            contentsResult = result;
        }

        @Override
        public void onResult(DriveApi.MetadataBufferResult result) {
            // A failed query neither searches nor creates a folder, but the buffer is still
            // released below.
            if (result.getStatus().isSuccess()) {
                boolean folderFound = false;
                // The first entry whose title equals "HysabKytab" is used, and any later matches are
                // ignored.
                for (Metadata metadata : result.getMetadataBuffer()) {
                    if (metadata.getTitle().equals("HysabKytab")) {
                        folderFound = true;
                        DriveId id = metadata.getDriveId();
                        if (action == 0) {
                            // open activity
                            fragment.openDriveFile(id);
                        } else {
                            fragment.folderId = id;
                            // upload contents
                            fragment.uploadBackupFile(contentsResult, fragment.folderId);
                        }
                        break;
                    }
                }
                if (!folderFound) {
                    MetadataChangeSet metadataChangeSet;
                    MetadataChangeSet.Builder builder = new MetadataChangeSet.Builder();
                    // The created folder gets the same title that the query searches for, so later
                    // lookups find it instead of creating another one.
                    builder.setTitle("HysabKytab");
                    metadataChangeSet = builder.build();
                    Drive.DriveApi.getRootFolder(fragment.apiClient)
                            .createFolder(fragment.apiClient, metadataChangeSet)
                            .setResultCallback(new DriveFolderCallback(this));
                }
            }
            // result.release() runs whether or not the status check passed.
            result.release();
        }
    }
