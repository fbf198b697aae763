/*
 * Unwraps a JSON object whose offer_meta key holds a Deal; getDeal returns null if that key is
 * absent.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DealWrapper {
    @Expose
    @SerializedName("offer_meta")
    private Deal deal;

    public Deal getDeal() {
        return this.deal;
    }
}
