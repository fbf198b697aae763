/*
 * Records one movement of money for a goal as a Sugar ORM row. It links a goal id, an account id
 * and a hkbvchid value with an amount and an isdeposit flag. The date is stored whole in trx_date
 * and also split into year, month and day strings, all supplied by the caller with no check that
 * they match. Neither constructor sets DESCRIPTION, active, sync or the flex columns.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Hkb_goal_trx extends SugarRecord {

   long goalid;
   /**
    * Defaults to true, so a record built with the no-arg constructor holds true until
    * setIsdeposit(false) runs.
    */
   boolean isdeposit = true;
   double amount;
   long hkbvchid;
   long account_id;
   /**
    * The date parts are strings rather than ints, so "9" and "09" are different values; the
    * constructor stores whatever text it is given.
    */
   String trx_date;
   String trx_year;
   String trx_day;
   String trx_month;

    /**
     * Not set by either constructor, so DESCRIPTION starts as null and active and sync start at 0.
     */
    String DESCRIPTION;
    int active ;
    int sync;

    /**
     * flex1 to flex4 have no accessors here.
     */
    String flex1;
    String flex2;
    String flex3;
    String flex4;


    public Hkb_goal_trx() {
    }

    public long getAccount_id() {
        return account_id;
    }

    public int getActive() {
        return active;
    }

    public double getAmount() {
        return amount;
    }

    public String getDESCRIPTION() {
        return DESCRIPTION;
    }

    public long getGoalid() {
        return goalid;
    }

    public long getHkbvchid() {
        return hkbvchid;
    }

    public int getSync() {
        return sync;
    }

    public String getTrx_date() {
        return trx_date;
    }

    public String getTrx_day() {
        return trx_day;
    }

    public String getTrx_month() {
        return trx_month;
    }

    public String getTrx_year() {
        return trx_year;
    }

    public boolean isdeposit() {
        return isdeposit;
    }

    public void setAccount_id(long account_id) {
        this.account_id = account_id;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDESCRIPTION(String DESCRIPTION) {
        this.DESCRIPTION = DESCRIPTION;
    }

    public void setGoalid(long goalid) {
        this.goalid = goalid;
    }

    public void setHkbvchid(long hkbvchid) {
        this.hkbvchid = hkbvchid;
    }

    public void setIsdeposit(boolean isdeposit) {
        this.isdeposit = isdeposit;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setTrx_date(String trx_date) {
        this.trx_date = trx_date;
    }

    public void setTrx_day(String trx_day) {
        this.trx_day = trx_day;
    }

    public void setTrx_month(String trx_month) {
        this.trx_month = trx_month;
    }

    public void setTrx_year(String trx_year) {
        this.trx_year = trx_year;
    }

    /**
     * The date parts come in the order year, day, month, not year, month, day, and each is stored
     * as given alongside the whole trx_date.
     */
    public Hkb_goal_trx(long goalid, boolean isdeposit, double amount, long hkbvchid, long account_id, String trx_date, String trx_year, String trx_day, String trx_month) {
        this.goalid = goalid;
        this.isdeposit = isdeposit;
        this.amount = amount;
        this.hkbvchid = hkbvchid;
        this.account_id = account_id;
        this.trx_date = trx_date;
        this.trx_year = trx_year;
        this.trx_day = trx_day;
        this.trx_month = trx_month;
    }
}
