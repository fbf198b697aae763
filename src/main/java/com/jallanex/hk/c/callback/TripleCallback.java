package com.jallanex.hk.c.callback;

/**
 * Three values reported by a row or dialog.
 */
public interface TripleCallback {
    void onResult(String first, String second, int third);
}
