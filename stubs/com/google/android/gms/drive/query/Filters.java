// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive.query), which no
// registry here serves and Google has shut down:
// builds conditions: equal to a value, and all of several.
package com.google.android.gms.drive.query;

public class Filters {
    private Filters() {
    }

    public static <T> Filter eq(final SearchableField<T> field, final T value) {
        return metadata -> value.equals(field.valueOf(metadata));
    }

    public static Filter and(final Filter... filters) {
        return metadata -> {
            for (Filter f : filters) if (!f.matches(metadata)) return false;
            return true;
        };
    }
}
