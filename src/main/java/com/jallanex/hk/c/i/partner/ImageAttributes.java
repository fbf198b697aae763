/*
 * Gson model for an image's attributes: its name, and a formats object that PartnerFormats splits
 * into sizes. PartnerData holds it under the key attributes.
 */
package com.jallanex.hk.c.i.partner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ImageAttributes {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("formats")
    @Expose
    private PartnerFormats formats;

    public PartnerFormats getFormats() {
        return formats;
    }

    public void setFormats(PartnerFormats formats) {
        this.formats = formats;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "ImageAttributes{" +
                "name='" + name + '\'' +
                ", formats=" + formats +
                '}';
    }
}
