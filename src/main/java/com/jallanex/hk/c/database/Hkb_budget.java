/*
 * Records a budget amount for one category in one month and year as a Sugar ORM row. A row can be
 * built empty or from the four core values. Either way, active starts at 1 from its field
 * initializer and sync starts at 0.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Hkb_budget extends SugarRecord {

    long categoryid;
    double  budgetvalue ;
    int budgetmonth;
    int budgetyear;
    int sync;
    /**
     * The initializer runs before any constructor body, so both constructors yield active = 1
     * until setActive changes it.
     */
    int active = 1;

    /**
     * flex1 to flex7 have no accessors here, and toString leaves them out.
     */
    String flex1;
    String flex2;
    String flex3;
    String flex4;
    String flex5;
    String flex6;
    String flex7;

    public Hkb_budget() {
    }

    public int getActive() {
        return active;
    }

    public int getBudgetmonth() {
        return budgetmonth;
    }

    public double getBudgetvalue() {
        return budgetvalue;
    }

    public int getBudgetyear() {
        return budgetyear;
    }

    public long getCategoryid() {
        return categoryid;
    }

    public int getSync() {
        return sync;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBudgetmonth(int budgetmonth) {
        this.budgetmonth = budgetmonth;
    }

    public void setBudgetvalue(double budgetvalue) {
        this.budgetvalue = budgetvalue;
    }

    public void setBudgetyear(int budgetyear) {
        this.budgetyear = budgetyear;
    }

    /**
     * Accepts an int and widens it to the long field, so an id beyond the int range can only come
     * in through the four-argument constructor.
     */
    public void setCategoryid(int id) {
        this.categoryid = id;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    @Override
    public String toString() {
        return "Hkb_budget{" +
                "categoryid=" + categoryid +
                ", budgetvalue=" + budgetvalue +
                ", budgetmonth=" + budgetmonth +
                ", budgetyear=" + budgetyear +
                ", sync=" + sync +
                ", active=" + active +
                '}';
    }

    /**
     * Sets only the four given values; sync stays 0 and active stays at its initial 1.
     */
    public Hkb_budget(long categoryid, double budgetvalue, int budgetmonth, int budgetyear) {
        this.categoryid = categoryid;
        this.budgetvalue = budgetvalue;
        this.budgetmonth = budgetmonth;
        this.budgetyear = budgetyear;

    }
}
