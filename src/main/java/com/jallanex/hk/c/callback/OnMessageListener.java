package com.jallanex.hk.c.callback;

/**
 * The text a dialog returns (the calculator's result).
 */
public interface OnMessageListener {
    void onMessage(String message);
}
