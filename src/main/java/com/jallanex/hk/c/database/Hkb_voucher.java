/*
 * A row type for Sugar ORM: because it extends SugarRecord, its non-ignored fields are stored as
 * table columns and read back into instances. Several constructors fill different subsets of
 * fields, and any field they do not take keeps its Java default, such as 0 or null. Getters and
 * setters give plain access to every field. parent_category_id is marked @Ignore, so it lives only
 * in memory and is not stored with the row. toString gives a short three-field summary, and
 * toString2 lists every field.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

public class Hkb_voucher extends SugarRecord {
    String vch_type;
    String vch_no;
    int no_serial;
    String vch_date;
    double vch_amount;
    String description;
    String ref_no;
    long category_id;
    long account_id;
    int party_id;
    String vch_image;
    String updatedon;
    String vch_currency;
    /**
     * New instances start unsynced at 0 unless a setter changes this; no constructor sets it.
     */
    int sync = 0;
    String use_case;
    int vchyear;
    int vchday;
    String flex1;
    String flex2;
    String flex3;
    String flex4;
    String flex5;
    String flex6;
    String flex7;
    String flex8;
    String flex9;
    String flex10;
    String fccurrency;
    /**
     * The foreign-currency amount is a double, while fcrate is kept as text, so any arithmetic
     * with the rate needs a parse first.
     */
    double fcamount;
    String fcrate;
    String tag;
    int travelmode;
    String travelmodeplace;
    /**
     * The field name is spelled this way in the code; Sugar derives column names from field names,
     * so renaming it would change the column it maps to.
     */
    String categroryname;
    String accountname;
    String vchtrxplace;
    String travelmodelocation;
    int active;
    String created_on;
    int user_id;
    int month;
    long eventid;
    String eventname;
    /**
     * Sugar skips this field when it saves and loads, so a record read from the database has 0
     * here until a caller sets it.
     */
    @Ignore
    long parent_category_id;

    /**
     * Like the other accessors, this only reads or writes the field; a change is not stored until
     * the record is saved through SugarRecord.
     */
    public long getAccount_id() {
        return this.account_id;
    }

    public String getAccountname() {
        return this.accountname;
    }

    public int getActive() {
        return this.active;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setAccountname(String accountname) {
        this.accountname = accountname;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public long getCategory_id() {
        return category_id;
    }

    public void setCategory_id(long category_id) {
        this.category_id = category_id;
    }

    public String getUse_case() {
        return use_case;
    }

    public void setUse_case(String use_case) {
        this.use_case = use_case;
    }

    public int getVchyear() {
        return vchyear;
    }

    public void setVchyear(int vchyear) {
        this.vchyear = vchyear;
    }

    public String getFlex1() {
        return flex1;
    }

    public void setFlex1(String flex1) {
        this.flex1 = flex1;
    }

    public String getFlex2() {
        return flex2;
    }

    public void setFlex2(String flex2) {
        this.flex2 = flex2;
    }

    public String getFlex3() {
        return flex3;
    }

    public void setFlex3(String flex3) {
        this.flex3 = flex3;
    }

    public String getFlex4() {
        return flex4;
    }

    public void setFlex4(String flex4) {
        this.flex4 = flex4;
    }

    public String getFlex5() {
        return flex5;
    }

    public void setFlex5(String flex5) {
        this.flex5 = flex5;
    }

    public String getFlex6() {
        return flex6;
    }

    public void setFlex6(String flex6) {
        this.flex6 = flex6;
    }

    public String getFlex7() {
        return flex7;
    }

    public void setFlex7(String flex7) {
        this.flex7 = flex7;
    }

    public String getFlex8() {
        return flex8;
    }

    public void setFlex8(String flex8) {
        this.flex8 = flex8;
    }

    public String getFlex9() {
        return flex9;
    }

    public void setFlex9(String flex9) {
        this.flex9 = flex9;
    }

    public String getFlex10() {
        return flex10;
    }

    public void setFlex10(String flex10) {
        this.flex10 = flex10;
    }

    public String getFccurrency() {
        return fccurrency;
    }

    public void setFccurrency(String fccurrency) {
        this.fccurrency = fccurrency;
    }

    public double getFcamount() {
        return fcamount;
    }

    public void setFcamount(double fcamount) {
        this.fcamount = fcamount;
    }

    public String getFcrate() {
        return fcrate;
    }

    public void setFcrate(String fcrate) {
        this.fcrate = fcrate;
    }

    public String getVchtrxplace() {
        return vchtrxplace;
    }

    public void setVchtrxplace(String vchtrxplace) {
        this.vchtrxplace = vchtrxplace;
    }

    public String getVch_currency() {
        return vch_currency;
    }

    public void setVch_currency(String vch_currency) {
        this.vch_currency = vch_currency;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getVchday() {
        return vchday;
    }

    public void setVchday(int vchday) {
        this.vchday = vchday;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getTravelmode() {
        return travelmode;
    }

    public void setTravelmode(int travelmode) {
        this.travelmode = travelmode;
    }

    public String getTravelmodeplace() {
        return travelmodeplace;
    }

    public void setTravelmodeplace(String travelmodeplace) {
        this.travelmodeplace = travelmodeplace;
    }

    public String getTravelmodelocation() {
        return travelmodelocation;
    }

    public void setTravelmodelocation(String travelmodelocation) {
        this.travelmodelocation = travelmodelocation;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public long getEventid() {
        return eventid;
    }

    public void setEventid(long eventid) {
        this.eventid = eventid;
    }

    public String getEventname() {
        return eventname;
    }

    public void setEventname(String eventname) {
        this.eventname = eventname;
    }

    /**
     * Its value comes only from the setter below or the nineteen-argument constructor, because it
     * is never loaded from storage.
     */
    public long getParent_category_id() {
        return parent_category_id;
    }

    public void setParent_category_id(long parent_category_id) {
        this.parent_category_id = parent_category_id;
    }

    /**
     * Sets only vchday from the argument; every other field keeps its default, including sync at 0
     * and all strings null.
     */
    public Hkb_voucher(int dummy) {
        vchday = dummy;
    }

    public String getUpdatedon() {
        return this.updatedon;
    }

    public void setUpdatedon(String updatedon) {
        this.updatedon = updatedon;
    }

    public int getSync() {
        return this.sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public String getVch_type() {
        return this.vch_type;
    }

    public void setVch_type(String vch_type) {
        this.vch_type = vch_type;
    }

    public String getVch_no() {
        return this.vch_no;
    }

    public void setVch_no(String vch_no) {
        this.vch_no = vch_no;
    }

    public int getNo_serial() {
        return this.no_serial;
    }

    public void setNo_serial(int no_serial) {
        this.no_serial = no_serial;
    }

    public String getVch_date() {
        return this.vch_date;
    }

    public void setVch_date(String vch_date) {
        this.vch_date = vch_date;
    }

    public double getVch_amount() {
        return this.vch_amount;
    }

    public void setVch_amount(double vch_amount) {
        this.vch_amount = vch_amount;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getRef_no() {
        return this.ref_no;
    }

    public void setRef_no(String ref_no) {
        this.ref_no = ref_no;
    }

    public String getCategroryname() {
        return categroryname;
    }

    public void setCategroryname(String categroryname) {
        this.categroryname = categroryname;
    }

    public int getParty_id() {
        return this.party_id;
    }

    public void setParty_id(int party_id) {
        this.party_id = party_id;
    }

    public String getVch_image() {

        return this.vch_image;
    }

    public void setVch_image(String vch_image) {
        this.vch_image = vch_image;
    }

    /**
     * Prints only type, amount and category name, and ends with a newline so that printing a list
     * puts each record on its own line.
     */
    @Override
    public String toString() {
        return "Hkb_voucher{" +
                "  vch_type='" + vch_type + '\'' +
                ", vch_amount=" + vch_amount +
                ", categroryname='" + categroryname + '\'' +
                '}' + "\n";
    }

    /**
     * Lists every declared field in turn, including the ignored parent_category_id, which is
     * useful when comparing an in-memory record with a stored one.
     */
    public String toString2() {
        return "Hkb_voucher{" +
                "vch_type='" + vch_type + '\'' +
                ", vch_no='" + vch_no + '\'' +
                ", no_serial=" + no_serial +
                ", vch_date='" + vch_date + '\'' +
                ", vch_amount=" + vch_amount +
                ", description='" + description + '\'' +
                ", ref_no='" + ref_no + '\'' +
                ", category_id=" + category_id +
                ", account_id=" + account_id +
                ", party_id=" + party_id +
                ", vch_image='" + vch_image + '\'' +
                ", updatedon='" + updatedon + '\'' +
                ", vch_currency='" + vch_currency + '\'' +
                ", sync=" + sync +
                ", use_case='" + use_case + '\'' +
                ", vchyear=" + vchyear +
                ", vchday=" + vchday +
                ", flex1='" + flex1 + '\'' +
                ", flex2='" + flex2 + '\'' +
                ", flex3='" + flex3 + '\'' +
                ", flex4='" + flex4 + '\'' +
                ", flex5='" + flex5 + '\'' +
                ", flex6='" + flex6 + '\'' +
                ", flex7='" + flex7 + '\'' +
                ", flex8='" + flex8 + '\'' +
                ", flex9='" + flex9 + '\'' +
                ", flex10='" + flex10 + '\'' +
                ", fccurrency='" + fccurrency + '\'' +
                ", fcamount=" + fcamount +
                ", fcrate='" + fcrate + '\'' +
                ", tag='" + tag + '\'' +
                ", travelmode=" + travelmode +
                ", travelmodeplace='" + travelmodeplace + '\'' +
                ", categroryname='" + categroryname + '\'' +
                ", accountname='" + accountname + '\'' +
                ", vchtrxplace='" + vchtrxplace + '\'' +
                ", travelmodelocation='" + travelmodelocation + '\'' +
                ", active=" + active +
                ", created_on='" + created_on + '\'' +
                ", user_id=" + user_id +
                ", month=" + month +
                ", eventid=" + eventid +
                ", eventname='" + eventname + '\'' +
                ", parent_category_id=" + parent_category_id +
                '}';
    }

    /**
     * Parameter names differ from the fields in several places: u_id goes to user_id, vch_month to
     * month, vch_year to vchyear and vch_day to vchday. Fields outside the list, such as
     * vch_currency, tag and eventid, stay null or 0.
     */
    public Hkb_voucher(String vch_type, String vch_no, int no_serial, String vch_date, double vch_amount, String description, String ref_no, long category_id, long account_id, int party_id, String vch_image, int active, String created_on, int u_id, int vch_month, int vch_year, int vch_day, String flex1) {
        this.vch_type = vch_type;
        this.vch_no = vch_no;
        this.no_serial = no_serial;
        this.vch_date = vch_date;

        this.vch_amount = vch_amount;
        this.description = description;
        this.ref_no = ref_no;
        this.category_id = category_id;
        this.account_id = account_id;
        this.party_id = party_id;
        this.vch_image = vch_image;
        this.active = active;
        this.created_on = created_on;
        this.user_id = u_id;
        this.month = vch_month;
        this.vchyear = vch_year;
        this.vchday = vch_day;
        this.flex1 = flex1;
    }

    /**
     * Identical to the previous constructor except for parent_category_id, which is held only in
     * memory because the field is ignored by Sugar.
     */
    public Hkb_voucher(String vch_type, String vch_no, int no_serial, String vch_date, double vch_amount, String description, String ref_no, long category_id, long account_id, int party_id, String vch_image, int active, String created_on, int u_id, int vch_month, int vch_year, int vch_day, String flex1, long parent_category_id) {
        this.vch_type = vch_type;
        this.vch_no = vch_no;
        this.no_serial = no_serial;
        this.vch_date = vch_date;

        this.vch_amount = vch_amount;
        this.description = description;
        this.ref_no = ref_no;
        this.category_id = category_id;
        this.account_id = account_id;
        this.party_id = party_id;
        this.vch_image = vch_image;
        this.active = active;
        this.created_on = created_on;
        this.user_id = u_id;
        this.month = vch_month;
        this.vchyear = vch_year;
        this.vchday = vch_day;
        this.flex1 = flex1;
        this.parent_category_id = parent_category_id;
    }

    /**
     * Leaves no_serial, category_id and party_id at 0 and vch_image and flex1 at null. activeflag
     * is written to active, and vch_month to month.
     */
    public Hkb_voucher(String vch_type, String vch_no, String vch_date, double vch_amount,
                       String description,
                       String ref_no, long account_id,
                       int vchyear,
                       int vchday,
                       int activeflag, String created_on,
                       int vch_month) {
        this.vch_type = vch_type;
        this.vch_no = vch_no;

        this.vch_date = vch_date;

        this.vch_amount = vch_amount;
        this.description = description;
        this.ref_no = ref_no;
        this.account_id = account_id;
        this.vchyear = vchyear;
        this.vchday = vchday;
        this.active = activeflag;
        this.created_on = created_on;
        this.month = vch_month;
    }

    /**
     * Same as the twelve-argument constructor, plus flex1; category_id, party_id and no_serial
     * still stay 0.
     */
    public Hkb_voucher(String vch_type, String vch_no, String vch_date, double vch_amount,
                       String description,
                       String ref_no, long account_id,
                       int vchyear,
                       int vchday,
                       int activeflag, String created_on,
                       int vch_month, String flex1) {
        this.vch_type = vch_type;
        this.vch_no = vch_no;

        this.vch_date = vch_date;

        this.vch_amount = vch_amount;
        this.description = description;
        this.ref_no = ref_no;
        this.account_id = account_id;
        this.vchyear = vchyear;
        this.vchday = vchday;
        this.active = activeflag;
        this.created_on = created_on;
        this.month = vch_month;
        this.flex1 = flex1;
    }

    /**
     * Sugar creates instances through this no-argument constructor when reading rows and then
     * fills the fields, so removing it would stop records from loading.
     */
    public Hkb_voucher() {
        //required empty constructor
    }
}
