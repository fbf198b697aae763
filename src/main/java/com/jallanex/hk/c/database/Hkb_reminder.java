/*
 * Stores a scheduled reminder as a Sugar ORM row. It holds the date and time both as strings and
 * as separate int parts, plus a title, category, account, amount, recurrence string and voucher
 * type. There is no explicit constructor, so Java's implicit no-arg constructor creates empty
 * records that callers fill through setters. Some accessor pairs share one field, such as getDate
 * and getRmdate, so writing through either name changes the same value. It has two text forms: a
 * short toString and a full toString2.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Hkb_reminder extends SugarRecord {

    /**
     * The string date and time sit beside the int parts rmday, rmmonth, rmyear, rmhours and
     * rmminutes. Nothing here keeps the two forms in step, so setRmdate does not change rmday.
     */
    String rmdate;
    String rmtime;
    String createdon;
    /**
     * The int parts start at 0 on a new record, so a reminder with no setter calls has hour 0 and
     * minute 0.
     */
    int rmhours ;
    int rmminutes;
    int rmmonth;
    int rmyear;
    int rmday;

    String title;
    long categoryid;
    int isexpense;
    /**
     * Held as free text; nothing here restricts its values.
     */
    String recurring;

    double  amount;
    long accountid;
    /**
     * flex, flex1, flex2 and flex3 each have a getter and a setter but no fixed use in this class.
     */
    String  flex;

    String     flex1;
    String flex2;
    String flex3;
    String    vchtype;

    public long getAccountid() {
        return accountid;
    }

    public int getActive() {
        return isexpense;
    }

    public double getAmount() {
        return amount;
    }

    public long getCategoryid() {
        return categoryid;
    }

    public String getCreatedon() {
        return createdon;
    }

    /**
     * Returns rmdate, exactly as getRmdate does.
     */
    public String getDate() {
        return rmdate;
    }

    public String getFlex() {
        return flex;
    }

    public String getFlex1() {
        return flex1;
    }

    public String getFlex2() {
        return flex2;
    }

    public String getFlex3() {
        return flex3;
    }

    public int getIsexpense() {
        return isexpense;
    }

    public String getRecurring() {
        return recurring;
    }

    public String getRmdate() {
        return rmdate;
    }

    public int getRmday() {
        return rmday;
    }

    public int getRmhours() {
        return rmhours;
    }

    public int getRmminutes() {
        return rmminutes;
    }

    public int getRmmonth() {
        return rmmonth;
    }

    public String getRmtime() {
        return rmtime;
    }

    public int getRmyear() {
        return rmyear;
    }

    /**
     * Returns rmtime, exactly as getRmtime does.
     */
    public String getTime() {
        return rmtime;
    }

    public String getTitle() {
        return title;
    }

    public String getVchtype() {
        return vchtype;
    }

    public void setAccountid(long accountid) {
        this.accountid = accountid;
    }

    public void setActive(int active) {
        this.isexpense = active;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCategoryid(long categoryid) {
        this.categoryid = categoryid;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    /**
     * Writes the same rmdate field as setRmdate, so whichever is called last wins.
     */
    public void setDate(String rmdate) {
        this.rmdate = rmdate;
    }

    public void setFlex(String flex) {
        this.flex = flex;
    }

    public void setFlex1(String flex1) {
        this.flex1 = flex1;
    }

    public void setFlex2(String flex2) {
        this.flex2 = flex2;
    }

    public void setFlex3(String flex3) {
        this.flex3 = flex3;
    }

    public void setIsexpense(int isexpense) {
        this.isexpense = isexpense;
    }

    public void setRecurring(String recurring) {
        this.recurring = recurring;
    }

    public void setRmdate(String rmdate) {
        this.rmdate = rmdate;
    }

    public void setRmday(int rmday) {
        this.rmday = rmday;
    }

    public void setRmhours(int rmhours) {
        this.rmhours = rmhours;
    }

    public void setRmminutes(int rmminutes) {
        this.rmminutes = rmminutes;
    }

    public void setRmmonth(int rmmonth) {
        this.rmmonth = rmmonth;
    }

    public void setRmtime(String rmtime) {
        this.rmtime = rmtime;
    }

    public void setRmyear(int rmyear) {
        this.rmyear = rmyear;
    }

    /**
     * Writes the same field as setRmtime; either setter replaces the other's value.
     */
    public void setTime(String rmtime) {
        this.rmtime = rmtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVchtype(String vchtype) {
        this.vchtype = vchtype;
    }

    /**
     * Short form with only the time, dates and title. It ends in a newline, so several reminders
     * joined together print one per line.
     */
    @Override
    public String toString() {
        return  "{ " +
                " rmtime='" + rmtime + '\'' +
                ", rmdate='" + rmdate + '\'' +
                ", createdon='" + createdon + '\'' +
                ", title='" + title + '\'' +
                "}\n";
    }

    /**
     * Full dump of every field, including the amount, ids and flags that the short toString hides.
     * Unlike toString, it starts with the class name and has no trailing newline.
     */
    public String toString2() {
        return "Hkb_reminder{" +
                "rmtime='" + rmtime + '\'' +
                ", rmdate='" + rmdate + '\'' +
                ", createdon='" + createdon + '\'' +
                ", rmhours=" + rmhours +
                ", rmminutes=" + rmminutes +
                ", rmmonth=" + rmmonth +
                ", rmyear=" + rmyear +
                ", rmday=" + rmday +
                ", title='" + title + '\'' +
                ", categoryid=" + categoryid +
                ", isexpense=" + isexpense +
                ", recurring='" + recurring + '\'' +
                ", amount=" + amount +
                ", accountid=" + accountid +
                ", flex='" + flex + '\'' +
                ", flex1='" + flex1 + '\'' +
                ", flex2='" + flex2 + '\'' +
                ", flex3='" + flex3 + '\'' +
                ", vchtype='" + vchtype + '\'' +
                '}';
    }
}
