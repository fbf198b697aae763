/*
 * Supplies one BudgetFragment2 page per tab of a budget pager, and the interval string chooses
 * which period each page shows. Each constructor fills the list for one interval (years, monthly
 * items, half-year items or quarter items) and leaves the others empty, so the interval given must
 * match the constructor used. getItem reads the page's entry from that list and packs it into the
 * fragment's arguments, together with the interval and the position. getItemPosition returns
 * POSITION_NONE, so after notifyDataSetChanged the pager drops its pages and asks getItem again.
 */
package com.jallanex.hk.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jallanex.hk.c.model.HalfYearlyItem;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.QuarterlyItem;
import com.jallanex.hk.c.fragment2.BudgetFragment2;

import java.util.ArrayList;
import java.util.List;

public class BudgetPagerAdapter3 extends FragmentStatePagerAdapter {
    /**
     * The page count is stored apart from the lists, so it must not exceed the size of the list
     * read for the interval, or the get call in getItem throws IndexOutOfBoundsException.
     */
    private int count;
    private List<String> years = new ArrayList<>();
    private List<NamedCount> monthlyItems = new ArrayList<>();
    private List<HalfYearlyItem> halfYearlyItems = new ArrayList<>();
    private List<QuarterlyItem> quarterlyItems = new ArrayList<>();
    private String interval;
    private int tabPosition;
    /**
     * Only the monthly constructor sets this field; with the other constructors it stays null and
     * is passed on as null under "b_tab_position".
     */
    public String bankTabPosition;


    public BudgetPagerAdapter3(FragmentManager fm, String interval, int count) {
        super(fm);
        this.interval = interval;
        this.count = count;
    }

    public BudgetPagerAdapter3(FragmentManager fm, String interval, int count, List<String> years) {
        super(fm);
        this.interval = interval;
        this.count = count;
        this.years = years;

    }

    public BudgetPagerAdapter3(FragmentManager fm, int count, String interval, List<NamedCount> monthlyItems, String tabPositionAccount) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.monthlyItems = monthlyItems;
        this.bankTabPosition = tabPositionAccount;
    }

    public BudgetPagerAdapter3(FragmentManager fm, String interval, List<HalfYearlyItem> halfYearlyItems, int count) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.halfYearlyItems = halfYearlyItems;
    }

    public BudgetPagerAdapter3(FragmentManager fm, List<QuarterlyItem> quarterlyItems, int count, String interval) {
        super(fm);
        this.count = count;
        this.interval = interval;
        this.quarterlyItems = quarterlyItems;
    }

    @Override
    public int getCount() {
        return this.count;
    }


    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new BudgetFragment2();
        Bundle bundle = new Bundle();

        if (interval.equals("YEARLY")) {
            // YEARLY passes only a year, under the same "MONTHLY_YEAR" key that the other
            // intervals use.
            bundle.putString("MONTHLY_YEAR", years.get(position));
        } else if (interval.equals("MONTHLY")) {
            bundle.putString("MONTHLY_MONTH", monthlyItems.get(position).getLabel());
            // The NamedCount's count is stored as the year text, so a count of 7 becomes "7".
            bundle.putString("MONTHLY_YEAR", String.valueOf(monthlyItems.get(position).getCount()));
        } else if (interval.equals("HALF_YEARLY")) {
            bundle.putString("MONTHLY_MONTH", halfYearlyItems.get(position).getMonth());
            bundle.putString("MONTHLY_YEAR", halfYearlyItems.get(position).getYear());
        } else if (interval.equals("QUARTERLY")) {
            bundle.putString("MONTHLY_YEAR", quarterlyItems.get(position).getYear());
            bundle.putString("MONTHLY_MONTH", quarterlyItems.get(position).getMonth());
        }


        // If the interval matches none of the four strings, only the keys below are set and no
        // period reaches the fragment.
        bundle.putInt("position", position);
        bundle.putString("budget_interval", interval);
        bundle.putInt("position", position);
        bundle.putInt("tab_position", tabPosition);
        bundle.putInt("year", 2017);
        bundle.putString("b_tab_position", bankTabPosition);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void clearFragments() {
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
