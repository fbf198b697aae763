/*
 * Pages a budget dashboard, creating a new PfmDashboardDetailFragment for each page. The interval
 * string chooses the list that getItem reads the page's year and month from. Each constructor
 * fills one list, so the constructor used must match the interval and its list must hold at least
 * count entries. getCount returns the given size, not a list length.
 */
package com.jallanex.hk.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jallanex.hk.c.model.HalfYearlyItem;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.QuarterlyItem;
import com.jallanex.hk.c.fragment2.PfmDashboardDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class BudgetPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
    private List<String> yearList = new ArrayList<>();
    private List<NamedCount> monthList = new ArrayList<>();
    private List<HalfYearlyItem> halfYearList = new ArrayList<>();
    private List<QuarterlyItem> quarterList = new ArrayList<>();
    private double balance;
    private int tabPosition;

    private int count;
    private String interval;

    /**
     * Fills no list; with any of the four named intervals getItem would read an empty list and
     * throw IndexOutOfBoundsException.
     */
    public BudgetPagerAdapter(FragmentManager fm, int size, String interval) {
        super(fm);
        this.count = size;
        this.interval = interval;
    }

    /**
     * The overloads differ only in argument order; this one fills yearList for YEARLY.
     */
    public BudgetPagerAdapter(FragmentManager fm, String interval, int size, List<String> years) {
        super(fm);
        this.interval = interval;
        this.count = size;
        this.yearList = years;
    }

    public BudgetPagerAdapter(FragmentManager fm, int size, String interval, List<NamedCount> months) {
        super(fm);
        this.count = size;
        this.interval = interval;
        this.monthList = months;
    }

    public BudgetPagerAdapter(FragmentManager fm, String interval, List<HalfYearlyItem> halfMonths, int count) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.halfYearList = halfMonths;
    }

    public BudgetPagerAdapter(FragmentManager fm, List<QuarterlyItem> quarter, int size, String interval) {
        super(fm);
        this.count = size;
        this.interval = interval;
        this.quarterList = quarter;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new PfmDashboardDetailFragment();
        Bundle args = new Bundle();
        // Interval names are matched case-sensitively, and an interval matching none of the four
        // sends no MONTHLY_YEAR or MONTHLY_MONTH keys.
        if (this.interval.equals("YEARLY")) {
            args.putString("MONTHLY_YEAR", this.yearList.get(position));
        } else if (this.interval.equals("MONTHLY")) {
            // The NamedCount's label is sent as the month and its count, turned into a string, as
            // the year.
            args.putString("MONTHLY_MONTH", this.monthList.get(position).getLabel());
            args.putString("MONTHLY_YEAR", String.valueOf(this.monthList.get(position).getCount()));
        } else if (this.interval.equals("HALF_YEARLY")) {
            args.putString("MONTHLY_MONTH", this.halfYearList.get(position).getMonth());
            args.putString("MONTHLY_YEAR", this.halfYearList.get(position).getYear());
        } else if (this.interval.equals("QUARTERLY")) {
            args.putString("MONTHLY_YEAR", this.quarterList.get(position).getYear());
            args.putString("MONTHLY_MONTH", this.quarterList.get(position).getMonth());
        }
        args.putInt("position", position);
        args.putString("budget_interval", this.interval);
        args.putDouble("current_balance", this.balance);
        args.putInt("position", position);
        args.putInt("tab_position", this.tabPosition);
        args.putInt("year", 2017);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Parcelable saveState() {
        // Returning null saves no pager state, so no page fragments are restored from it.
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes notifyDataSetChanged drop and recreate every page.
        return POSITION_NONE;
    }

    public void clear() {
    }
}
