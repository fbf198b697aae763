/*
 * Gson holder for a flyer's id, title, image and two long values, end_date and expiry; missing
 * numeric keys read as 0 and missing strings as null.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.SerializedName;

public class FlyerSummary {
    @SerializedName("end_date")
    long endDate;
    @SerializedName("expiry")
    long expiry;
    @SerializedName("img")
    String image;
    @SerializedName("id")
    String id;
    @SerializedName("title")
    String title;

    public long getEndDate() {
        return this.endDate;
    }

    public long getExpiry() {
        return this.expiry;
    }

    public String getId() {
        return this.id;
    }

    public String getImage() {
        return this.image;
    }

    public String getTitle() {
        return this.title;
    }
}
