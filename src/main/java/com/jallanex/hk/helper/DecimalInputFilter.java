package com.jallanex.hk.helper;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Input filter for amount fields. It refuses an edit that would make the text longer than
 * maxLength, contain a character of blockedChars, hold a decimal point when decimals are not
 * allowed, hold a second point, or more than decimalDigits digits after the point.
 */
public class DecimalInputFilter implements InputFilter {
    private final int decimalDigits;
    private final int maxLength;
    private final boolean allowDecimal;
    private final String blockedChars;

    public DecimalInputFilter(int decimalDigits, int maxLength, boolean allowDecimal, String blockedChars) {
        this.decimalDigits = decimalDigits;
        this.maxLength = maxLength;
        this.allowDecimal = allowDecimal;
        this.blockedChars = blockedChars == null ? "" : blockedChars;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        for (int i = start; i < end; i++) {
            if (blockedChars.indexOf(source.charAt(i)) >= 0) {
                return "";
            }
        }
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() > maxLength) {
            return "";
        }
        int dot = result.indexOf('.');
        if (dot >= 0) {
            if (!allowDecimal || decimalDigits == 0 || result.indexOf('.', dot + 1) >= 0) {
                return "";
            }
            if (result.length() - dot - 1 > decimalDigits) {
                return "";
            }
        }
        return null;
    }
}
