/*
 * Gson model for one investment plan, made of a numeric id and an attributes object parsed into
 * InvAttributes with its title and content text.
 */
package com.jallanex.hk.c.i.investment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvestmentPlan {

    @SerializedName("id")
    @Expose
    private long id;
    @SerializedName("attributes")
    @Expose
    private InvAttributes attributes;

    public InvAttributes getAttributes() {
        return attributes;
    }

    public long getId() {
        return id;
    }

    public void setAttributes(InvAttributes attributes) {
        this.attributes = attributes;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "InvestmentPlan{" +
                "id=" + id +
                ", attributes=" + attributes +
                '}';
    }
}
