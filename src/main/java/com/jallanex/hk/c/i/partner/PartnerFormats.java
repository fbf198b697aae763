/*
 * Gson model for an image's formats object. It parses thumbnail into Thumbnail and small into
 * SmallImage.
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerFormats {

    @SerializedName("thumbnail")
    @Expose
    private Thumbnail thumbnail;
    @SerializedName("small")
    @Expose
    private SmallImage small;

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    @Override
    public String toString() {
        return "Formats{" +
                "thumbnail=" + thumbnail +
                ", small=" + small +
                '}';
    }
}
