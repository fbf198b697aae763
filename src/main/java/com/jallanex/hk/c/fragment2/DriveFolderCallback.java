/*
 * Finishes the folder lookup after DriveMetadataCallback found no backup folder and asked Drive to
 * create one in the root. A successful result continues that callback's action with the new
 * folder's id: action 0 opens the Drive picker in it, and any other action stores the id as the
 * fragment's folderId and uploads the saved contents there. A failed status ends silently.
 */
package com.jallanex.hk.c.fragment2;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;

class DriveFolderCallback implements ResultCallback<DriveFolder.DriveFolderResult> {
        final DriveMetadataCallback metadataCallback;
    DriveFolderCallback(DriveMetadataCallback metadataCallback) {
            this.metadataCallback=metadataCallback;
        }
        @Override
        public void onResult(DriveFolder.DriveFolderResult driveFolderResult) {
            if (driveFolderResult.getStatus().isSuccess()) {
                // HK successfully created.
                DriveId id = driveFolderResult.getDriveFolder().getDriveId();
                if (metadataCallback.action == 0) {
                    // Open activity
                    metadataCallback.fragment.openDriveFile(id);
                } else {
                    metadataCallback.fragment.folderId = id;
                    // Upload file into the new folder
                    metadataCallback.fragment.uploadBackupFile(metadataCallback.contentsResult, metadataCallback.fragment.folderId);
                }
            }
        }
    }
