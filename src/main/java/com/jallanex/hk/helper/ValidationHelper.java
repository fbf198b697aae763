/*
 * Form checks used by the screens: each public method computes one condition, and check shows the
 * given message as a short toast only when it fails. Most public names are aliases that forward to
 * a few underlying rules: non-blank text, a readable number optionally above zero, letters,
 * digits, spaces and dots only, a length limit, email and phone patterns, and an id above zero.
 */
package com.jallanex.hk.helper;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

/**
 * Form checks. Each returns true when the value passes, otherwise shows its message as a toast and returns
 * false.
 */
public class ValidationHelper {

    /** Longest user name the forms accept. */
    public static final int MAX_NAME_LENGTH = 20;

    public static void showError(Context context, String message) {
        // A null context skips the toast; the check result is still returned to the caller.
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    private static boolean check(Context context, boolean valid, String message) {
        if (!valid) {
            showError(context, message);
        }
        return valid;
    }

    private static boolean isBlank(String value) {
        // Text of only whitespace counts as blank, so "   " fails the required checks.
        return value == null || value.trim().isEmpty();
    }

    /** A number written with grouping commas; positive asks for more than zero. */
    private static boolean isAmount(String value, boolean positive) {
        if (isBlank(value)) {
            return false;
        }
        try {
            // Commas are removed wherever they are, so "1,250.5" and "12,50" both read as numbers;
            // Java's parsing also accepts forms such as "1e3".
            double amount = Double.parseDouble(value.replace(",", "").trim());
            // Without positive, zero and negative amounts pass; with it, "0" and "-5" fail.
            return !positive || amount > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static boolean validateRequired(Context context, String value, String message) {
        return check(context, !isBlank(value), message);
    }

    public static boolean validateNotEmpty(Context context, String value, String message) {
        return validateRequired(context, value, message);
    }

    public static boolean validateText(Context context, String value, String message) {
        return validateRequired(context, value, message);
    }

    public static boolean validateName(Context context, String value, String message) {
        return validateRequired(context, value, message);
    }

    /** Text that must be an amount; positive asks for more than zero. */
    public static boolean validateText(Context context, String value, String message, boolean positive) {
        // Blank text fails here as well, since isAmount rejects it before parsing.
        return check(context, isAmount(value, positive), message);
    }

    public static boolean validateAmount(Context context, String value, String message, boolean positive) {
        return validateText(context, value, message, positive);
    }

    public static boolean validateField(Context context, String value, String message, boolean positive) {
        return validateText(context, value, message, positive);
    }

    public static boolean validateNoSpecialChars(Context context, String value, String message) {
        // \p{L} and \p{N} admit letters and digits of any script; the * lets empty text pass,
        // while null fails.
        return check(context, value != null && value.matches("[\\p{L}\\p{N} .]*"), message);
    }

    public static boolean validateMaxLength(Context context, String value, String message) {
        // Leading and trailing spaces are not counted: "  abc  " has length 3, so at most 20
        // characters remain once trimmed.
        return check(context, value != null && value.trim().length() <= MAX_NAME_LENGTH, message);
    }

    public static boolean validateLength(Context context, String value, String message) {
        return validateMaxLength(context, value, message);
    }

    public static boolean validateEmail(Context context, String value) {
        // Android's built-in email pattern is applied to the trimmed text, and the message shown
        // is fixed.
        return check(context, value != null && Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches(),
                "Please enter a valid email");
    }

    public static boolean isValidPhone(Context context, String value) {
        // Requires 7 to 15 digits after an optional leading plus, so "+923001234567" passes but
        // any space or dash inside fails.
        return check(context, value != null && value.trim().matches("\\+?[0-9]{7,15}"),
                "Please enter a valid phone number");
    }

    /** An id picked from a list; ids start at 1. */
    public static boolean validateSelected(Context context, long id, String message) {
        // Zero or a negative id is taken as nothing picked.
        return check(context, id > 0, message);
    }

    public static boolean validateSelection(Context context, long id, String message) {
        return validateSelected(context, id, message);
    }

    public static boolean validateCategory(Context context, long id, String message) {
        return validateSelected(context, id, message);
    }

    /**
     * This String overload only requires non-blank text, unlike the long overloads that check the
     * id.
     */
    public static boolean validateSelection(Context context, String value, String message) {
        return validateRequired(context, value, message);
    }
}
