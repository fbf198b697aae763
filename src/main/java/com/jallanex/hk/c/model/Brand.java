/*
 * Gson-mapped holder for a single name value, nested inside Deal under the brand key.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.SerializedName;

public class Brand {
    @SerializedName("name")
    private String name;

    public String getName() {
        return this.name;
    }
}
