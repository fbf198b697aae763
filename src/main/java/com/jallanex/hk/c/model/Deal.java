/*
 * Gson model of one deal: brand, expiry, image link, impressions, regular and sale price, and
 * title, reached through DealWrapper. Every field carries @Expose, so each is still read when the
 * Gson instance excludes unannotated fields. Prices are Integer objects, so a missing key leaves
 * them null rather than 0, while expiry, a primitive long, defaults to 0.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Deal {
    @Expose
    @SerializedName("brand")
    private Brand brand;
    @Expose
    @SerializedName("deal_expiry")
    private long expiry;
    @Expose
    @SerializedName("deal_image_link")
    private String imageLink;
    @Expose
    @SerializedName("impressions")
    private Impressions impressions;
    @Expose
    @SerializedName("deal_price")
    private Integer price;
    @Expose
    @SerializedName("deal_sale_price")
    private Integer salePrice;
    @Expose
    @SerializedName("deal_title")
    private String title;

    public Brand getBrand() {
        return this.brand;
    }

    public long getExpiry() {
        return this.expiry;
    }

    public String getImageLink() {
        return this.imageLink;
    }

    public Integer getPrice() {
        return this.price;
    }

    public Integer getSalePrice() {
        return this.salePrice;
    }

    public String getTitle() {
        return this.title;
    }

    public Impressions getImpressions() {
        return this.impressions;
    }
}
