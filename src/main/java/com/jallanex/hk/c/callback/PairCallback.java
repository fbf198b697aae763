package com.jallanex.hk.c.callback;

/**
 * Two string results (the sort order and its label).
 */
public interface PairCallback {
    void onResult(String first, String second);
}
