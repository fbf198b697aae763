package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a received message. isRead tells the kind: 2 for a push message, 3 for an
 * in-app message. The camelCase names isRead and createdOn become the columns IS_READ and
 * CREATED_ON that NotificationsFragment queries.
 */
public class Hkb_notifications extends SugarRecord {

    String title;
    String message;
    String createdOn;
    int isRead;
    String type;
    /**
     * JSON of the whole message data map.
     */
    String flex1;
    String buttontext;
    String imageurl;

    public Hkb_notifications() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlex1() {
        return flex1;
    }

    public void setFlex1(String flex1) {
        this.flex1 = flex1;
    }

    public void setButtontext(String buttontext) {
        this.buttontext = buttontext;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }
}
