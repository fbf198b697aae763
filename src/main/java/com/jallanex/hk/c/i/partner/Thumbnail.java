/*
 * Gson model for an image's thumbnail format that keeps only its url string, the last step of the
 * path from PartnersResponse.
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Thumbnail {

    @SerializedName("url")
    @Expose
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "Thumbnail{" +
                "Url='" + url + '\'' +
                '}';
    }
}
