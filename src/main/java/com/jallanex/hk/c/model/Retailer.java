/*
 * Gson holder for one retailer's address, flyer count, id, image, phone and title, all kept as
 * strings; there are no setters, so values come only from parsing.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.SerializedName;

public class Retailer {
    @SerializedName("address")
    String address;
    /**
     * Read as a string, so it must be parsed before use as a number.
     */
    @SerializedName("flyers_count")
    String flyersCount;
    @SerializedName("id")
    String id;
    @SerializedName("img")
    String image;
    @SerializedName("phone")
    String phone;
    @SerializedName("title")
    String title;

    public String getAddress() {
        return this.address;
    }

    public String getFlyersCount() {
        return this.flyersCount;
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

    public String getPhone() {
        return this.phone;
    }
}
