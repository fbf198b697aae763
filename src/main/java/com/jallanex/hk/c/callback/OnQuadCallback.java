package com.jallanex.hk.c.callback;

/**
 * Four values of a picked country.
 */
public interface OnQuadCallback {
    void onResult(String first, String second, String third, String fourth);
}
