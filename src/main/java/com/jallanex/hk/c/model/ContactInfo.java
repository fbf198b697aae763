/*
 * Holds one set of contact details: name, phone, email, website, note and an integer rank,
 * readable only through getters. The three constructors fill different subsets, so any field a
 * constructor skips stays null, or 0 for rank.
 */
package com.jallanex.hk.c.model;

public class ContactInfo {
    private String email;
    private String name;
    private String note;
    private String phone;
    private int rank;
    private String website;

    // The fourth argument is not stored
    public ContactInfo(String name, String email, String phone, String extra) {
        // Parameter order here is name, email, phone, unlike the six-argument constructor's name,
        // phone, email; website, note and rank stay unset.
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public ContactInfo(String name, String phone, String email, String website, String note, int rank) {
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.website = website;
        this.note = note;
        this.rank = rank;
    }

    /**
     * Leaves every field at its default: null strings and rank 0.
     */
    public ContactInfo() {
    }

    public String getEmail() {
        return this.email;
    }

    public String getName() {
        return this.name;
    }

    public String getNote() {
        return this.note;
    }

    public String getPhone() {
        return this.phone;
    }

    public int getRank() {
        return this.rank;
    }

    public String getWebsite() {
        return this.website;
    }
}
