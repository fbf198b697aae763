// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive.query), which no
// registry here serves and Google has shut down:
// a condition on a stored entry's metadata.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public interface Filter {
    boolean matches(Metadata metadata);
}
