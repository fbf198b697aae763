package com.jallanex.hk.c.callback;

/**
 * A choice made in a list or dialog: its position (or radio id) and its text.
 */
public interface OnDialogResult {
    void onResult(int position, String value);
}
