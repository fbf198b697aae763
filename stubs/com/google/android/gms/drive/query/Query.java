// Stand-in for the Google Drive Android API (play-services-drive, com.google.android.gms.drive.query), which no
// registry here serves and Google has shut down:
// the conditions an entry must meet to be found.
package com.google.android.gms.drive.query;

import com.google.android.gms.drive.Metadata;
import java.util.ArrayList;
import java.util.List;

public class Query {
    private final List<Filter> filters;

    private Query(List<Filter> filters) {
        this.filters = filters;
    }

    public boolean matches(Metadata metadata) {
        for (Filter f : filters) if (!f.matches(metadata)) return false;
        return true;
    }

    public static class Builder {
        private final List<Filter> filters = new ArrayList<>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters);
        }
    }
}
