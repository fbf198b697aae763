// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive), which no registry
// here serves and Google has shut down: a Drive kept in a folder on this machine (system property gms.drive.root,
// default <java.io.tmpdir>/gms-drive); a DriveId is a path under that folder.
// This answers queries over the whole folder, hands out the root folder, fresh contents, the file picker's
// builder and a DriveId for a resource id.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.query.Query;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DriveApi {
    DriveApi() {
    }

    public PendingResult<MetadataBufferResult> query(GoogleApiClient client, Query query) {
        List<Metadata> found = new ArrayList<>();
        // Walks every entry under the local store depth first rather than querying a server; the
        // root itself is never tested.
        collect(LocalDrive.root(), query, found);
        return LocalDrive.answered(new MetadataBufferResult(Status.RESULT_SUCCESS, new MetadataBuffer(found)));
    }

    private static void collect(File folder, Query query, List<Metadata> found) {
        File[] children = folder.listFiles();
        if (children == null) return;
        for (File child : children) {
            Metadata metadata = new Metadata(child);
            if (query.matches(metadata)) found.add(metadata);
            if (child.isDirectory()) collect(child, query, found);
        }
    }

    public DriveFolder getRootFolder(GoogleApiClient client) {
        return new DriveFolder(new DriveId(""));
    }

    public PendingResult<DriveContentsResult> newDriveContents(GoogleApiClient client) {
        try {
            // The scratch file sits beside the store's root, not in it, so a query never finds
            // contents that createFile has not placed yet.
            File scratch = File.createTempFile("contents", ".tmp", LocalDrive.root().getParentFile());
            return LocalDrive.answered(new DriveContentsResult(Status.RESULT_SUCCESS, new DriveContents(scratch, true)));
        } catch (IOException e) {
            return LocalDrive.answered(new DriveContentsResult(new Status(CommonStatusCodes.ERROR, e.getMessage()), null));
        }
    }

    public OpenFileActivityBuilder newOpenFileActivityBuilder() {
        return new OpenFileActivityBuilder();
    }

    public PendingResult<DriveIdResult> fetchDriveId(GoogleApiClient client, String resourceId) {
        // The resource id is taken as a path under the store, and the call fails unless that file
        // or folder already exists.
        DriveId id = new DriveId(resourceId);
        boolean exists = LocalDrive.file(id).exists();
        return LocalDrive.answered(new DriveIdResult(exists ? Status.RESULT_SUCCESS : new Status(CommonStatusCodes.ERROR), exists ? id : null));
    }

    public static class DriveContentsResult implements Result {
        private final Status status;
        private final DriveContents contents;

        DriveContentsResult(Status status, DriveContents contents) {
            this.status = status;
            this.contents = contents;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveContents getDriveContents() {
            return contents;
        }
    }

    public static class MetadataBufferResult implements Result, Releasable {
        private final Status status;
        private final MetadataBuffer buffer;

        MetadataBufferResult(Status status, MetadataBuffer buffer) {
            this.status = status;
            this.buffer = buffer;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public MetadataBuffer getMetadataBuffer() {
            return buffer;
        }

        @Override
        public void release() {
        }
    }

    public static class DriveIdResult implements Result {
        private final Status status;
        private final DriveId id;

        DriveIdResult(Status status, DriveId id) {
            this.status = status;
            this.id = id;
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public DriveId getDriveId() {
            return id;
        }
    }
}
