/*
 * Builds a tabbed pager of transaction periods, using the interval stored in AppPreferences (all
 * time, yearly, half-yearly, quarterly or monthly), or monthly when the showMonthlyOnly argument
 * is set. onCreate reads the arguments, onCreateView binds views, and restoreState calls one show
 * method. That method fills a period list, adds one custom tab per entry through addTabs and
 * createTabView, and hands the list to a new BudgetPagerAdapter2 in the matching setup method.
 * Each setup method ends in selectCurrentTab, after which restoreState may move the pager again
 * from the arguments. The interval icon opens IntervalDialog, whose result clears the tabs and
 * runs the same show path again.
 */
package com.jallanex.hk.c.fragment2;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.BudgetPagerAdapter2;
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
import java.util.HashMap;
import java.util.List;

import com.elconfidencial.bubbleshowcase.BubbleShowCase;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder;
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener;

public class ActivitiesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Both maps are static, so every instance shares them, and they are keyed by page index; this
     * class only clears them, in onStop.
     */
    public static HashMap < Integer, Boolean > tabSelectedFlags = new HashMap < > ();
    public static HashMap < Integer, Boolean > tabCheckedFlags = new HashMap < > ();
    /**
     * Static map of page indexes that each setup method marks true when a type or category filter
     * was passed in; cleared in onStop.
     */
    protected static HashMap < Integer, Boolean > visitedTabs = new HashMap < > ();
    /**
     * Static and shared by every instance; restoreState loads it from preferences, and
     * createTabView and selectCurrentTab branch on it, so it must be set before any tab is built.
     */
    private static String currentPeriod = "";
    public String categoryId;
    public int selectedTab;
    protected ViewPager viewPager;
    protected BudgetPagerAdapter2 pagerAdapter;
    public TabLayout tabLayout;
    List < QuarterlyItem > quarterlyItems = new ArrayList();
    /**
     * Set in bindViews and read by showYearly, so bindViews must run before restoreState.
     */
    private int currentYear = 0;
    /**
     * Page index from the arguments: restoreState jumps to it when check_history is set, and
     * selectCurrentTab opens month1 minus one for any period that is not yearly, monthly,
     * quarterly or half-yearly.
     */
    private int month1 = 0;


    /**
     * The show methods append to these lists rather than replace them, so each list must be
     * emptied before a rebuild or its tabs would repeat.
     */
    protected List < NamedCount > monthlyItems = new ArrayList();
    protected List < HalfYearlyItem > halfYearlyItems = new ArrayList();
    protected List < String > yearlyItems = new ArrayList();
    /**
     * When true, monthly tabs are built whatever interval is stored, and the argument-driven page
     * jumps in restoreState are skipped.
     */
    private Boolean showMonthlyOnly = false;
    private Boolean checkHistory = false;
    private Boolean checkHistory2 = false;
    private Boolean checkPfmHistory = false;
    private Boolean checkPfmAccounts = false;
    private int tabPosition, tabPositionAlt, acTabPosition;
    private int bTabPosition;
    private int selectedRadioId;
    private PeriodOptions periodOptions;
    private TextView titleView;
    private ImageView iconRight;
    private RelativeLayout toolbar, secondaryToolbar;
    private ImageView intervalIcon;
    private View rootView;
    private AppPreferences preferences;
    BubbleShowCase tutorial;
    private String account, category, type, accountType;

    public ActivitiesFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field here keeps its default: null strings, zero positions and
        // false flags.
        if (getArguments() != null) {
            category = getArguments().getString("category");
            // Missing int keys read as 0; restoreState treats 0 as absent for b_tab_position and
            // ac_tab_position, so those two cannot select page 0.
            month1 = getArguments().getInt("month1");
            tabPosition = getArguments().getInt("tab_position");
            tabPositionAlt = getArguments().getInt("tabposition");
            acTabPosition = getArguments().getInt("ac_tab_position");
            Log.d("monthvalue2", String.valueOf(tabPosition));
            String title = getArguments().getString("title");
            account = getArguments().getString("account");
            type = getArguments().getString("type");
            categoryId = getArguments().getString("category_id");
            // Defaults to "Cash" when the key is absent; it is passed to every pager adapter built
            // here.
            accountType = getArguments().getString("account_type", "Cash");
            showMonthlyOnly = getArguments().getBoolean("showMonthlyOnly", false);
            checkHistory = getArguments().getBoolean("check_history", false);
            checkHistory2= getArguments().getBoolean("check_history2", false);

            checkPfmHistory = getArguments().getBoolean("check_pfm_history", false);
            checkPfmAccounts = getArguments().getBoolean("check_pfm_accounts", false);
            bTabPosition = getArguments().getInt("b_tab_position");

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before bindViews because bindViews looks up the floating buttons
        // through this field rather than through its parameter.
        rootView = inflater.inflate(R.layout.fragment_activities, container, false);
        periodOptions = new PeriodOptions();
        bindViews(rootView);
        bindClickListeners();
        // The fields outlive a destroyed view, and showMonthly and showYearly append, so clearing
        // here stops tabs from doubling when the view is created again.
        monthlyItems.clear();
        yearlyItems.clear();
        int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
        // Must follow bindViews, which sets titleView, viewPager and currentYear, and must come
        // before the onboarding check below, which reads the preferences object created inside
        // restoreState.
        restoreState();

        int middleTabPosition = viewPager.getCurrentItem();

        bindPageListener();
        // The bubble shows only while the history onboarding flag is unset and the toolbar's right
        // icon is attached. Only a tap on the bubble sets the flag; the other three handlers just
        // dismiss, so after those the bubble returns the next time the view is created.
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT &&
                !preferences.isOnboardHistory() && iconRight.getParent() != null) {
            BubbleShowCaseBuilder builder = new BubbleShowCaseBuilder(getActivity());
            builder.title("Tap here to download the transaction report for the selected interval in excel file");
            builder.backgroundColor(Color.parseColor("#E62A7C8A"));
            builder.targetView(iconRight);

            builder.listener(new BubbleShowCaseListener() {
                @Override
                public void onBackgroundDimClick(BubbleShowCase view) {
                    view.dismiss();
                }

                @Override
                public void onBubbleClick(BubbleShowCase view) {
                    preferences.setOnboardHistory(true);

                }

                @Override
                public void onCloseActionImageClick(BubbleShowCase view) {
                    view.dismiss();
                }

                @Override
                public void onTargetClick(BubbleShowCase view) {
                    view.dismiss();
                }
            });
            // Kept so that onDestroy can call dismiss() on it.
            tutorial = builder.show();
        }
        return rootView;
    }

    private void bindViews(View v) {
        // The pager, tab strip and interval icon come from this fragment's layout, while the
        // toolbar, title and icons are looked up on the host activity.
        viewPager = (ViewPager) v.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) v.findViewById(R.id.tab_layout_activities);
        TabLayout mainTabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
        intervalIcon = (ImageView) v.findViewById(R.id.iv_interval);
        ImageView iconLeft = (ImageView) getActivity().findViewById(R.id.icon_left);
        this.iconRight = (ImageView) getActivity().findViewById(R.id.icon_right);
        toolbar = (RelativeLayout) getActivity().findViewById(R.id.toolbar);
        secondaryToolbar = (RelativeLayout) getActivity().findViewById(R.id.toolbar1);
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        titleView = (TextView) getActivity().findViewById(R.id.toolbar_title);
        ImageView backIcon = (ImageView) getActivity().findViewById(R.id.icon_left);
        FloatingActionButton fabMonthlyBudget = (FloatingActionButton) rootView.findViewById(R.id.fab13);
        FloatingActionButton fabAccountAdd = (FloatingActionButton) rootView.findViewById(R.id.fab12);
        FloatingActionButton fabTransfer = (FloatingActionButton) rootView.findViewById(R.id.fab_transfer);
        FloatingActionMenu fabMenuGreen = (FloatingActionMenu) rootView.findViewById(R.id.menu_green);
        ImageView iconMiddle = (ImageView) getActivity().findViewById(R.id.icon_middle);


    }

    private void bindClickListeners() {
        intervalIcon.setOnClickListener(this);
    }

    private void bindPageListener() {
        // All three callbacks are empty; tabs and pages are kept in step by the
        // TabLayoutOnPageChangeListener that each setup method adds.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Everything runs in one try block, so a failure at any step is only logged, and the pager is
     * left with whatever was built before the failing step.
     */
    private void restoreState() {
        try {
            preferences = new AppPreferences(getActivity());
            // Reading the interval here is what makes the choice saved by intervalListener take
            // effect the next time the view is created.
            currentPeriod = preferences.getInterval();
            ToolbarHelper.configure(getActivity(), "Scr6");
            if (account != null) {
                titleView.setText("Account");
            }
            if (showMonthlyOnly) {
                showMonthly();
            } else {
                // A stored interval matching none of the five names builds no tabs and no adapter.
                switch (currentPeriod) {
                    case "ALL_TIME":
                        showAllTime();
                        break;
                    case "YEARLY":
                        showYearly();
                        break;
                    case "HALF_YEARLY":
                        showHalfYearly();
                        break;
                    case "QUARTERLY":
                        showQuarterly();
                        break;
                    case "MONTHLY":
                        showMonthly();
                        break;
                }
                // The jumps below run in order, and each one that applies overrides the page
                // chosen before it, including the one from selectCurrentTab; for example,
                // check_history with month1 4 followed by check_pfm_history with tab_position 2
                // ends on page 2.
                if (checkHistory) {
                    viewPager.setCurrentItem(month1);
                }
                if (checkHistory2) {
                    viewPager.setCurrentItem(tabPositionAlt);
                }
                Log.d("VALUEBUD",String.valueOf(bTabPosition));
                if(bTabPosition != 0) {
                    viewPager.setCurrentItem(bTabPosition);
                }
                if (checkPfmHistory) {
                    viewPager.setCurrentItem(tabPosition);
                }
                if(checkPfmAccounts){
                    // Within check_pfm_accounts only a nonzero ac_tab_position moves the pager; 0
                    // leaves the page chosen earlier.
                    if(acTabPosition != 0) {
                        viewPager.setCurrentItem(acTabPosition);
                    }
                    else
                    {
                        Log.d("inside", "pfmelse");

                    }
                }
            }
        } catch (Exception e) {
            Log.d("error", e.getMessage());
        }


    }


    private void showAllTime() {

        // ALL_TIME builds one tab and passes no item list, so createTabView labels it from
        // currentPeriod alone.
        addTabs(1, null);
        setupAllTimeTabs();
    }

    private void setupAllTimeTabs() {
        // Type and category filters are handed on through static fields of MainActivity rather
        // than through the adapter.
        if(type != null) {
            visitedTabs.put(1, true);
            MainActivity.pendingTypeFilter = type;
        }
        if(categoryId != null) {
            visitedTabs.put(1, true);
            MainActivity.pendingCategoryFilter = categoryId;
        }
        // BudgetPagerAdapter2 is called with the period string, count and list in a different
        // order for each interval, so that order decides which constructor runs.
        pagerAdapter = new BudgetPagerAdapter2(getChildFragmentManager(), "ALL_TIME" , 1, account, category, accountType);
        viewPager.setAdapter(pagerAdapter);
        // Keeps the tab strip in step when the pager is swiped; intervalListener clears these
        // listeners before a rebuild so they do not pile up.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        selectCurrentTab();
    }

    private void showHalfYearly() {

        // Appends to the existing list, which is why intervalListener clears it before calling
        // this again.
        periodOptions.addHalfYearPeriods(halfYearlyItems);
        for (HalfYearlyItem halfYearlyItem : halfYearlyItems)
            Log.d("HalfItem", halfYearlyItem.getLabel());

        addTabs(halfYearlyItems.size(), null);
        setupHalfYearlyTabs();
    }

    private void setupHalfYearlyTabs() {

        // Every page index is marked visited and the filter is handed to MainActivity; with an
        // empty list the loop body never runs, so the filter is not handed on at all. The monthly,
        // quarterly and yearly setups follow the same rule.
        if(type != null) {
            for(int i=0;i<halfYearlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingTypeFilter = type;
            }
        }
        if(categoryId != null) {
            for(int i=0;i<halfYearlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingCategoryFilter = categoryId;
            }
        }
        pagerAdapter = new BudgetPagerAdapter2(getChildFragmentManager(), "HALF_YEARLY", halfYearlyItems, halfYearlyItems.size(), account, category, accountType);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        selectCurrentTab();


    }




    private void showMonthly() {
        periodOptions.addMonthPeriods(monthlyItems);
        // Only the monthly path passes its items to addTabs, because monthly labels combine each
        // item's name with its count.
        addTabs(monthlyItems.size(), monthlyItems);
        setupMonthlyTabs();
    }

    private void setupMonthlyTabs() {

        if(type != null) {
            for(int i=0;i<monthlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingTypeFilter = type;
            }
        }
        if(categoryId != null) {
            for(int i=0;i<monthlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingCategoryFilter = categoryId;
            }
        }
        pagerAdapter = new BudgetPagerAdapter2(getChildFragmentManager(), monthlyItems.size(), "MONTHLY", monthlyItems, account, category, accountType);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        selectCurrentTab();

    }



    private void showQuarterly() {
        periodOptions.addQuarterPeriods(quarterlyItems);
        addTabs(quarterlyItems.size(), null);
        setupQuarterlyTabs();
    }

    private void setupQuarterlyTabs() {

        if(type != null) {
            for(int i=0;i<quarterlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingTypeFilter = type;
            }
        }
        if(categoryId != null) {
            for(int i=0;i<quarterlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingCategoryFilter = categoryId;
            }
        }
        pagerAdapter = new BudgetPagerAdapter2(getChildFragmentManager(), quarterlyItems, quarterlyItems.size(), "QUARTERLY", account, category, accountType);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        selectCurrentTab();

    }




    private void showYearly() {
        // Five tabs from three years back to one year ahead: with current year Y the labels run
        // from Y-3 to Y+1, and Y sits at index 3, the page selectCurrentTab opens.
        yearlyItems.add(String.valueOf(currentYear - 3));
        yearlyItems.add(String.valueOf(currentYear - 2));
        yearlyItems.add(String.valueOf(currentYear - 1));
        yearlyItems.add(String.valueOf(currentYear));
        yearlyItems.add(String.valueOf(currentYear + 1));
        addTabs(yearlyItems.size(), null);
        setupYearlyTabs();
    }

    private void setupYearlyTabs() {

        if(type != null) {
            for(int i=0;i<yearlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingTypeFilter = type;
            }
        }
        if(categoryId != null) {
            for(int i=0;i<yearlyItems.size();i++) {
                visitedTabs.put(i, true);
                MainActivity.pendingCategoryFilter = categoryId;
            }
        }
        pagerAdapter = new BudgetPagerAdapter2(getChildFragmentManager(), "YEARLY", yearlyItems.size(), yearlyItems,  account, category, accountType);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        selectCurrentTab();

    }


    /**
     * Must run after pagerAdapter is assigned, since both monthly branches call
     * setSelectedPosition on it.
     */
    private void selectCurrentTab() {
        if (showMonthlyOnly) {
            int currentTabPosition = 0;
            // Keeps the last tab whose name contains the current short month name, falling back to
            // 0 when none does; if only the tab at index 5 contains it, page 5 opens.
            for(int i=0;i<monthlyItems.size();i++) {
                if(monthlyItems.get(i).getName().contains(
                        AppUtils.getShortMonthName(Calendar.getInstance().get(Calendar.MONTH), "DEFAULT")))
                    currentTabPosition = i;
            }
            pagerAdapter.setSelectedPosition(currentTabPosition);
            viewPager.setCurrentItem(currentTabPosition);
        } else {
            if (currentPeriod.equals("YEARLY")) {
                String tabName = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
                // indexOf gives -1 if the year is not in yearlyItems; with the list built by
                // showYearly it gives 3.
                viewPager.setCurrentItem(yearlyItems.indexOf(tabName));
            } else if (currentPeriod.equals("MONTHLY")) {
                int currentTabPosition = 0;
                for(int i=0;i<monthlyItems.size();i++) {
                    if(monthlyItems.get(i).getName().contains(
                            AppUtils.getShortMonthName(Calendar.getInstance().get(Calendar.MONTH), "DEFAULT")))
                        currentTabPosition = i;
                }
                pagerAdapter.setSelectedPosition(currentTabPosition);
                viewPager.setCurrentItem(currentTabPosition);
            } else if (currentPeriod.equals("QUARTERLY")) {
                // The quarterly interval always opens the third tab, index 2, whatever today's
                // date is.
                viewPager.setCurrentItem(2);
            } else if (currentPeriod.equals("HALF_YEARLY")) {
                Calendar calToday = Calendar.getInstance();
                int currentYear = calToday.get(calToday.YEAR);
                // Calendar.MONTH is zero-based, so 5 is June; both branches finish on tab 1.
                if (calToday.get(Calendar.MONTH) >= 5) {
                    viewPager.setCurrentItem(1);
                } else {
                    viewPager.setCurrentItem(0);
                    viewPager.setCurrentItem(1);
                }
            } else {
                // Reached for ALL_TIME and any unmatched period; month1 of 1 gives page 0.
                viewPager.setCurrentItem(month1-1);
            }
        }
    }

    /**
     * items is non-null only for monthly tabs, where createTabView reads each tab's name and count
     * from it by index.
     */
    private void addTabs(int count, List < NamedCount > items) {
        for (int i = 0; i < count; i++) {
            TabLayout mainTabLayout = tabLayout;
            TabLayout.Tab tab = mainTabLayout.newTab();
            tab.setCustomView(createTabView(i, "DEFAULT", items));
            mainTabLayout.addTab(tab);
        }
        // The selection listener is attached only after the tabs are added, so the first tab,
        // which TabLayout selects as it is added, gets no bold styling from it; with a single tab
        // no later selection happens, so it is styled here.
        if (tabLayout.getTabCount() == 1) {
            View tabView = tabLayout.getTabAt(0).getCustomView();
            final TextView tv = (TextView) tabView.findViewById(R.id.tv_tab_text);
            tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf"));
            tv.setTextSize(16);
            tv.setAlpha(1.0f);
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                final TextView tv = (TextView) tabView.findViewById(R.id.tv_tab_text);
                // The restyle waits 250 ms; the activity check covers only the font load, so size
                // and alpha still change after the fragment has detached.
                tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf"));
                        tv.setTextSize(15);
                        tv.setAlpha(0.7f);
                    }
                }, 250);
            }

            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab moves the pager to the same index, and every selection shows the
                // main toolbar and hides the secondary one.
                selectedTab = tabLayout.getSelectedTabPosition();
                viewPager.setCurrentItem(selectedTab);
                toolbar.setVisibility(View.VISIBLE);
                secondaryToolbar.setVisibility(View.GONE);
                View tabView = tab.getCustomView();
                final TextView tv = (TextView) tabView.findViewById(R.id.tv_tab_text);
                tv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null)
                            tv.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Bold.ttf"));
                        tv.setTextSize(16);
                        tv.setAlpha(1);
                    }
                }, 250);
            }

            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        ToolbarHelper.configure(getActivity(), "Scr6");
        // Casts every adapter item to ActivityDetailsFragment and relies on the tab count matching
        // the page count; each page's filters are reset, then the static maps are emptied so the
        // next screen starts without them.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            final ActivityDetailsFragment statementListFragment = (ActivityDetailsFragment) pagerAdapter.getItem(i);
            statementListFragment.resetFilterValues();
        }
        visitedTabs.clear();
        tabSelectedFlags.clear();
        tabCheckedFlags.clear();

    }

    /**
     * Uses showMonthlyOnly and currentPeriod, so both must be set before tabs are built.
     */
    public View createTabView(final int tabPosition, String format, List < NamedCount > monthlyTotalPayouts) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_months, null);
        TextView tv = (TextView) v.findViewById(R.id.tv_tab_text);
        tv.setTextColor(getActivity().getResources().getColor(R.color.white));
        tv.setAlpha(0.7f);
        String label;
        // In monthly-only mode with items given, the label is the item's name and count, so a name
        // N with count 3 reads "N 3"; otherwise currentPeriod picks the list read at tabPosition,
        // and an unmatched period leaves the text unset.
        if (!showMonthlyOnly || monthlyTotalPayouts == null)
            switch (currentPeriod) {
                case "YEARLY":
                    label = yearlyItems.get(tabPosition);
                    tv.setText(String.format("%s", label));
                    break;
                case "MONTHLY":
                    label = String.valueOf(monthlyTotalPayouts.get(tabPosition).getCount());
                    tv.setText(String.format("%s %s", monthlyTotalPayouts.get(tabPosition).getName(), label));
                    break;
               case "QUARTERLY":
                    label = quarterlyItems.get(tabPosition).getLabel();
                    tv.setText(String.format("%s", label));
                    break;
                case "HALF_YEARLY":
                    label = halfYearlyItems.get(tabPosition).getLabel();

                    tv.setText(String.format("%s", label));
                    Log.d("HalfYearly : ", halfYearlyItems.get(tabPosition).getLabel().toString());
                    break;
                case "ALL_TIME":
                    tv.setText("ALL TIME");
                    break;


            }
        else {
            label = String.valueOf(monthlyTotalPayouts.get(tabPosition).getCount());
            tv.setText(String.format("%s %s", monthlyTotalPayouts.get(tabPosition).getName(), label));
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // tutorial stays null unless the onboarding bubble was shown in onCreateView.
        if (tutorial != null)
            tutorial.dismiss();

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        // The dialog reports the chosen radio button id to intervalListener.onResult, which
        // rebuilds the tabs for that interval.
        int i = v.getId();
        if (i == R.id.iv_interval) {
            IntervalDialog dialog = new IntervalDialog(intervalListener);
            dialog.show(getFragmentManager(), "");


        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Removes all tabs, then saves the chosen interval so the next restoreState opens it, and
     * rebuilds. Each list is cleared before its show method because those methods append.
     * currentPeriod is set before rebuilding because createTabView reads it. A chosen interval
     * ends monthly-only mode, so its tabs and opening tab follow it. An unknown id leaves
     * the tab strip empty.
     */
    OnDialogResult intervalListener = new OnDialogResult() {

        @Override
        public void onResult(int value, String message) {
            tabLayout.removeAllTabs();
            // Removes the TabLayoutOnPageChangeListener added by the previous setup, since each
            // setup adds its own.
            viewPager.clearOnPageChangeListeners();
            showMonthlyOnly = false;
            switch (value) {
                case R.id.rb_all_time:
                    selectedRadioId = value;
                    currentPeriod = "ALL_TIME";
                    preferences.setInterval("ALL_TIME");
                    showAllTime();
                    break;
                case R.id.rb_yearly:
                    selectedRadioId = value;
                    yearlyItems.clear();
                    currentPeriod = "YEARLY";
                    preferences.setInterval("YEARLY");
                    showYearly();
                    break;
                case R.id.rb_half_yearly:
                    selectedRadioId = value;
                    halfYearlyItems.clear();
                    currentPeriod = "HALF_YEARLY";
                    preferences.setInterval("HALF_YEARLY");
                    showHalfYearly();
                    break;
               case R.id.rb_quarterly:
                    selectedRadioId = value;
                    currentPeriod = "QUARTERLY";
                    preferences.setInterval("QUARTERLY");
                    quarterlyItems.clear();
                    showQuarterly();
                    break;
                case R.id.rb_monthly:
                    selectedRadioId = value;
                    monthlyItems.clear();
                    currentPeriod = "MONTHLY";
                    preferences.setInterval("MONTHLY");
                    showMonthly();
                    break;
            }
        }
    };
}
