/*
 * Shows budget charts for one reporting period (all time, yearly, half-yearly, quarterly or
 * monthly) as a row of tabs over a ViewPager whose pages come from BudgetPagerAdapter4. On
 * creation, restorePeriod reads the saved interval from AppPreferences and calls the matching load
 * method. That method fills the period's list through PeriodOptions and builds one tab per entry
 * with addTabs. The matching show method then installs a fresh adapter, links pager swipes to the
 * tab layout and picks a default page. The period field and the lists are shared state:
 * createTabView reads them to label tabs, so each list must be filled and period set before
 * addTabs runs. Picking an interval in IntervalDialog clears the tabs, saves the new interval and
 * repeats the same load path.
 */
package com.jallanex.hk.c.fragment2;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.adapter.BudgetPagerAdapter4;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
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

public class ChartFragment extends BaseFragment implements View.OnClickListener {
    public TabLayout tabLayout;
    public BudgetPagerAdapter4 pagerAdapter;
    /**
     * Position of the tab the user last selected, written in onTabSelected.
     */
    public int selectedTab;
    private ViewPager viewPager;
    private ImageView yearButton;
    private PeriodOptions periodOptions;
    private View rootView;
    /**
     * Radio button id of the interval last chosen in IntervalDialog.
     */
    private int checkedId;
    private AppPreferences prefs;
    /**
     * Set from the calendar in bindViews, which runs before restorePeriod, so loadYearly always
     * sees the real year.
     */
    private int currentYear=0;
    /**
     * One of the five interval keys; createTabView labels and selectCurrentTab both branch on it,
     * and an unrecognised value loads no tabs.
     */
    private String period="";
    /**
     * These lists back the tab labels by index, so each must hold at least as many entries as tabs
     * added for its period.
     */
    private List<HalfYearlyItem> halfYearlyList = new ArrayList<>();
    private List<QuarterlyItem> quarterlyList = new ArrayList<>();
    private List<NamedCount> monthlyList = new ArrayList<>();
    private List<String> yearlyLabels = new ArrayList<>();

    public ChartFragment() {
    }

    /**
     * With more than one tab, gives every tab the unselected look (regular font, 15sp, alpha 0.7), then moves the pager to
     * the period's default page. The font is loaded from assets once per tab.
     */
    private void styleTabs() {
        // The count check sits in the loop condition, so with a single tab the loop never runs and
        // the bold look set in addTabs is kept.
        for (int i = 0; this.tabLayout.getTabCount() > 1 && i < this.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = this.tabLayout.getTabAt(i);
            tab.getCustomView().setSelected(true);
            View tabView = tab.getCustomView();
            TextView tabTextView = (TextView) tabView.findViewById(R.id.tv_tab_text);
            tabTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf"));
            tabTextView.setTextSize(15.0f);
            tabTextView.setAlpha(0.7f);
        }
        selectCurrentTab();
    }

    private void showAllTime() {
        try {
            // A single page covers all time; any exception here is swallowed, leaving the pager as
            // it was.
            this.pagerAdapter = new BudgetPagerAdapter4(getChildFragmentManager(), 1, "ALL_TIME");
            // Clearing first keeps repeated period changes from stacking several tab-sync
            // listeners on the pager.
            this.viewPager.clearOnPageChangeListeners();
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
            styleTabs();
        } catch (Exception e) {
        }
    }

    private void showHalfYearly() {
        if (this.pagerAdapter != null) {
            // On the first load there is no adapter yet, hence the null check before reset.
            this.pagerAdapter.reset();
        }
        // The adapter's constructor overloads are told apart by argument order; the page count
        // equals the list size so each tab gets one page.
        this.pagerAdapter = new BudgetPagerAdapter4(getChildFragmentManager(), "HALF_YEARLY", this.halfYearlyList, this.halfYearlyList.size());
        this.viewPager.clearOnPageChangeListeners();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        styleTabs();
    }

    private void showMonthly() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.reset();
        }
        // Monthly passes the count second and the list last, matching a different overload from
        // the half-yearly call.
        this.pagerAdapter = new BudgetPagerAdapter4(getChildFragmentManager(), this.monthlyList.size(), "MONTHLY", this.monthlyList);
        this.viewPager.clearOnPageChangeListeners();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        styleTabs();
    }

    private void showQuarterly() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.reset();
        }
        this.pagerAdapter = new BudgetPagerAdapter4(getChildFragmentManager(), this.quarterlyList, this.quarterlyList.size(), "QUARTERLY");
        this.viewPager.clearOnPageChangeListeners();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        styleTabs();
    }

    private void restorePeriod() {
        // prefs is created here, so periodListener, which writes through prefs, relies on
        // restorePeriod having run.
        ToolbarHelper.configure(getActivity(), "scr51");
        this.prefs = new AppPreferences(getActivity());
        this.period = this.prefs.getInterval();
        // The load methods fill these lists, so they are emptied first; the yearly labels are
        // cleared inside loadYearly instead.
        this.halfYearlyList.clear();
        this.quarterlyList.clear();
        this.monthlyList.clear();
        // An empty or unknown saved interval matches no case and leaves the pager without tabs.
        switch (this.period) {
            case "HALF_YEARLY":
                loadHalfYearly();
                break;
            case "ALL_TIME":
                loadAllTime();
                break;
            case "YEARLY":
                loadYearly();
                break;
            case "QUARTERLY":
                loadQuarterly();
                break;
            case "MONTHLY":
                loadMonthly();
                break;
            default:
                break;
        }
    }

    private void initData() {
        // The load methods call into periodOptions, so it has to exist before restorePeriod runs.
        this.periodOptions = new PeriodOptions();
        Calendar.getInstance().get(Calendar.MONTH);
    }

    private void showYearly() {
        if (this.pagerAdapter != null) {
            this.pagerAdapter.reset();
        }
        this.pagerAdapter = new BudgetPagerAdapter4(getChildFragmentManager(), "YEARLY", this.yearlyLabels.size(), this.yearlyLabels);
        this.viewPager.clearOnPageChangeListeners();
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        styleTabs();
    }

    private void bindViews(View view) {
        this.viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        this.tabLayout = (TabLayout) view.findViewById(R.id.tab_layout);
        this.yearButton = (ImageView) view.findViewById(R.id.tv_year);
        TabLayout tabLayout2 = (TabLayout) getActivity().findViewById(R.id.tab_layout);

        // The year is captured once per view creation and used by loadYearly to build the labels.
        currentYear= Calendar.getInstance().get(Calendar.YEAR);
    }

    private void setListeners() {
        this.yearButton.setOnClickListener(this);
    }

    private void loadAllTime() {
        // Exceptions from tab building are swallowed, so a failure leaves the tab bar in whatever
        // state it reached.
        try {
            addTabs(1, null);
            showAllTime();
        } catch (Exception e) {
        }
    }

    private void loadHalfYearly() {
        // The list is filled before addTabs because createTabView reads each label from it by
        // index.
        this.periodOptions.addHalfYearPeriods(this.halfYearlyList);
        addTabs(this.halfYearlyList.size(), null);
        showHalfYearly();
    }

    private void loadMonthly() {
        this.periodOptions.addMonthPeriods(this.monthlyList);
        // Only monthly passes its list to addTabs; createTabView reads names and counts from that
        // argument rather than the field.
        addTabs(this.monthlyList.size(), this.monthlyList);
        showMonthly();
    }

    private void loadQuarterly() {
        this.periodOptions.addQuarterPeriods(this.quarterlyList);
        addTabs(this.quarterlyList.size(), null);
        showQuarterly();
    }

    /**
     * Moves the pager to the period's default page: the current year for yearly, the current month
     * for monthly, and fixed pages 2, 1 and 0 for quarterly, half-yearly and all time.
     */
    private void selectCurrentTab() {
        if (this.period.equals("YEARLY")) {
            // With labels Y-3 to Y+1 for current year Y, the match is index 3; if the label were
            // missing, indexOf gives -1 and ViewPager clamps that to page 0.
            this.viewPager.setCurrentItem(this.yearlyLabels.indexOf(String.valueOf(Calendar.getInstance().get(Calendar.YEAR))));
        } else if (this.period.equals("MONTHLY")) {
            // Select the last tab whose name contains the current month
            int endPos =0;
            for (int i = 0; i < this.monthlyList.size(); i++) {
                // The month name is looked up on each pass; when no entry matches, endPos stays 0
                // and the first page is shown.
                if (this.monthlyList.get(i).getName().contains(AppUtils.getShortMonthName(Calendar.getInstance().get(Calendar.MONTH),"DEFAULT"))) {
                    endPos = i;
                }
            }
            this.viewPager.setCurrentItem(endPos);
        } else if (this.period.equals("QUARTERLY")) {
            this.viewPager.setCurrentItem(2);
        } else if (this.period.equals("HALF_YEARLY")) {
            this.viewPager.setCurrentItem(1);
        } else if (this.period.equals("ALL_TIME")) {
            this.viewPager.setCurrentItem(0);
        }
    }

    /**
     * Adds size tabs labelled by createTabView, so period must already be set. Each call replaces
     * the listener on the tab layout.
     */
    private void addTabs(int size, List<NamedCount> countList) {
        // Tabs are appended, so the layout must start empty; periodListener calls removeAllTabs
        // before reloading.
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = this.tabLayout.newTab();
            tab.setCustomView(createTabView(i, countList));
            this.tabLayout.addTab(tab);
        }
        // A lone tab, as in ALL_TIME, gets the selected look here because styleTabs skips
        // single-tab layouts.
        if (this.tabLayout.getTabCount() == 1) {
            TextView tabTextView = (TextView) this.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_text);
            tabTextView.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf"));
            tabTextView.setTextSize(16.0f);
            tabTextView.setAlpha(1.0f);
        }
        this.tabLayout.clearOnTabSelectedListeners();
        this.tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_text);
                // The restyle runs 250 ms later on the view's queue; the activity check avoids
                // loading assets after detach, while size and alpha still change.
                tabTextView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (ChartFragment.this.getActivity() != null) {
                            tabTextView.setTypeface(Typeface.createFromAsset(ChartFragment.this.getActivity().getAssets(), "fonts/Montserrat-Regular.ttf"));
                        }
                        tabTextView.setTextSize(15.0f);
                        tabTextView.setAlpha(0.7f);
                    }
                }, 250);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step when a tab is tapped; the pager's
                // TabLayoutOnPageChangeListener handles the other direction.
                ChartFragment.this.selectedTab = tab.getPosition();
                ChartFragment.this.viewPager.setCurrentItem(tab.getPosition());
                final TextView tabTextView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_text);
                tabTextView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (ChartFragment.this.getActivity() != null) {
                            tabTextView.setTypeface(Typeface.createFromAsset(ChartFragment.this.getActivity().getAssets(), "fonts/Montserrat-Bold.ttf"));
                        }
                        tabTextView.setTextSize(16.0f);
                        tabTextView.setAlpha(1.0f);
                    }
                }, 250);
            }
        });
    }

    private void loadYearly() {
        this.yearlyLabels.clear();
        // Five labels from three years back to one ahead: for current year Y they are Y-3, Y-2,
        // Y-1, Y, Y+1.
        this.yearlyLabels.add(String.valueOf(this.currentYear - 3));
        this.yearlyLabels.add(String.valueOf(this.currentYear - 2));
        this.yearlyLabels.add(String.valueOf(this.currentYear - 1));
        this.yearlyLabels.add(String.valueOf(this.currentYear));
        this.yearlyLabels.add(String.valueOf(this.currentYear + 1));
        addTabs(this.yearlyLabels.size(), null);
        showYearly();
    }

    public View createTabView(int i, List<NamedCount> monthly) {
        // Inflated with no parent; the tab layout sizes the view when the tab is added.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_months, null);
        TextView tabTextView = (TextView) view.findViewById(R.id.tv_tab_text);
        if (getActivity() != null) {
            tabTextView.setTextColor(getActivity().getResources().getColor(R.color.white));
        }
        tabTextView.setAlpha(0.7f);
        // Half-yearly, yearly and quarterly take label i from their field lists; monthly reads the
        // monthly argument instead.
        switch (period) {
            case "HALF_YEARLY":
                tabTextView.setText(this.halfYearlyList.get(i).getLabel());
                break;
            case "ALL_TIME":
                tabTextView.setText("ALL TIME");
                break;
            case "YEARLY":
                tabTextView.setText(this.yearlyLabels.get(i));
                break;
            case "QUARTERLY":
                tabTextView.setText(this.quarterlyList.get(i).getLabel());
                break;
            case "MONTHLY": {
                String count = String.valueOf(monthly.get(i).getCount());
                // Text is the name, a space and the count, so an entry with count 12 reads as its
                // name followed by " 12".
                tabTextView.setText(monthly.get(i).getName() + " " + count);
                break;
            }
            default:
                break;
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_year) {
            // The dialog reports the chosen radio id back through periodListener.
            new IntervalDialog(periodListener).show(getFragmentManager(), "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_chart, container, false);
        initData();
        bindViews(this.rootView);
        setListeners();
        restorePeriod();
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        return this.rootView;
    }

    OnDialogResult periodListener = new OnDialogResult() {

        @Override
        public void onResult(int checkedRadioId, String label) {
            // All tabs are removed before the switch, so an unrecognised id leaves an empty tab
            // bar.
            ChartFragment.this.tabLayout.removeAllTabs();
            // Each case stores the interval in prefs so
            // restorePeriod reopens it. It clears that period's list before reloading, because the
            // loaders fill it. Any exception ends the handler without reloading. An unknown id
            // reloads nothing.
            switch (checkedRadioId) {
                case R.id.rb_all_time:
                    try {
                        ChartFragment.this.checkedId = checkedRadioId;
                        ChartFragment.this.period = "ALL_TIME";
                        // ALL_TIME has no list to clear; loadAllTime adds its one tab directly.
                        ChartFragment.this.prefs.setInterval(ChartFragment.this.period);
                        ChartFragment.this.loadAllTime();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case R.id.rb_half_yearly:
                    try {
                        ChartFragment.this.checkedId = checkedRadioId;
                        ChartFragment.this.halfYearlyList.clear();
                        ChartFragment.this.period = "HALF_YEARLY";
                        ChartFragment.this.prefs.setInterval(ChartFragment.this.period);
                        ChartFragment.this.loadHalfYearly();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case R.id.rb_monthly:
                    try {
                        ChartFragment.this.checkedId = checkedRadioId;
                        ChartFragment.this.monthlyList.clear();
                        ChartFragment.this.period = "MONTHLY";
                        ChartFragment.this.prefs.setInterval(ChartFragment.this.period);
                        ChartFragment.this.loadMonthly();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case R.id.rb_quarterly:
                    try {
                        ChartFragment.this.checkedId = checkedRadioId;
                        ChartFragment.this.period = "QUARTERLY";
                        ChartFragment.this.prefs.setInterval(ChartFragment.this.period);
                        ChartFragment.this.quarterlyList.clear();
                        ChartFragment.this.loadQuarterly();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                case R.id.rb_yearly:
                    try {
                        ChartFragment.this.checkedId = checkedRadioId;
                        ChartFragment.this.yearlyLabels.clear();
                        ChartFragment.this.period = "YEARLY";
                        ChartFragment.this.prefs.setInterval(ChartFragment.this.period);
                        ChartFragment.this.loadYearly();
                        return;
                    } catch (Exception e) {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ((MainActivity) getActivity()).hideSyncViews();
        // Repeats the toolbar setup from restorePeriod so it is applied again on every resume.
        ToolbarHelper.configure(getActivity(), "scr51");

    }
}
