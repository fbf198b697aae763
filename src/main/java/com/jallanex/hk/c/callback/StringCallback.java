package com.jallanex.hk.c.callback;

/**
 * A string result.
 */
public interface StringCallback {
    void onResult(String result);
}
