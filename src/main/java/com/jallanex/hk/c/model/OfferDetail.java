/*
 * Gson model of one offer: ids, image, title, prices, rating and view totals, plus nested
 * FlyerSummary and Retailer objects, reached through OfferWrapper under offer_meta. Only
 * inWishlist can change after parsing, through setInWishlist.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OfferDetail {
    @Expose
    @SerializedName("flyer_id")
    private String flyerId;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("img")
    private String image;
    @SerializedName("is_in_wishlist")
    private boolean inWishlist;
    @SerializedName("flyer")
    private FlyerSummary flyer;
    @Expose
    @SerializedName("original_price")
    private Integer originalPrice;
    @SerializedName("retailer")
    private Retailer retailer;
    @Expose
    @SerializedName("sale_price")
    private Integer salePrice;
    @Expose
    @SerializedName("title")
    private String title;
    /**
     * Rating and views arrive as strings, not numbers, so callers must parse them before any
     * arithmetic.
     */
    @SerializedName("total_rating")
    private String totalRating;
    @SerializedName("total_views")
    private String totalViews;

    public String getFlyerId() {
        return this.flyerId;
    }

    public FlyerSummary getFlyer() {
        return this.flyer;
    }

    public String getId() {
        return this.id;
    }

    public Integer getOriginalPrice() {
        return this.originalPrice;
    }

    public String getImage() {
        return this.image;
    }

    public String getTitle() {
        return this.title;
    }

    public Retailer getRetailer() {
        return this.retailer;
    }

    public Integer getSalePrice() {
        return this.salePrice;
    }

    public String getTotalRating() {
        return this.totalRating;
    }

    public String getTotalViews() {
        return this.totalViews;
    }

    public boolean isInWishlist() {
        return this.inWishlist;
    }

    /**
     * Changes only this object's flag, letting callers show a wishlist change without parsing the
     * offer again.
     */
    public void setInWishlist(boolean inWishlist) {
        this.inWishlist = inWishlist;
    }
}
