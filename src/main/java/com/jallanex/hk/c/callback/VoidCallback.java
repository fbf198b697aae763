package com.jallanex.hk.c.callback;

/**
 * A dialog's confirmation.
 */
public interface VoidCallback {
    void onAction();
}
