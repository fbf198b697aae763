/*
 * Supplies the pages of a budget chart pager; each page is a new ChartDetailsFragment whose
 * arguments describe one period of the chosen budget interval. Each list-taking constructor fills
 * only the list for its interval: months for yearly, NamedCount for monthly, HalfYearlyItem for
 * half-yearly, QuarterlyItem for quarterly. getItem chooses the list by the budgetInterval string
 * and reads the entry at the page position, so the matching list needs at least count entries. An
 * interval string outside the four known names yields pages carrying only the shared keys.
 */
package com.jallanex.hk.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.jallanex.hk.c.fragment2.ChartDetailsFragment;
import com.jallanex.hk.c.model.HalfYearlyItem;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.QuarterlyItem;

import java.util.ArrayList;
import java.util.List;

public class BudgetPagerAdapter4
        extends androidx.fragment.app.FragmentStatePagerAdapter {

    private int count;
    private String budgetInterval;
    private List<String> yearlyMonths = new ArrayList<>();
    private List<NamedCount> monthlyBudgets = new ArrayList<>();
    private List<HalfYearlyItem> halfYearlyBudgets = new ArrayList<>();
    private List<QuarterlyItem> quarterlyBudgets = new ArrayList<>();

    private double currentBalance;
    private int tabPosition;

    public void reset() {

    }

    /**
     * Leaves every list empty, so getItem can only build pages when budgetInterval matches none of
     * the four interval names.
     */
    public BudgetPagerAdapter4(androidx.fragment.app.FragmentManager fm, int count, String budgetInterval) {
        super(fm);
        this.count = count;
        this.budgetInterval = budgetInterval;
    }

    /**
     * Each NamedCount gives one page: its label becomes MONTHLY_MONTH and its count becomes
     * MONTHLY_YEAR.
     */
    public BudgetPagerAdapter4(androidx.fragment.app.FragmentManager fm, int count, String budgetInterval,
                               List<NamedCount> monthlyBudgets) {
        super(fm);
        this.count = count;
        this.budgetInterval = budgetInterval;
        this.monthlyBudgets = monthlyBudgets;
    }


    /**
     * The overloads are told apart only by parameter order: (String, List, int) is half-yearly,
     * (List, int, String) is quarterly and (String, int, List) is yearly.
     */
    public BudgetPagerAdapter4(androidx.fragment.app.FragmentManager fm, String budgetInterval, List<HalfYearlyItem> halfYearlyItems,
                               int count) {
        super(fm);
        this.count = count;
        this.budgetInterval = budgetInterval;
        this.halfYearlyBudgets = halfYearlyItems;
    }

    public BudgetPagerAdapter4(androidx.fragment.app.FragmentManager fm, List<QuarterlyItem> quarterlyItems, int count, String budgetInterval) {
        super(fm);
        this.count = count;
        this.budgetInterval = budgetInterval;
        this.quarterlyBudgets = quarterlyItems;
    }

    public BudgetPagerAdapter4(androidx.fragment.app.FragmentManager fm, String budgetInterval, int count,
                               List<String> yearlyBudgets) {
        super(fm);
        this.budgetInterval = budgetInterval;
        this.count = count;
        this.yearlyMonths = yearlyBudgets;
    }

    @Override
    public int getCount() {
        // The page count comes from the caller, not from a list size; a count larger than the
        // matching list makes getItem throw IndexOutOfBoundsException.
        return count;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new ChartDetailsFragment();
        Bundle args = new Bundle();
        // budgetInterval must be non-null because equals is called on it.
        if (budgetInterval.equals("YEARLY")) {
            args.putString("YEARLY_MONTH", yearlyMonths.get(position));
        } else if (budgetInterval.equals("MONTHLY")) {
            args.putString("MONTHLY_MONTH", monthlyBudgets.get(position).getLabel());
            // The count is stored as text, so a count of 42 arrives as "42".
            args.putString("MONTHLY_YEAR", String.valueOf(monthlyBudgets.get(position).getCount()));
        } else if (budgetInterval.equals("HALF_YEARLY")) {
            args.putString("HALF_YEARLY_RANGE", halfYearlyBudgets.get(position).getRange());
            args.putString("HALF_YEARLY_YEAR", halfYearlyBudgets.get(position).getYear());
        } else if (budgetInterval.equals("QUARTERLY")) {
            args.putString("QUARTERLY_YEAR", quarterlyBudgets.get(position).getYear());
            args.putString("QUARTERLY_RANGE", quarterlyBudgets.get(position).getRange());
        }
        args.putInt("position", position);
        args.putString("budget_interval", budgetInterval);
        args.putDouble("current_balance", currentBalance);
        args.putInt("position", position);
        args.putInt("tab_position", tabPosition);
        args.putInt("year", 2017);
        fragment.setArguments(args);

        return fragment;
    }

    // always reports the page as changed so the pager recreates it
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returning null means the pager saves no page state, so after recreation the pages are
     * rebuilt through getItem.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
