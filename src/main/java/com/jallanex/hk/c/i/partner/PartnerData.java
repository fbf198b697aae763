/*
 * Gson model for the data node of PartnerImage: an image id and its ImageAttributes, parsed from
 * the lowercase keys id and attributes.
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerData {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("attributes")
    @Expose
    private ImageAttributes attributes;

    public ImageAttributes getAttributes() {
        return attributes;
    }

    public void setAttributes(ImageAttributes attributes) {
        this.attributes = attributes;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "Data{" +
                "id=" + id +
                ", attributes=" + attributes +
                '}';
    }
}
