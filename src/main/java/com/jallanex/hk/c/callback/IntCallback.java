package com.jallanex.hk.c.callback;

/**
 * A dialog's int result (ConfirmationDialog reports 1 for yes).
 */
public interface IntCallback {
    void onResult(int result);
}
