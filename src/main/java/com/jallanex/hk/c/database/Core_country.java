/*
 * Holds one country row as a Sugar ORM record: a name, two- and three-letter ISO codes, a dialling
 * code, a description and a currency key. A record can be built empty and filled through setters,
 * or filled in one step by the seven-argument constructor; getters only read the fields back.
 * Nothing here checks the codes or looks up the currency that curency_id points to.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Core_country extends SugarRecord {

    int country_id ;
    String country_name;
    String iso_code_2dg;
    String iso_code_3dg;
    String dailing_code;
    String description;
    int curency_id ;

    /**
     * Leaves the ints at 0 and the strings at null until setters run.
     */
    public Core_country() {
    }

    public int getCountry_id() {
        return country_id;
    }

    public String getCountry_name() {
        return country_name;
    }

    public int getCurency_id() {
        return curency_id;
    }

    public String getDailing_code() {
        return dailing_code;
    }

    public String getDescription() {
        return description;
    }

    public String getIso_code_2dg() {
        return iso_code_2dg;
    }

    public String getIso_code_3dg() {
        return iso_code_3dg;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public void setCurency_id(int curency_id) {
        this.curency_id = curency_id;
    }

    public void setDailing_code(String dailing_code) {
        this.dailing_code = dailing_code;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIso_code_2dg(String iso_code_2dg) {
        this.iso_code_2dg = iso_code_2dg;
    }

    public void setIso_code_3dg(String iso_code_3dg) {
        this.iso_code_3dg = iso_code_3dg;
    }

    /**
     * Takes the arguments in field order and stores each one unchanged; country_id is kept apart
     * from the record id that Sugar manages.
     */
    public Core_country(int country_id, String country_name, String iso_code_2dg, String iso_code_3dg, String dailing_code, String description, int curency_id ) {
        this.country_id = country_id;
        this.country_name = country_name;
        this.iso_code_2dg = iso_code_2dg;
        this.iso_code_3dg = iso_code_3dg;
        this.dailing_code = dailing_code;
        this.description = description;
        this.curency_id = curency_id;
    }
}
