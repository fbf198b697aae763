package com.jallanex.hk.c.callback;

/**
 * FlyerFilterFragment's applied filter.
 */
public interface QuadStringCallback {
    void onApply(String priceRange, String category, String retailer, String expiry);
}
