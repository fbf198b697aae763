/*
 * Unwraps the offer_meta key into an OfferDetail, the same key that DealWrapper maps to a Deal.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferWrapper {
    @Expose
    @SerializedName("offer_meta")
    private OfferDetail offer;

    public OfferDetail getOffer() {
        return this.offer;
    }
}
