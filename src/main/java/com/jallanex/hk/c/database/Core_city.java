/*
 * Holds one city row as a Sugar ORM record. The six fields are columns, filled by the all-argument
 * constructor or the setters and read back by plain getters. The city points to a country through
 * country_id and also carries the country's two-letter ISO code, so both keys are copied into each
 * row, and nothing here keeps them in step.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Core_city extends SugarRecord {

    /**
     * city_id is an int key of its own; the row's database id comes from SugarRecord and is not
     * set here.
     */
    int city_id ;
    String city_name;
    String city_code;
    String city_dailing_code;
    int country_id;
    String country_iso_code_2dg;

    /**
     * Copies every argument straight into its field without checks, so null strings are stored as
     * given.
     */
    public Core_city(int city_id, String city_name, String city_code, String city_dailing_code, int country_id, String country_iso_code_2dg) {
        this.city_id = city_id;
        this.city_name = city_name;
        this.city_code = city_code;
        this.city_dailing_code = city_dailing_code;
        this.country_id = country_id;
        this.country_iso_code_2dg = country_iso_code_2dg;
    }

    public String getCity_code() {
        return city_code;
    }

    public String getCity_dailing_code() {
        return city_dailing_code;
    }

    public int getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_iso_code_2dg() {
        return country_iso_code_2dg;
    }

    public void setCity_code(String city_code) {
        this.city_code = city_code;
    }

    public void setCity_dailing_code(String city_dailing_code) {
        this.city_dailing_code = city_dailing_code;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setCountry_iso_code_2dg(String country_iso_code_2dg) {
        this.country_iso_code_2dg = country_iso_code_2dg;
    }
}
