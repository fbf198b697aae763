// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive.query), which no
// registry here serves and Google has shut down:
// the fields a query can test: the title, and whether the entry is trashed (nothing is kept in a trash here,
// so no entry is).
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;

public class SearchableField<T> {
    public static final SearchableField<String> TITLE = new SearchableField<>(true);
    public static final SearchableField<Boolean> TRASHED = new SearchableField<>(false);
    private final boolean title;

    private SearchableField(boolean title) {
        this.title = title;
    }

    Object valueOf(Metadata metadata) {
        return title ? metadata.getTitle() : Boolean.FALSE;
    }
}
