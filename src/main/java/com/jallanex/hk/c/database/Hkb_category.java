/*
 * Stores a category as a Sugar ORM row: a title, a parent id, an icon and colour, balance and
 * budget amounts, an is_expense flag and a user id. Two constructors build full categories and set
 * active to 1, and one of them also sets the parent link. A third builds a partial record around
 * an existing database id. cattype, glaccno, descr, flex1, flex2, flex5 and flex6 have no setter
 * here, so records built by these constructors leave them at their defaults.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Hkb_category extends SugarRecord {

     String titile;
    /**
     * Only the eight-argument constructor or setParentid sets it, so it is 0 otherwise; toString
     * prints it.
     */
    long parentid;
    String cattype;

    int system_defined;

    String glaccno ;
    String descr;

    String   box_icon;
    String box_color;
     double  balance_amount ;
    int user_id ;

    /**
     * An int flag taken from the caller in both full constructors; the id-based constructor leaves
     * it at 0.
     */
    int is_expense ;
    String flex4;
    String flex3;
    String flex2;
    String flex1;
    String flex5;
    String flex6;
    double   budget_amount;
    /**
     * Both full constructors set it to 1, while the no-arg and id-based constructors leave it at
     * 0.
     */
    int active;
    int sync;

    /**
     * Leaves every field at its default, with active at 0.
     */
    public Hkb_category() {

    }

    public int getActive() {
        return active;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public String getBox_color() {
        return box_color;
    }

    public String getBox_icon() {
        return box_icon;
    }

    public double getBudget_amount() {
        return budget_amount;
    }

    public String getCattype() {
        return cattype;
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

    public String getFlex3() {
        return flex3;
    }

    public String getFlex4() {
        return flex4;
    }

    public String getGlaccno() {
        return glaccno;
    }

    public int getIs_expense() {
        return is_expense;
    }

    public long getParentid() {
        return parentid;
    }

    public int getSync() {
        return sync;
    }

    public int getSystem_defined() {
        return system_defined;
    }

    public String getTitile() {
        return titile;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setBalance_amount(double balance_amount) {
        this.balance_amount = balance_amount;
    }

    public void setBox_color(String box_color) {
        this.box_color = box_color;
    }

    public void setBox_icon(String box_icon) {
        this.box_icon = box_icon;
    }

    public void setBudget_amount(double budget_amount) {
        this.budget_amount = budget_amount;
    }

    public void setFlex3(String flex3) {
        this.flex3 = flex3;
    }

    public void setFlex4(String flex4) {
        this.flex4 = flex4;
    }

    public void setIs_expense(int is_expense) {
        this.is_expense = is_expense;
    }

    public void setParentid(long parentid) {
        this.parentid = parentid;
    }



    public void setSync(int sync) {
        this.sync = sync;
    }

    public void setSystem_defined(int system_defined) {
        this.system_defined = system_defined;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    @Override
    public String toString() {
        // Prints only the title, the parent id and cattype, not the amounts or flags.
        return "Hkb_category{" +
                "titile='" + titile + '\'' +
                ", parentid=" + parentid +
                ", cattype='" + cattype  +
                '}';
    }

    /**
     * budget_amount comes first and balance_amount fifth, and both are doubles, so swapping them
     * still compiles. parentid stays 0.
     */
    public Hkb_category(double budget_amount, String titile, String box_icon, String box_color, double balance_amount, int is_expense, int user_id) {

        this.titile = titile;
        this.box_icon = box_icon;
        this.box_color = box_color;
        this.is_expense = is_expense;
        this.user_id = user_id;
        this.balance_amount = balance_amount;
        this.budget_amount = budget_amount;
        this.active = 1;

    }

    /**
     * Same assignments as the seven-argument constructor plus parentid, which lets a category hold
     * another category's id.
     */
    public Hkb_category(double budget_amount, String titile, String box_icon, String box_color, double balance_amount, int is_expense, int user_id, long parentid) {

        this.titile = titile;
        this.box_icon = box_icon;
        this.box_color = box_color;
        this.is_expense = is_expense;
        this.user_id = user_id;
        this.balance_amount = balance_amount;
        this.budget_amount = budget_amount;
        this.active = 1;
        this.parentid = parentid;
    }

    /**
     * Builds a partial record around an existing id. Only title, balance, icon and id are set, and
     * active and is_expense stay at 0. The int id is widened to long before setId.
     */
    public Hkb_category(String titile, double balance_amount, String box_icon, int id ) {
        this.box_icon = box_icon;
        this.setId( (long) id);
        this.titile = titile;
        this.balance_amount = balance_amount;
    }


}
