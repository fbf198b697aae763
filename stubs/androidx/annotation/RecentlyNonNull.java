// Stand-in for androidx.annotation.RecentlyNonNull, which only the Android SDK's android.jar carries
// (no served package holds it): a documentation-only nullness marker.
package androidx.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.CLASS)
public @interface RecentlyNonNull {
}
