/*
 * Keeps a party row for Sugar ORM with a title, a balance and a user id. It also has type, ledger,
 * description and display columns, which have no accessors here. One constructor rebuilds a record
 * around a known id; the other leaves everything at its defaults.
 */
package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

public class Hkb_party extends SugarRecord {

     String title ;
     double balance_amount;
    int user_id ;

    int active ;


    String ptytype ;
    String glaccno ;
     String descr;

    String  boxicon, flex1, flex2;
    String boxcolor;

    /**
     * Widens the int id to long and passes it to setId, so the object carries that record id;
     * active and the columns without accessors stay at their defaults.
     */
    public Hkb_party(int id, String title, double balance_amount, int user_id) {
        this.setId( (long) id);
        this.title = title;
        this.balance_amount = balance_amount;
        this.user_id = user_id;
    }

    public double getBalance_amount() {
        return balance_amount;
    }

    public String getTitle() {
        return title;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setBalance_amount(double balance_amount) {
        this.balance_amount = balance_amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public Hkb_party() {
    }
}
