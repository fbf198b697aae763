package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for an event (a trip or occasion that transactions are tagged with), table
 * HKBEVENT. startdate and enddate are "dd/MM/yyyy" strings. The field names are also the JSON keys
 * sent to and restored from the backend.
 */
public class Hkb_event extends SugarRecord {

    String name;
    String desc;
    String startdate;
    String enddate;
    int active;
    int sync;

    public Hkb_event() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public int getActive() {
        return active;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }
}
