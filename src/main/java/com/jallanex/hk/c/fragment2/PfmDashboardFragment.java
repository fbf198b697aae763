/*
 * Shows budget pages for one time interval (all time, half-yearly, quarterly, monthly or yearly)
 * in a ViewPager with custom-view tabs. The chosen interval is saved in AppPreferences.
 * restoreInterval rebuilds the matching view when the fragment's view is created, and
 * IntervalDialog replaces it through intervalListener. Each rebuild fills the period list from
 * PeriodOptions (or five year labels), adds one custom tab per period, creates a fresh
 * BudgetPagerAdapter, restyles the tabs and jumps to a default page. The interval field is state
 * shared with createTabView and selectCurrentTab, which both switch on it, so it must hold the new
 * value before tabs are built.
 */
package com.jallanex.hk.c.fragment2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.FirebaseDatabase;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.BudgetPagerAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnDialogResult;
import com.jallanex.hk.c.dialog.IntervalDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.HalfYearlyItem;
import com.jallanex.hk.c.model.NamedCount;
import com.jallanex.hk.c.model.QuarterlyItem;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.PeriodOptions;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PfmDashboardFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Position of the last tab reported by onTabSelected.
     */
    public int tabPosition;
    public TabLayout tabLayout;
    public BudgetPagerAdapter pagerAdapter;
    private View rootView;
    private AppPreferences preferences;
    /**
     * Radio button id of the last choice made in IntervalDialog.
     */
    private int selectedId;
    /**
     * Empty until restoreInterval reads preferences. A stored value that matches no case builds no
     * tabs and no adapter.
     */
    private String interval = "";
    private ViewPager viewPager;
    private PeriodOptions periodOptions;
    private ImageView intervalIcon;
    /**
     * Set in bindViews; loadYearly builds its labels around it, so it must not run while this is
     * still 0.
     */
    private int currentYear = 0;
    private List<String> yearlyLabels = new ArrayList<>();
    private List<NamedCount> monthlyItems = new ArrayList<>();
    private List<QuarterlyItem> quarterlyItems = new ArrayList<>();
    private List<HalfYearlyItem> halfYearlyItems = new ArrayList<>();

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pfm_dashboard, container, false);
        // Order matters. initData creates periodOptions, and bindViews sets viewPager,
        // tabLayout and currentYear. restoreInterval then builds tabs from all of these, so
        // calling it earlier would hit nulls or a year of 0.
        initData();
        bindViews(rootView);
        setListeners();
        restoreInterval();
        return rootView;
    }

    private void showIntervalDialog() {
        // The dialog reports the chosen radio button id to intervalListener.onResult.
        new IntervalDialog(intervalListener).show(getFragmentManager(), "");
    }

    private void showAllTime() {
        // All time is a single page. Each show method calls a BudgetPagerAdapter constructor
        // picked by its argument order, and each interval uses a different order.
        pagerAdapter = new BudgetPagerAdapter(getChildFragmentManager(), 1, "ALL_TIME");
        viewPager.setAdapter(pagerAdapter);
        // Every show method adds another listener. onResult clears the old ones before rebuilding,
        // so they do not pile up across interval changes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        styleTabs();
    }

    private void showHalfYearly() {
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        pagerAdapter = new BudgetPagerAdapter(getChildFragmentManager(), "HALF_YEARLY", halfYearlyItems, halfYearlyItems.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        styleTabs();
    }

    private void showMonthly() {
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        pagerAdapter = new BudgetPagerAdapter(getChildFragmentManager(), monthlyItems.size(), "MONTHLY", monthlyItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        styleTabs();
    }

    private void showQuarterly() {
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        pagerAdapter = new BudgetPagerAdapter(getChildFragmentManager(), quarterlyItems, quarterlyItems.size(), "QUARTERLY");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        styleTabs();
    }

    /**
     * Resets every tab, except a lone tab, to the unselected look (regular font, size 15, alpha
     * 0.7), then moves the pager to the interval's default page.
     */
    private void styleTabs() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View view = tab.getCustomView();
            // A lone tab is marked selected but skips the reset below, so it keeps the bold style
            // addTabs gave it.
            view.setSelected(true);
            if (tabLayout.getTabCount() == 1) {
                continue;
            }
            final TextView tvTabText = (TextView) view.findViewById(R.id.tv_tab_text);
            Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
            tvTabText.setTypeface(tfRegular);
            tvTabText.setTextSize(15);
            tvTabText.setAlpha(0.7f);
        }
        // Must follow setAdapter, because setCurrentItem needs the new adapter's pages.
        selectCurrentTab();
    }

    OnDialogResult intervalListener = new OnDialogResult() {
        @Override
        public void onResult(int value, String valueString) {
            // Clears the old tabs and both kinds of listener before rebuilding, so the new tabs
            // are not appended to the old set and stale listeners do not fire. A value that
            // matches no case leaves the tab bar empty.
            tabLayout.removeAllTabs();
            tabLayout.clearOnTabSelectedListeners();
            viewPager.clearOnPageChangeListeners();
            switch (value) {
                case R.id.rb_all_time: {
                    selectedId = value;
                    // interval is set before loading because createTabView and selectCurrentTab
                    // switch on it. Saving it lets restoreInterval reopen the same interval next
                    // time.
                    interval = "ALL_TIME";
                    preferences.setInterval(interval);
                    loadAllTime();
                    break;
                }
                case R.id.rb_half_yearly: {
                    selectedId = value;
                    halfYearlyItems.clear();
                    interval = "HALF_YEARLY";
                    preferences.setInterval(interval);
                    loadHalfYearly();
                    break;
                }
                case R.id.rb_monthly: {
                    selectedId = value;
                    monthlyItems.clear();
                    interval = "MONTHLY";
                    preferences.setInterval(interval);
                    loadMonthly();
                    break;
                }

                case R.id.rb_quarterly: {
                    selectedId = value;
                    interval = "QUARTERLY";
                    preferences.setInterval(interval);
                    quarterlyItems.clear();
                    loadQuarterly();
                    break;
                }
                case R.id.rb_yearly: {
                    selectedId = value;
                    yearlyLabels.clear();
                    interval = "YEARLY";
                    preferences.setInterval(interval);
                    loadYearly();
                    break;
                }
            }
        }
    };

    private void restoreInterval() {
        ToolbarHelper.configure(getActivity(), "scr70");
        // intervalListener writes through this instance. The dialog can only be opened from the
        // icon wired up in onCreateView, and this line runs in that same method.
        preferences = new AppPreferences(getActivity());
        interval = preferences.getInterval();
        switch (interval) {
            case "YEARLY":
                loadYearly();
                break;
            case "HALF_YEARLY":
                loadHalfYearly();
                break;
            case "MONTHLY":
                loadMonthly();
                break;
            case "QUARTERLY":
                loadQuarterly();
                break;
            case "ALL_TIME":
                loadAllTime();
                break;
        }
    }

    private void initData() {
        periodOptions = new PeriodOptions();
        Calendar.getInstance().get(Calendar.MONTH);
        FirebaseDatabase.getInstance();
    }

    private void showYearly() {
        if (pagerAdapter != null) {
            pagerAdapter.clear();
        }
        pagerAdapter = new BudgetPagerAdapter(getChildFragmentManager(), "YEARLY", yearlyLabels.size(), yearlyLabels);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        styleTabs();
    }

    private void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_dashboard);
        intervalIcon = (ImageView) rootView.findViewById(R.id.iv_interval);
        TabLayout tabLayoutMain = (TabLayout) getActivity().findViewById(R.id.tab_layout);
        ImageView icon_right = (ImageView) getActivity().findViewById(R.id.icon_right);
        // Captured once, when the view is created. selectCurrentTab instead reads the calendar
        // year at call time.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    private void setListeners() {
        intervalIcon.setOnClickListener(PfmDashboardFragment.this);
    }

    private void loadAllTime() {
        // The single tab receives the bold styling in addTabs, because it will never get a
        // selection change to trigger that style.
        addTabs(1, null);
        showAllTime();
    }

    private void loadHalfYearly() {
        halfYearlyItems.clear();
        periodOptions.addHalfYearPeriods(halfYearlyItems);
        // Passes null because createTabView reads halfYearlyItems directly for this interval; only
        // MONTHLY uses the list argument.
        addTabs(halfYearlyItems.size(), null);
        showHalfYearly();
    }


    private void loadMonthly() {
        monthlyItems.clear();
        periodOptions.addMonthPeriods(monthlyItems);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);
        addTabs(monthlyItems.size(), monthlyItems);
        showMonthly();
    }


    private void loadQuarterly() {
        quarterlyItems.clear();
        periodOptions.addQuarterPeriods(quarterlyItems);
        addTabs(quarterlyItems.size(), null);
        showQuarterly();
    }


    private void selectCurrentTab() {
        if (interval.equals("YEARLY")) {
            // The labels run from currentYear - 3 to currentYear + 1, so the current year sits at
            // index 3 while the calendar year still equals currentYear.
            viewPager.setCurrentItem(yearlyLabels.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        } else if (interval.equals("MONTHLY")) {
            int currentMonthPosition = 0;
            for (int i = 0; i < monthlyItems.size(); i++) {
                // Matches when the tab name contains the short month name from AppUtils. A later
                // match overwrites an earlier one, and no match leaves position 0.
                if (monthlyItems.get(i).getName().contains(AppUtils.getShortMonthName(Calendar.getInstance().get(Calendar.MONTH), "DEFAULT"))) {
                    currentMonthPosition = i;
                }
            }
            viewPager.setCurrentItem(currentMonthPosition);
        } else if (interval.equals("QUARTERLY")) {
            // Quarterly and half-yearly open on fixed indexes, not ones derived from the date or
            // the period lists.
            viewPager.setCurrentItem(2);
        } else if (interval.equals("HALF_YEARLY")) {
            viewPager.setCurrentItem(1);
        } else if (interval.equals("ALL_TIME")) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Adds one custom tab per index and one new selection listener; onResult's
     * clearOnTabSelectedListeners removes the listener before the next rebuild.
     */
    private void addTabs(int tabCount, List<NamedCount> months) {
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = createTabView(i, months);

            tab.setCustomView(view);

            tabLayout.addTab(tab);
        }
        // A single tab is styled bold right away, because no selection change will style it.
        if (tabLayout.getTabCount() == 1) {
            TabLayout.Tab tab = tabLayout.getTabAt(0);
            View view = tab.getCustomView();
            final TextView tvTabText = (TextView) view.findViewById(R.id.tv_tab_text);
            Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
            tvTabText.setTypeface(tfBold);
            tvTabText.setTextSize(16);
            tvTabText.setAlpha(1f);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TextView tvTabText = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_text);
                // Applied after 250 ms. The activity check protects only the font lookup once the
                // fragment is detached; size and alpha are still set.
                tvTabText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Typeface tfRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
                            tvTabText.setTypeface(tfRegular);
                        }
                        tvTabText.setTextSize(15);
                        tvTabText.setAlpha(0.7f);
                    }
                }, 250);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition = tab.getPosition();
                Log.d("tabposition", String.valueOf(tabPosition));
                // Passing false jumps straight to the page with no scroll animation.
                viewPager.setCurrentItem(tab.getPosition(), false);
                final TextView tvTabText = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_text);
                tvTabText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            Typeface tfBold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
                            tvTabText.setTypeface(tfBold);
                        }
                        tvTabText.setTextSize(16);
                        tvTabText.setAlpha(1f);
                    }
                }, 250);
            }
        });
    }

    private void loadYearly() {
        yearlyLabels.clear();
        yearlyLabels.add(String.valueOf(currentYear - 3));
        yearlyLabels.add(String.valueOf(currentYear - 2));
        yearlyLabels.add(String.valueOf(currentYear - 1));
        yearlyLabels.add(String.valueOf(currentYear));
        yearlyLabels.add(String.valueOf(currentYear + 1));
        addTabs(yearlyLabels.size(), null);
        showYearly();
    }

    public View createTabView(final int position, List<NamedCount> months) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_months, null);
        TextView tvTabText = (TextView) view.findViewById(R.id.tv_tab_text);
        if (getActivity() != null) {
            tvTabText.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        tvTabText.setAlpha(0.7f);
        // position indexes the list that belongs to the current interval, so that list must be
        // filled before addTabs runs.
        switch (interval) {
            case "YEARLY":
                tvTabText.setText(String.format("%s", yearlyLabels.get(position)));
                break;
            case "MONTHLY":
                // A name "Jan" with count 3 is shown as "Jan 3".
                String count = String.valueOf(months.get(position).getCount());
                tvTabText.setText(String.format("%s %s", months.get(position).getName(), count));
                break;
            case "QUARTERLY":
                tvTabText.setText(String.format("%s", quarterlyItems.get(position).getLabel()));
                break;
            case "HALF_YEARLY":
                tvTabText.setText(String.format("%s", halfYearlyItems.get(position).getLabel()));
                break;
            case "ALL_TIME":
                tvTabText.setText("ALL TIME");
                break;
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_interval: {
                showIntervalDialog();
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity) getActivity()).hideSyncViews();
        ToolbarHelper.configure(getActivity(), "scr70");
    }
}
