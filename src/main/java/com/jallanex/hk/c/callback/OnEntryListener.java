package com.jallanex.hk.c.callback;

/**
 * A currency or country picked from a list.
 */
public interface OnEntryListener {
    void onCurrencySelected(String first, String second, String third, int number, String extra);
}
