package com.jallanex.hk.c.model;

/**
 * Gson reads this type for the "impressions" key of a Deal.
 */
public class Impressions {

    public Integer getCount() {
        throw null;
    }
}
