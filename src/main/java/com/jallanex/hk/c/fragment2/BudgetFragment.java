/*
 * Shows budget pages in a ViewPager paired with a row of custom tabs, one tab and one page per
 * period of the chosen interval: years, quarters, half-years, months, or a single all-time page.
 * When the view is created it binds the views, reads the saved interval and builds the monthly
 * tabs from PeriodOptions. Picking an interval in the dialog clears the old tabs and page
 * listeners, refills that interval's list, adds tabs labelled from it, then installs a new
 * BudgetPagerAdapter3 and jumps to a start page. The interval string and the four period lists are
 * shared state: createMonthTab reads them to label tabs, so the list and interval must be set
 * before addTabs runs. Each confirmed choice is saved in AppPreferences and logged to Firebase
 * Analytics.
 */
package com.jallanex.hk.c.fragment2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.clans.fab.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.BudgetPagerAdapter3;
import com.jallanex.hk.c.base.BaseFragment;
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

public class BudgetFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private BudgetPagerAdapter3 pagerAdapter;

    private PeriodOptions periodOptions;
    private View rootView;

    /**
     * Stays 0 until bindViews reads it from Calendar; loadYearly derives its three years from it,
     * so for a year Y the list is Y-1, Y, Y+1.
     */
    private int currentYear = 0;
    /**
     * Once set it is one of "YEARLY", "QUARTERLY", "HALF_YEARLY", "MONTHLY" or "ALL_TIME".
     * createMonthTab and selectCurrentTab both branch on it, so it must change before the matching
     * list is loaded.
     */
    private String interval = "";
    /**
     * One list per interval; tab i and page i both come from element i. The load methods only
     * append, so each list is cleared before it is filled again.
     */
    private List<HalfYearlyItem> halfYearlyItems = new ArrayList<>();
    private List<QuarterlyItem> quarterlyItems = new ArrayList<>();
    private List<NamedCount> monthlyItems = new ArrayList<>();
    private List<String> yearlyItems = new ArrayList<>();
    /**
     * Zero means nothing has been confirmed in this fragment instance yet. Otherwise it is the id
     * of the radio button to pre-check when the dialog reopens.
     */
    private int selectedRadioId;
    private AppPreferences userPrefs;
    private Context context;
    private ImageView rightIcon;


    /**
     * Filled from the arguments in onCreate. Of these, only position is read later, as a page
     * index in string form that Integer.parseInt must accept.
     */
    String budgetInterval, yearlyBudgetYear, monthlyBudgetMonth, monthlyBudgetYear, position;

    /**
     * Reuses the shared menu resource: the share item is renamed "Set Budget", the filter item is
     * hidden, and the popup is anchored to the toolbar's right icon. Any exception is printed, and
     * the menu is then not shown.
     */
    private void showBudgetMenu() {
        try {
            PopupMenu popup = new PopupMenu(context, rightIcon);
            popup.getMenuInflater().inflate(R.menu.menu_activity, popup.getMenu());
            Menu mMenu = popup.getMenu();
            MenuItem mItem = mMenu.findItem(R.id.share);
            mItem.setTitle("Set Budget");
            AppUtils.setMenuItemFont(mItem, Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf"));
            MenuItem filterItem = mMenu.findItem(R.id.filter);
            filterItem.setVisible(false);
            popup.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // The year icon opens the interval dialog and the toolbar icon opens the menu; other ids
        // are ignored.
        switch (view.getId()) {
            case R.id.tv_year:
                showIntervalDialog();
                break;
            case R.id.icon_right:
                showBudgetMenu();
                break;
        }
    }

    private void showIntervalDialog() {
        MaterialDialog.Builder builder =
                new MaterialDialog.Builder(getActivity());
        builder.title("Select Interval");
        builder.customView(R.layout.dialog_filter_timespan, true);
        builder.positiveText("OK");
        builder.negativeText("CANCEL");
        // The dialog is shown before the radio group is looked up, so its custom view already
        // exists when findViewById runs.
        final MaterialDialog dialog = builder.show();
        final RadioGroup radioGroup = dialog.findViewById(R.id.rg_time_interval);
        // Restores the last confirmed choice; the id lives only in this field, so a new fragment
        // starts with nothing checked.
        if (selectedRadioId != 0) {
            RadioButton radioButton = radioGroup.findViewById(selectedRadioId);
            radioButton.setChecked(true);
        }
        // Replacing the positive button's listener means this handler must close the dialog
        // itself, which it does at the end.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old tabs and page-change listeners go first. Otherwise new tabs would be
                // appended to the old ones and stale TabLayoutOnPageChangeListeners would keep
                // moving the tab row; each setup method adds exactly one new listener.
                tabLayout.removeAllTabs();
                viewPager.clearOnPageChangeListeners();
                // With no button checked the id is -1 and no case matches: the tab row stays
                // empty, interval keeps its old value, and the event below still logs that value.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.rb_yearly:
                        selectedRadioId = radioGroup.getCheckedRadioButtonId();
                        // Cleared because loadYearly appends.
                        yearlyItems.clear();
                        interval = "YEARLY";
                        userPrefs.setInterval(interval);
                        loadYearly();
                        break;
                    case R.id.rb_quarterly:
                        selectedRadioId = radioGroup.getCheckedRadioButtonId();
                        interval = "QUARTERLY";
                        userPrefs.setInterval(interval);
                        quarterlyItems.clear();
                        loadQuarterly();
                        break;
                    case R.id.rb_half_yearly:
                        selectedRadioId = radioGroup.getCheckedRadioButtonId();
                        halfYearlyItems.clear();
                        interval = "HALF_YEARLY";
                        userPrefs.setInterval(interval);
                        loadHalfYearly();
                        break;
                    case R.id.rb_monthly:
                        selectedRadioId = radioGroup.getCheckedRadioButtonId();
                        monthlyItems.clear();
                        interval = "MONTHLY";
                        userPrefs.setInterval(interval);
                        loadMonthly();
                        break;
                    // All-time has no list to clear; loadAllTime always adds one tab.
                    case R.id.rb_all_time:
                        selectedRadioId = radioGroup.getCheckedRadioButtonId();
                        interval = "ALL_TIME";
                        userPrefs.setInterval(interval);
                        loadAllTime();
                        break;
                }
                //FIREBASE
                Bundle bundle = new Bundle();
                // Logs the interval as it stands after the switch, including an unchanged one.
                bundle.putString("interval", interval);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                mFirebaseAnalytics.logEvent("budget_interval", bundle);
                dialog.dismiss();
            }
        });
    }

    private void setupAllTimeAdapter() {
        // A one-page adapter with no period list.
        pagerAdapter = new BudgetPagerAdapter3(getChildFragmentManager(), "ALL_TIME", 1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // With interval "ALL_TIME", selectCurrentTab takes its non-monthly branch. ViewPager
        // clamps the index it finds to the single page 0.
        selectCurrentTab();
    }

    private void setupYearlyAdapter() {
        // Drops the previous adapter's fragments before it is replaced.
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        pagerAdapter = new BudgetPagerAdapter3(getChildFragmentManager(), "YEARLY", yearlyItems.size(), yearlyItems);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Opens on the current year, index 1 of [Y-1, Y, Y+1]. If the year is absent, indexOf
        // gives -1 and ViewPager clamps it to 0.
        viewPager.setCurrentItem(yearlyItems.indexOf(String.valueOf(currentYear)));
    }

    private void setupQuarterlyAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        pagerAdapter = new BudgetPagerAdapter3(getChildFragmentManager(), quarterlyItems, quarterlyItems.size(), "QUARTERLY");
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Opens on index 2 of the list PeriodOptions built, whatever period it holds there.
        viewPager.setCurrentItem(2);

    }

    private void setupHalfYearlyAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        pagerAdapter = new BudgetPagerAdapter3(getChildFragmentManager(), "HALF_YEARLY", halfYearlyItems, halfYearlyItems.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Opens on index 1 of the half-year list.
        viewPager.setCurrentItem(1);
    }

    private void setupMonthlyAdapter() {
        if (pagerAdapter != null) {
            pagerAdapter.clearFragments();
        }
        // The monthly adapter also receives the position argument string, which may be null.
        pagerAdapter = new BudgetPagerAdapter3(getChildFragmentManager(), monthlyItems.size(), "MONTHLY", monthlyItems, position);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        selectCurrentTab();
    }


    private void loadYearly() {
        yearlyItems.add(String.valueOf(currentYear - 1));
        yearlyItems.add(String.valueOf(currentYear));
        yearlyItems.add(String.valueOf(currentYear + 1));
        // Tabs exist before the adapter is set, so the page-change listener can select the tab for
        // the start page. With a null list, createMonthTab labels the tabs from yearlyItems, which
        // needs interval to already be "YEARLY".
        addTabs(yearlyItems.size(), null);
        setupYearlyAdapter();
    }

    private void loadQuarterly() {
        periodOptions.addQuarterPeriods(quarterlyItems);
        addTabs(quarterlyItems.size(), null);
        setupQuarterlyAdapter();
    }

    private void loadHalfYearly() {
        periodOptions.addHalfYearPeriods(halfYearlyItems);
        addTabs(halfYearlyItems.size(), null);
        setupHalfYearlyAdapter();
    }

    private void loadMonthly() {
        periodOptions.addMonthPeriods(monthlyItems);
        // Passing the list makes each tab read "name count" whatever interval holds.
        addTabs(monthlyItems.size(), monthlyItems);
        setupMonthlyAdapter();
    }

    private void loadAllTime() {
        // One tab, labelled "ALL TIME" by createMonthTab.
        addTabs(1, null);
        setupAllTimeAdapter();
    }

    private void initPeriodOptions() {
        periodOptions = new PeriodOptions();
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
    }

    /**
     * Mixes fragment views with activity views. The hosting activity must contain icon_right,
     * since a click listener is set on it here.
     */
    private void bindViews(View rootView) {
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout_budget);
        ImageView yearView = (ImageView) rootView.findViewById(R.id.tv_year);
        FloatingActionButton setMenu = (FloatingActionButton) rootView.findViewById(R.id.menu_green);

        TabLayout tabLayoutMain = getActivity().findViewById(R.id.tab_layout);
        rightIcon = getActivity().findViewById(R.id.icon_right);
        yearView.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        // loadYearly and setupYearlyAdapter both depend on this value.
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * Builds one tab labelled "name count", e.g. "Jan" with count 3 gives "Jan 3". position must
     * be a valid index in the list. Without a list the label comes from the interval's own list.
     * The tab starts in the unselected look.
     */
    public View createMonthTab(int position, List<NamedCount> namedCountList) {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.custom_tab_months, null);
        TextView tvTabText = view.findViewById(R.id.tv_tab_text);
        // Alpha 0.7 matches the look that onTabUnselected applies.
        tvTabText.setTextColor(getActivity().getResources().getColor(R.color.white));
        tvTabText.setAlpha(0.7f);
        // A supplied list takes priority over interval. If nothing matches, for example a null
        // list while interval is "MONTHLY", the layout's default text stays.
        if (namedCountList != null) {
            String countString = String.valueOf(namedCountList.get(position).getCount());
            tvTabText.setText(String.format("%s %s", namedCountList.get(position).getName(), countString));
        } else if (interval.equals("YEARLY")) {
            tvTabText.setText(yearlyItems.get(position));
        } else if (interval.equals("QUARTERLY")) {
            tvTabText.setText(quarterlyItems.get(position).getLabel());
        } else if (interval.equals("HALF_YEARLY")) {
            tvTabText.setText(halfYearlyItems.get(position).getLabel());
        } else if (interval.equals("ALL_TIME")) {
            tvTabText.setText("ALL TIME");
        }
        return view;
    }

    private void selectCurrentTab() {
        if (interval.equals("MONTHLY")) {
            // Integer.parseInt throws NumberFormatException if the argument is not a whole number.
            if (position != null) {
                viewPager.setCurrentItem(Integer.parseInt(position));

            } else {
                // Keeps the last month whose name contains the current short month name, since the
                // loop doesn't break. For names "Feb", "Mar", "Apr" during March the index is 1;
                // with no match it stays 0.
                int currentIndex = 0;
                for (int i = 0; i < monthlyItems.size(); i++) {
                    if (monthlyItems.get(i).getName().contains(AppUtils.getShortMonthName(Calendar.getInstance().get(Calendar.MONTH), "DEFAULT"))) {
                        currentIndex = i;

                    }
                }
                viewPager.setCurrentItem(currentIndex);
            }
        } else {
            // Other intervals reuse the same month search over monthlyItems, and ViewPager clamps
            // the result to its page count.
            int currentIndex = 0;
            for (int i = 0; i < monthlyItems.size(); i++) {
                if (monthlyItems.get(i).getName().contains(AppUtils.getShortMonthName(Calendar.getInstance().get(Calendar.MONTH), "DEFAULT"))) {
                    currentIndex = i;

                }
            }
            viewPager.setCurrentItem(currentIndex);
        }
    }
    /**
     * Written by onTabSelected on each selection.
     */
    int selectedTabIndex;
    /**
     * Builds one custom-view tab per period, labelled by createMonthTab.
     */
    private void addTabs(int size, List<NamedCount> namedCountList) {
        for (int i = 0; i < size; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            tab.setCustomView(createMonthTab(i, namedCountList));
            tabLayout.addTab(tab);
        }
        // The listener is attached only after the loop, so TabLayout's automatic selection of the
        // first added tab never reaches it. With one tab no later selection happens, so its
        // selected look is set here by hand.
        if (tabLayout.getTabCount() == 1) {
            TextView tvTabText = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_text);
            tvTabText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf"));
            tvTabText.setTextSize(16);
            tvTabText.setAlpha(1f);
        }
        // This setter replaces the listener from any earlier call, so reloading an interval
        // doesn't stack listeners.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                final TextView tvTabText = tab.getCustomView().findViewById(R.id.tv_tab_text);
                // The style changes 250 ms later. The activity check covers a detached fragment:
                // only the font swap needs the assets, so size and alpha still apply.
                tvTabText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            tvTabText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf"));
                        }
                        tvTabText.setTextSize(15);
                        tvTabText.setAlpha(0.7f);
                    }
                }, 250);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Taps move the pager at once without animation; swipes move the tabs through the
                // TabLayoutOnPageChangeListener, so both follow the same index.
                viewPager.setCurrentItem(tab.getPosition(), false);
                selectedTabIndex = tab.getPosition();
                final TextView tvTabText = tab.getCustomView().findViewById(R.id.tv_tab_text);
                // Selected look is bold at size 16 and fully opaque; unselected is regular at size
                // 15 and alpha 0.7.
                tvTabText.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            tvTabText.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf"));
                        }
                        tvTabText.setTextSize(16);
                        tvTabText.setAlpha(1f);
                    }
                }, 250);
            }
        });
    }

    private void initBudgetScreen() {
        // context and userPrefs are set before any interval is loaded; the menu and the dialog
        // handler rely on them later.
        context = getActivity();
        userPrefs = new AppPreferences(getActivity());
        ToolbarHelper.configure(getActivity(), "scr39");
        // The saved interval is restored, yet the monthly tabs are always built first. Their
        // labels come from the list, so they do not depend on the restored value.
        interval = userPrefs.getInterval();
        // The lists are fields and survive a rebuilt view, so monthlyItems is cleared before
        // loadMonthly appends again.
        monthlyItems.clear();
        loadMonthly();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them all five strings stay null and the monthly start
        // page falls back to the current month.
        if (getArguments() != null) {
            budgetInterval = getArguments().getString("budgetInterval");
            yearlyBudgetYear = getArguments().getString("yearlyBudgetYear");
            monthlyBudgetMonth = getArguments().getString("monthlyBudgetMonth");
            monthlyBudgetYear = getArguments().getString("monthlyBudgetYear");
            position = getArguments().getString("position");
            Log.d("SELECTION", "budgetInterval " + budgetInterval);
            Log.d("SELECTION", "yearlyBudgetYear " + yearlyBudgetYear);
            Log.d("SELECTION", "monthlyBudgetMonth " + monthlyBudgetMonth);
            Log.d("SELECTION", "monthlyBudgetYear " + monthlyBudgetYear);
            Log.d("SELECTION", "_position " + position);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_budget, container, false);
        // Order matters: loadMonthly needs periodOptions, and the bound views and currentYear.
        initPeriodOptions();
        bindViews(rootView);
        initBudgetScreen();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies this screen's toolbar setup again each time the fragment resumes.
        ToolbarHelper.configure(getActivity(), "scr39");
    }
}
