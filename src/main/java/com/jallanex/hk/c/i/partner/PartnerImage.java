/*
 * Gson wrapper around the single data object of a partner image. It is one step on the way to
 * Thumbnail.getUrl().
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerImage {

    @SerializedName("data")
    @Expose
    private PartnerData data;

    public PartnerData getData() {
        return data;
    }

    public void setData(PartnerData data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "PartnerImage{" +
                "Data=" + data +
                '}';
    }
}
