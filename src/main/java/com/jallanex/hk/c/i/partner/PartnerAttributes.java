/*
 * Gson model for a partner's attributes, read from the capitalised keys Name and PartnerImage. It
 * is the attributes object of PartnersResponse and the first step towards the thumbnail URL.
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PartnerAttributes {

    @SerializedName("Name")
    @Expose
    private String name;
    /**
     * This is null when the reply has no PartnerImage, so callers going through
     * getPartnerImage().getData() must check each step.
     */
    @SerializedName("PartnerImage")
    @Expose
    private PartnerImage partnerImage;

    public String getName() {
        return name;
    }

    public PartnerImage getPartnerImage() {
        return partnerImage;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPartnerImage(PartnerImage partnerImage) {
        this.partnerImage = partnerImage;
    }


    @Override
    public String toString() {
        return "Attributes{" +
                "Name='" + name + '\'' +
                ", PartnerImage=" + partnerImage +
                '}';
    }
}
