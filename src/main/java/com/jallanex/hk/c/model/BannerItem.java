/*
 * Plain holder for one banner entry that Gson fills from JSON by the four serialized keys; there
 * are no setters, so values come only from deserialization.
 */
package com.jallanex.hk.c.model;

import com.google.gson.annotations.SerializedName;

public class BannerItem {
    /**
     * A key missing from the JSON leaves its field null.
     */
    @SerializedName("banner_search")
    String bannerSearch;
    @SerializedName("click_url")
    private String clickUrl;
    @SerializedName("img")
    private String img;
    @SerializedName("type")
    String type;

    public String getBannerSearch() {
        return this.bannerSearch;
    }

    public String getClickUrl() {
        return this.clickUrl;
    }

    public String getType() {
        return this.type;
    }

    public String getImg() {
        return this.img;
    }
}
