/*
 * Keeps one process-wide copy of seven lists of database rows, loaded through DataLoader by
 * refresh and then read through getters or the public fields directly. refresh also sets
 * pendingCount to the total number of rows loaded, and callers lower it one step at a time with
 * decrementPending. The object is reached only through getInstance, and every list stays null
 * until refresh has run.
 */
package com.jallanex.hk.c.model;

import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_budget;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_event;
import com.jallanex.hk.c.database.Hkb_goal;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.DataLoader;

import java.util.List;

public class DataCache {
    /**
     * Created on the first getInstance call and returned again on every later call.
     */
    private static DataCache instance;
    public List<Hkb_account> accounts;
    public List<Hkb_budget> budgets;
    public List<Hkb_category> categories;
    public List<Hkb_event> events;
    public List<Hkb_goal_trx> goalTrx;
    public List<Hkb_goal> goals;
    /**
     * Written only by refresh and decrementPending; it goes below zero if decrementPending is
     * called more times than refresh counted rows.
     */
    private int pendingCount;
    public List<Hkb_voucher> vouchers;

    public static DataCache getInstance() {
        if (instance == null) {
            instance = new DataCache();
        }
        return instance;
    }

    private void setPendingCount(int pendingCount) {
        this.pendingCount = pendingCount;
    }

    /**
     * Synchronized, so concurrent decrements from several threads each take effect;
     * getPendingCount reads under the same lock.
     */
    public synchronized void decrementPending() {
        this.pendingCount--;
    }

    public List<Hkb_account> getAccounts() {
        return this.accounts;
    }

    public List<Hkb_budget> getBudgets() {
        return this.budgets;
    }

    public List<Hkb_category> getCategories() {
        return this.categories;
    }

    public List<Hkb_event> getEvents() {
        return this.events;
    }

    public List<Hkb_goal_trx> getGoalTrx() {
        return this.goalTrx;
    }

    public List<Hkb_goal> getGoals() {
        return this.goals;
    }

    public synchronized int getPendingCount() {
        return this.pendingCount;
    }

    public List<Hkb_voucher> getVouchers() {
        return this.vouchers;
    }

    // Reloads every table and stores the combined row count as the pending count
    public int refresh() {
        // Every loader gets the same two arguments, 0 and 2 as strings; each list is replaced
        // outright, not merged with the old one.
        this.accounts = DataLoader.loadAccounts(String.valueOf(0), String.valueOf(2));
        this.categories = DataLoader.loadCategories(String.valueOf(0), String.valueOf(2));
        this.events = DataLoader.loadEvents(String.valueOf(0), String.valueOf(2));
        this.budgets = DataLoader.loadBudgets(String.valueOf(0), String.valueOf(2));
        this.goals = DataLoader.loadGoals(String.valueOf(0), String.valueOf(2));
        this.goalTrx = DataLoader.loadGoalTrx(String.valueOf(0), String.valueOf(2));
        this.vouchers = DataLoader.loadVouchers(String.valueOf(0), String.valueOf(2));
        // The sum needs every loader to have returned a list, since a null would throw
        // NullPointerException here; for example 4 vouchers, 2 accounts, 1 category and nothing
        // else gives a pending count of 7.
        setPendingCount((this.vouchers.size() + this.accounts.size() + this.goals.size() + this.goalTrx.size() + this.categories.size() + this.events.size()) + this.budgets.size());
        return this.pendingCount;
    }
}
