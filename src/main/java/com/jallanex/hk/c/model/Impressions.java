/*
 * Wraps a single Integer count, left null when the JSON lacks count.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.SerializedName;

public class Impressions {
    @SerializedName("count")
    private Integer count;

    public Integer getCount() {
        return this.count;
    }
}
