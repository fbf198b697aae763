/*
 * Models an account row stored by Sugar ORM: a title and balance tied to a user id, plus bank,
 * currency, ledger and display details such as a colour and an icon. Three constructors set
 * growing subsets of the core fields, and the other fields are reached through setters. flex3 to
 * flex6 have no accessors and are read only by toString. The status flags active and sync are
 * plain ints whose meaning is left to callers; only the three-argument constructor forces active
 * to 1.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Hkb_account extends SugarRecord {

     String title ;
     /**
      * balance_amount and openingbalance are separate columns, and nothing here derives one from
      * the other. openingbalance stays 0.0 unless the seven-argument constructor or
      * setOpeningbalance sets it.
      */
     double balance_amount;
    int user_id ;

    /**
     * An int flag: the three-argument constructor sets 1, the no-arg constructor leaves 0, and the
     * other two take it from the caller.
     */
    int active ;
    /**
     * No constructor sets sync, so new records start at 0 until setSync runs.
     */
    int sync;

    String bank_name ;
    String account_currency ;
    int system_defined;
    String acctype ;
    String glaccno ;
    String accnature;
    String descr;

    /**
     * One declaration holds three string columns; flex1 and flex2 have accessors, unlike flex3 to
     * flex6 below.
     */
    String  boxicon, flex1, flex2;
    String boxcolor;
    double   openingbalance;
    String flex3;
    String flex4;
    String flex5;
    String flex6;

    public String getAccnature() {
        return accnature;
    }

    public String getAccount_currency() {
        return account_currency;
    }

    public String getAcctype() {
        return acctype;
    }

    public int getActive() {
        return active;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBoxcolor() {
        return boxcolor;
    }

    public String getBoxicon() {
        return boxicon;
    }

    public String getDescr() {
        return descr;
    }

    public String getFlex1() {
        return flex1;
    }

    public String getFlex2() {
        return flex2;
    }

    public String getGlaccno() {
        return glaccno;
    }

    public double getOpeningbalance() {
        return openingbalance;
    }

    public int getSync() {
        return sync;
    }

    public int getSystem_defined() {
        return system_defined;
    }

    public String getTitle() {
        return title;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setAccnature(String accnature) {
        this.accnature = accnature;
    }

    public void setAccount_currency(String account_currency) {
        this.account_currency = account_currency;
    }

    public void setAcctype(String acctype) {
        this.acctype = acctype;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBalance_amount(double balance_amount) {
        this.balance_amount = balance_amount;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public void setBoxcolor(String boxcolor) {
        this.boxcolor = boxcolor;
    }

    public void setBoxicon(String boxicon) {
        this.boxicon = boxicon;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setFlex1(String flex1) {
        this.flex1 = flex1;
    }

    public void setFlex2(String flex2) {
        this.flex2 = flex2;
    }

    public void setGlaccno(String glaccno) {
        this.glaccno = glaccno;
    }

    public void setOpeningbalance(double openingbalance) {
        this.openingbalance = openingbalance;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setSystem_defined(int system_defined) {
        this.system_defined = system_defined;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Besides its three arguments it sets active to 1, so a record made this way is active while
     * strings such as boxcolor and boxicon stay null.
     */
    public Hkb_account(String title, double balance_amount, int user_id ) {
        this.title = title;
        this.balance_amount = balance_amount;
        this.user_id = user_id;
        this.active = 1;
    }

    @Override
    public String toString() {
        // Lists every persisted field, including flex3 to flex6, which no getter exposes. Strings
        // are wrapped in single quotes, so a null string prints as 'null'.
        return "Hkb_account{" +
                "title='" + title + '\'' +
                ", balance_amount=" + balance_amount +
                ", user_id=" + user_id +
                ", active=" + active +
                ", sync=" + sync +
                ", bank_name='" + bank_name + '\'' +
                ", account_currency='" + account_currency + '\'' +
                ", system_defined=" + system_defined +
                ", acctype='" + acctype + '\'' +
                ", glaccno='" + glaccno + '\'' +
                ", accnature='" + accnature + '\'' +
                ", descr='" + descr + '\'' +
                ", boxicon='" + boxicon + '\'' +
                ", flex1='" + flex1 + '\'' +
                ", flex2='" + flex2 + '\'' +
                ", boxcolor='" + boxcolor + '\'' +
                ", openingbalance=" + openingbalance +
                ", flex3='" + flex3 + '\'' +
                ", flex4='" + flex4 + '\'' +
                ", flex5='" + flex5 + '\'' +
                ", flex6='" + flex6 + '\'' +
                '}';
    }

    /**
     * Unlike the three-argument constructor, active comes from the caller, so passing 0 creates an
     * inactive account.
     */
    public Hkb_account(String title, double balance_amount, int user_id , String boxcolor, String boxicon, int active) {
        this.title = title;
        this.balance_amount = balance_amount;
        this.user_id = user_id;
        this.boxcolor = boxcolor;
        this.boxicon = boxicon;
        this.active = active;
    }

    /**
     * Same as the six-argument form plus openingbalance. For example, a balance of 50.0 with an
     * opening of 20.0 stores both values as given, with no check that they agree.
     */
    public Hkb_account(String title, double balance_amount, int user_id , String boxcolor, String boxicon, int active, double openingbalance) {
        this.title = title;
        this.balance_amount = balance_amount;
        this.user_id = user_id;
        this.boxcolor = boxcolor;
        this.boxicon = boxicon;
        this.active = active;
        this.openingbalance = openingbalance;
    }

    /**
     * Leaves every field at its default (0, 0.0 or null), so active is 0 here, unlike with the
     * three-argument constructor.
     */
    public Hkb_account() {
    }
}
