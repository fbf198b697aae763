/*
 * Gson model with a title and content, read from the capitalised keys Title and Content, plus a
 * subtitle. Subtitle has no annotations. A default Gson, which ignores @Expose, still fills it
 * from key subtitle, while a Gson limited to exposed fields leaves it null.
 */
package com.jallanex.hk.c.i.investment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InvAttributes {

    @SerializedName("Title")
    @Expose
    private String title;
    @SerializedName("Content")
    @Expose
    private String content;
    private String subtitle;

    public String getContent() {
        return content;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Subtitle is left out of this text.
     */
    @Override
    public String toString() {
        return "InvAttributes{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                '}';
    }
}
