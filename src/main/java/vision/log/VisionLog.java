/*
 * Static helpers write formatted messages under the fixed tag "Vision". Each one calls
 * String.format only after Log.isLoggable allows the requested level. It returns Log's result, or
 * 0 when that level is filtered out, in which case nothing is formatted or written.
 */
package vision.log;

import android.annotation.SuppressLint;
import android.util.Log;

import androidx.annotation.RecentlyNonNull;

public class VisionLog {

    public static int verbose(@RecentlyNonNull String formatString, @RecentlyNonNull Object... args) {
        if (Log.isLoggable("Vision", Log.VERBOSE)) {
            return Log.v("Vision", String.format(formatString, args));
        }
        return 0;
    }

    public static int info(@RecentlyNonNull String formatString, @RecentlyNonNull Object... args) {
        if (Log.isLoggable("Vision", Log.INFO)) {
            return Log.i("Vision", String.format(formatString, args));
        }
        return 0;
    }

    public static int error(@RecentlyNonNull String formatString, @RecentlyNonNull Object... args) {
        if (Log.isLoggable("Vision", Log.ERROR)) {
            return Log.e("Vision", String.format(formatString, args));
        }
        return 0;
    }

    @SuppressLint({"LogTagMismatch"})
    public static int errorWithCause(@RecentlyNonNull Throwable throwable, @RecentlyNonNull String formatString, @RecentlyNonNull Object... args) {
        // When ERROR is filtered out for the tag, neither the message nor the throwable is
        // formatted.
        if (!Log.isLoggable("Vision", Log.ERROR)) {
            return 0;
        }
        // When DEBUG is also enabled, the throwable goes to Log.e and its stack trace is logged;
        // otherwise only its string form is appended to the message.
        if (Log.isLoggable("Vision", Log.DEBUG)) {
            return Log.e("Vision", String.format(formatString, args), throwable);
        }
        String format = String.format(formatString, args);
        String throwableText = String.valueOf(throwable);
        // The capacity is exact: the message, the two characters of ": ", and the throwable text,
        // so "load failed" with "java.io.IOException" gives 11 + 2 + 19 = 32.
        StringBuilder sb = new StringBuilder(((format.length() + 2) + throwableText.length()));
        sb.append(format);
        sb.append(": ");
        sb.append(throwableText);
        return Log.e("Vision", sb.toString());
    }

}
