package com.jallanex.hk.c.callback;

/**
 * DealFilterFragment's applied filter.
 */
public interface TripleStringCallback {
    void onFilterApplied(String brand, String priceRange, String discount);
}
