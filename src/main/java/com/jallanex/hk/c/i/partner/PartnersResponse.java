/*
 * Top-level Gson model for one partner: an id and its PartnerAttributes. The image URL sits seven
 * getters deep, as
 * getAttributes().getPartnerImage().getData().getAttributes().getFormats().getThumbnail().getUrl().
 * Any of these returns null when the JSON lacks that node.
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnersResponse {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("attributes")
    @Expose
    private PartnerAttributes attributes;

    public PartnerAttributes getAttributes() {
        return attributes;
    }

    public long getId() {
        return id;
    }

    public void setAttributes(PartnerAttributes attributes) {
        this.attributes = attributes;
    }

    public void setId(long id) {
        this.id = id;
    }


    @Override
    public String toString() {
        return "PartnersResponse{" +
                "id=" + id +
                ", attributes=" + attributes +
                '}';
    }
}
