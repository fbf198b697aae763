/*
 * Supplies the pages of a ViewPager, each an ActivityDetailsFragment for one period of the chosen
 * interval. Each constructor fills at most one period list, matched to the interval it expects:
 * year labels for YEARLY, NamedCount entries for MONTHLY, HalfYearlyItem for HALF_YEARLY and
 * QuarterlyItem for QUARTERLY. getItem reads the list for the current interval at the page
 * position. It passes that period, together with the account, category, type and interval, to the
 * fragment as arguments.
 */
package com.jallanex.hk.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jallanex.hk.c.model.HalfYearlyItem;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.QuarterlyItem;
import com.jallanex.hk.c.fragment2.ActivityDetailsFragment;

import java.util.ArrayList;
import java.util.List;

public class BudgetPagerAdapter2 extends androidx.fragment.app.FragmentStatePagerAdapter {
    /**
     * Last position built by getItem or set through setSelectedPosition; getItem writes it before
     * reading it.
     */
    int position;
    private int count;
    private String interval;
    private String account;
    private String category;
    private String accountType;
    private int month;
    /**
     * The lists start empty so an unused one is never null; only the one matching the interval is
     * read.
     */
    private List<String> yearLabels = new ArrayList<>();
    private List<NamedCount> monthlyEntries = new ArrayList<>();
    private List<HalfYearlyItem> halfYearlyEntries = new ArrayList<>();
    private List<QuarterlyItem> quarterlyEntries = new ArrayList<>();
    public void onPageSelected(int position) {

    }

    /**
     * Leaves every period list empty, so getItem with any of the four named intervals would index
     * an empty list; with another interval only the common arguments are set.
     */
    public BudgetPagerAdapter2(FragmentManager fm, String interval, int count, String account, String category, String accountType) {
        super(fm);

        this.interval = interval;
        this.count = count;
        this.account = account;
        this.category = category;
        this.accountType = accountType;
    }

    public BudgetPagerAdapter2(FragmentManager fm, String interval, int count, List<String> years, String account, String category, String type) {
        super(fm);
        this.interval = interval;
        this.count = count;
        this.account = account;
        this.category = category;
        this.yearLabels = years;
        this.accountType = type;
    }

    public BudgetPagerAdapter2(FragmentManager fm, int count, String interval, List<NamedCount> monthlyEntries, String account, String category, String accountType) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.account = account;
        this.category = category;
        this.monthlyEntries = monthlyEntries;
        this.accountType = accountType;
    }

    public BudgetPagerAdapter2(FragmentManager fm, String interval,  List<HalfYearlyItem> halfYearlyEntries, int count, String account, String category, String type) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.account = account;
        this.category = category;
        this.halfYearlyEntries = halfYearlyEntries;
        this.accountType = type;
    }

    public BudgetPagerAdapter2(FragmentManager fm, List<QuarterlyItem> quarterlyEntries, int count, String interval, String account, String category, String accountType) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.quarterlyEntries = quarterlyEntries;
        this.account = account;
        this.category = category;
        this.accountType = accountType;
    }

    // Item position: POSITION_NONE, so pages are recreated on every data change
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    // Saved state: none
    @Override
    public Parcelable saveState() {
        return null;
    }

    // Page count
    @Override
    public int getCount() {

        // The count must not exceed the size of the list matching the interval, since getItem
        // indexes that list directly by position.
        return this.count;
    }

    // Builds the page fragment for the given position
    @Override
    public Fragment getItem(int position) {
        this.position = position;
        Fragment fragment = new ActivityDetailsFragment();

        Bundle args = new Bundle();
        // The interval must be non-null; any value other than the four named ones skips every
        // branch, and the fragment gets no period keys.
        if(interval.equals("YEARLY")) {
            args.putString("MONTHLY_YEAR", yearLabels.get(position));
        }else if (interval.equals("MONTHLY")) {

            // For MONTHLY the entry's label becomes the month and its count the year, e.g. label
            // Mar with count 5 gives MONTHLY_MONTH "Mar" and MONTHLY_YEAR "5".
            args.putString("MONTHLY_MONTH", monthlyEntries.get(this.position).getLabel());
            args.putString("MONTHLY_YEAR", String.valueOf(monthlyEntries.get(this.position).getCount()));
        }else if (interval.equals("HALF_YEARLY")) {

            args.putString("MONTHLY_MONTH", halfYearlyEntries.get(position).getMonth());
            args.putString("MONTHLY_YEAR", halfYearlyEntries.get(position).getYear());
        }else if(interval.equals("QUARTERLY")) {
            args.putString("MONTHLY_YEAR", quarterlyEntries.get(position).getYear());
            args.putString("MONTHLY_MONTH", quarterlyEntries.get(position).getMonth());
        }
        args.putInt("position", this.position);

        args.putString("category", category);
        args.putInt("month", this.month);
        args.putString("account", account);
        args.putString("budget_interval", interval);
        args.putString("account_type", this.accountType);
        fragment.setArguments(args);
        return fragment;



    }
    public void setSelectedPosition(int position) {
        this.position = position;
    }

    // Notifies the pager that the data set changed
    public void refresh() {
        // Because getItemPosition returns POSITION_NONE, this drops the current pages and rebuilds
        // them through getItem.
        notifyDataSetChanged();
    }
}
