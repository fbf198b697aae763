package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

/**
 * Sugar ORM record of one app start on this device. MainActivity keeps the rows until the server
 * accepts them; the field names are the JSON keys of the upload.
 */
public class Hk_activity extends SugarRecord {

    String activitydatetime;
    String androidversion;
    String apilevel;
    String appversion;
    String branchid;
    String devicemodel;
    String hkappcodeversion;
    String devicename;
    String deviceversion;
    String latitude;
    String longitude;

    public Hk_activity() {
    }

    public void setActivitydatetime(String activitydatetime) {
        this.activitydatetime = activitydatetime;
    }

    public void setAndroidversion(String androidversion) {
        this.androidversion = androidversion;
    }

    public void setApilevel(String apilevel) {
        this.apilevel = apilevel;
    }

    public void setAppversion(String appversion) {
        this.appversion = appversion;
    }

    public void setBranchid(String branchid) {
        this.branchid = branchid;
    }

    public void setDevicemodel(String devicemodel) {
        this.devicemodel = devicemodel;
    }

    public void setHkappcodeversion(String hkappcodeversion) {
        this.hkappcodeversion = hkappcodeversion;
    }

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDeviceversion(String deviceversion) {
        this.deviceversion = deviceversion;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
