// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive), which no registry
// here serves and Google has shut down: a Drive kept in a folder on this machine (system property gms.drive.root,
// default <java.io.tmpdir>/gms-drive); a DriveId is a path under that folder.
// This file holds its store and the already-answered PendingResult every call returns (callbacks run on the
// main thread, as Play services delivers them).
package com.google.android.gms.drive;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import java.io.File;
import java.util.concurrent.TimeUnit;

final class LocalDrive {
    private LocalDrive() {
    }

    static File root() {
        File root = new File(System.getProperty("gms.drive.root", new File(System.getProperty("java.io.tmpdir"), "gms-drive").getPath()));
        root.mkdirs();
        return root;
    }

    static File file(DriveId id) {
        return id.getResourceId().isEmpty() ? root() : new File(root(), id.getResourceId());
    }

    static DriveId idOf(File file) {
        String rootPath = root().getAbsolutePath();
        String path = file.getAbsolutePath();
        return new DriveId(path.equals(rootPath) ? "" : path.substring(rootPath.length() + 1));
    }

    static <R extends Result> PendingResult<R> answered(final R result) {
        return new PendingResult<R>() {
            private boolean canceled;

            @Override
            public R await() {
                return result;
            }

            @Override
            public R await(long time, TimeUnit unit) {
                return result;
            }

            @Override
            public void cancel() {
                canceled = true;
            }

            @Override
            public boolean isCanceled() {
                return canceled;
            }

            @Override
            public void setResultCallback(final ResultCallback<? super R> callback) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (!canceled) callback.onResult(result);
                });
            }

            @Override
            public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
                setResultCallback(callback);
            }
        };
    }
}
