package com.jallanex.hk.c.database;

import com.orm.SugarRecord;

/**
 * Sugar ORM record for a saving goal, table HKBGOAL. target_end_date and actual_end_date are
 * "dd/MM/yyyy" strings (column ACTUALENDDATE; null while the goal is ongoing). tags is joined with
 * "`", icon is a drawable name. GoalService puts the goal's saved amount, as text, in flex1 when it
 * loads goals. The field names are also the JSON keys sent to the backend.
 */
public class Hkb_goal extends SugarRecord {

    String title;
    double amount;
    String currency;
    String tags;
    String icon;
    String target_end_date;
    String actual_end_date;
    String created_on;
    int active;
    int sync;

    String flex1;
    String flex2;
    String flex3;
    String flex4;

    public Hkb_goal() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTarget_end_date() {
        return target_end_date;
    }

    public void setTarget_end_date(String target_end_date) {
        this.target_end_date = target_end_date;
    }

    public String getActual_end_date() {
        return actual_end_date;
    }

    public void setActual_end_date(String actual_end_date) {
        this.actual_end_date = actual_end_date;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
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

    public String getFlex1() {
        return flex1;
    }

    public void setFlex1(String flex1) {
        this.flex1 = flex1;
    }

    public String getFlex2() {
        return flex2;
    }

    @Override
    public String toString() {
        return "Hkb_goal{id=" + getId() + ", title='" + title + "', amount=" + amount + ", target_end_date='"
                + target_end_date + "', actual_end_date='" + actual_end_date + "', active=" + active
                + ", sync=" + sync + '}';
    }
}
