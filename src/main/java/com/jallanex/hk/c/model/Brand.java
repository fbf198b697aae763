package com.jallanex.hk.c.model;

/**
 * Gson reads this type for the "brand" key of a Deal.
 */
public class Brand {

    public String getName() {
        throw null;
    }
}
