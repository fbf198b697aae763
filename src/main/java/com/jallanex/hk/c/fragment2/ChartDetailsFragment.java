/*
 * Shows the expense and income breakdown for one budget period, with pie charts, sorted category
 * lists and a horizontal bar chart that compares the two totals. onCreate reads the period
 * description from the arguments. onCreateView inflates the layout once, binds views and starts
 * two AsyncTasks, which load totals and per-category pie data through ReportHelper off the main
 * thread. Each task's onPostExecute then fills its recycler and pie chart. The fields for totals,
 * categories and percents are written in the background and read on the main thread. The bar chart
 * is built after the income task and reads expenseTotal, which the expense task sets;
 * AsyncTask.execute's default serial executor runs the expense task's background work first.
 */
package com.jallanex.hk.c.fragment2;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.BudgetLegendAdapter;
import com.jallanex.hk.adapter.ChartLegendAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.Flagged;
import com.jallanex.hk.c.callback.TripleCallback;
import com.jallanex.hk.chart.ChartViewModel;
import com.jallanex.hk.chart.CircleChartView;
import com.jallanex.hk.ui.chart.listener.SelectionListener;
import com.jallanex.hk.c.components.CustomScrollView;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ReportHelper;
import com.jallanex.hk.c.model.ChartData;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Clicks from the header icon, detail links and the two tab-style buttons all go through one
 * onClick. The TripleCallback instance is handed to both legend adapters.
 */
public class ChartDetailsFragment extends BaseFragment implements View.OnClickListener, CustomScrollView.OnScrollChangedListener, TripleCallback, Flagged {
    private TextView incomeLabel, expenseText, expenseDetailButton, incomeDetailButton, expenseButton, incomeButton;
    private CardView pieChartCard, incomeBreakdownCard;
    private HorizontalBarChart barChart;
    private RecyclerView legendRecycler;
    /**
     * Kept as a field, but only started once, in the first onCreateView.
     */
    private ExpenseChartTask expenseTask;
    /**
     * Color palette from R.array.mdcolor_700, passed to both BudgetLegendAdapters so list rows can
     * be colored by index.
     */
    private int[] colors;
    private LinearLayout placeholder, placeholder2;
    private RecyclerView expenseRecycler, incomeRecycler;
    private CircleChartView expensePieChart;
    private CircleChartView incomePieChart;
    private RelativeLayout ll_no_budget;
    private ImageView noActivityCharts, rightIcon, noIncomeIcon;
    private List<PieEntry> incomeEntries;
    private AppPreferences prefs;
    private LinearLayout chartLayout, incomeChartLayout;
    private List<Hkb_category> incomeCategories;
    private List<Float> incomePercents;
    /**
     * categories starts empty and nothing in this class adds to it; onStop checks it.
     * expenseCategories is replaced wholesale by loadExpenseChartData.
     */
    private List<Hkb_category> categories = new ArrayList<>(), expenseCategories;
    private List<Float> expensePercents = new ArrayList<>();
    /**
     * Index of the selected period tab, taken from the "position" argument. It is forwarded to the
     * adapters and to the detail screen.
     */
    private int position=0;

    /**
     * Stays empty here; the legend adapter receives it as its percent list.
     */
    private List<Float> legendPercents = new ArrayList<>();
    /**
     * Period description read from arguments. Every value is passed unchanged to ReportHelper and
     * the adapters. Each starts as "" but becomes null if its key is missing from a non-null
     * arguments bundle.
     */
    private String budgetInterval="", YEARLY_MONTH ="",MONTHLY_MONTH="",MONTHLY_YEAR="",
            HALF_YEARLY_RANGE="",HALF_YEARLY_YEAR="",QUARTERLY_RANGE="",QUARTERLY_YEAR="";
    private TabLayout tabLayout;
    private View indicator;
    /**
     * Width of one tab in pixels: the TabLayout width divided by the tab count, so 720 px over 2
     * tabs gives 360.
     */
    private int tabWidth;
    /**
     * Cached inflated layout, so a later onCreateView reuses the same views and loaded data
     * instead of inflating and loading again.
     */
    private View rootView;
    private BudgetLegendAdapter expenseAdapter, incomeAdapter;
    private List<PieEntry> expenseEntryList = new ArrayList<>();
    private TextView expenseTabButton, incomeTabButton;
    private ActivitiesFragment detailFragment;
    /**
     * Totals returned by ReportHelper.getTotalAmount, written on the background thread and read in
     * onPostExecute and setupBarChart.
     */
    private double incomeTotal, expenseTotal;

    public ChartDetailsFragment() {
        // Required empty public constructor
    }



    private void initHelpers() {
        prefs = new AppPreferences(getActivity());
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    /**
     * Some views come from the activity's layout through getActivity() rather than from the
     * fragment's view. That requires the activity's content to exist before the fragment's view is
     * created. The tab layout, pager and indicator are read from rootView, which is the same view
     * passed in here.
     */
    private void bindViews(View view) {
        RelativeLayout root_layout = view.findViewById(R.id.root_layout);
        ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        LinearLayout progressDetails = view.findViewById(R.id.ll_progress_details);
        placeholder = view.findViewById(R.id.ll_placeholder_activity);
        placeholder2 = view.findViewById(R.id.ll_placeholder_activity2);
        expenseText = view.findViewById(R.id.tv_expense);
        TextView textView_tv_budget = view.findViewById(R.id.tv_budget);
        TextView tv_left = view.findViewById(R.id.tv_left);
        ll_no_budget = (RelativeLayout) getActivity().findViewById(R.id.ll_no_budget);
        TextView textView_tv_set_budget = getActivity().findViewById(R.id.tv_set_budget);
        TextView textView_tv_skip = getActivity().findViewById(R.id.tv_skip);
        ImageView tv_year = getActivity().findViewById(R.id.tv_year);
        rightIcon = getActivity().findViewById(R.id.icon_right);
        DrawerLayout drawerLayout = (DrawerLayout) getActivity().findViewById(R.id.drawer_layout);
        RecyclerView accounts_recycler_view = (RecyclerView) rootView.findViewById(R.id.rv_accounts);
        RecyclerView recycler_view = (RecyclerView) view.findViewById(R.id.rv_transaction);
        TextView tv_no_activity = (TextView) view.findViewById(R.id.tv_no_activity);
        noActivityCharts = (ImageView) view.findViewById(R.id.tv_no_activity_charts);
        expensePieChart = (CircleChartView) view.findViewById(R.id.pie_chart);
        expenseRecycler = (RecyclerView) view.findViewById(R.id.recycler_view1);
        CardView cardView_activity = (CardView) view.findViewById(R.id.card_view_activity);
        CardView cardView_account = (CardView) view.findViewById(R.id.card_view_accounts);
        ImageView imageView_iv_add = (ImageView) view.findViewById(R.id.iv_add);
        TextView textView_tv_amount = (TextView) view.findViewById(R.id.tv_amount);
        ScrollView scrollView = (ScrollView) view.findViewById(R.id.scroll);
        TextView textView_tv_show_more = (TextView) view.findViewById(R.id.tv_show_more);
        TextView textView_tv_show_more_accounts = (TextView) view.findViewById(R.id.tv_show_more_accounts);
        LinearLayout ll_categories = (LinearLayout) view.findViewById(R.id.ll_categories);
        chartLayout = (LinearLayout) view.findViewById(R.id.rl_chart);

        LinearLayout ll_categories1 = (LinearLayout) view.findViewById(R.id.ll_categories);
        chartLayout = (LinearLayout) view.findViewById(R.id.rl_chart);
        TextView placeholder_chart = (TextView) view.findViewById(R.id.placeholder_chart);
        TextView total_balnce = (TextView) view.findViewById(R.id.tv_total_balance);
        incomePieChart=(CircleChartView)view.findViewById(R.id.pie_chart_income);
        incomeRecycler=(RecyclerView)view.findViewById(R.id.recycler_view_income);
        noIncomeIcon = view.findViewById(R.id.tv_no_income);
        incomeChartLayout =(LinearLayout)view.findViewById(R.id.rl_income_chart);
        ProgressBar pb_account = view.findViewById(R.id.pb_account);
        barChart=view.findViewById(R.id.bar_chart);
        legendRecycler=view.findViewById(R.id.rv_legends_expense);
        incomeLabel=view.findViewById(R.id.tv_income);
        incomeButton=view.findViewById(R.id.btn_income);
        expenseButton=view.findViewById(R.id.btn_expense);
        pieChartCard=view.findViewById(R.id.card_view_pie_chart);
        incomeBreakdownCard=view.findViewById(R.id.card_view_income_breakdown);
        tabLayout = rootView.findViewById(R.id.tab_layout);
        ViewPager viewPager = rootView.findViewById(R.id.content);
        indicator = rootView.findViewById(R.id.indicator);
        incomeDetailButton=view.findViewById(R.id.tv_income_detail);
        expenseDetailButton=view.findViewById(R.id.tv_expense_detail);
        // The view with id btn_incom is stored as expenseTabButton and btn_expens as
        // incomeTabButton. onClick cases are keyed by id, so keep these pairings in mind when
        // editing the tab handlers.
        expenseTabButton=view.findViewById(R.id.btn_incom);
        incomeTabButton=view.findViewById(R.id.btn_expens);
    }


    /**
     * Must run after bindViews. An unbound (null) view here throws, and onCreateView's catch would
     * then skip the chart loading that follows.
     */
    private void setClickListeners() {
        rightIcon.setOnClickListener(this);
        expenseButton.setOnClickListener(this);
        incomeButton.setOnClickListener(this);
        expenseDetailButton.setOnClickListener(this);
        incomeDetailButton.setOnClickListener(this);
        expenseTabButton.setOnClickListener(this);
        incomeTabButton.setOnClickListener(this);

    }



    private void emptyHook() {

    }



    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResult(String info,String type, int category_id) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_progress_details:
                Fragment fragment = new ActivitiesFragment();
                Bundle args = new Bundle();
                args.putLong("category_id", 0);
                args.putString("title", "All Transaction");
                args.putInt("month", position + 1);
                fragment.setArguments(args);
                break;

            // Income and expense detail links differ only in the "type" argument: "1" for income,
            // "2" for expense. check_history2 is set for both.
            case R.id.tv_income_detail:
                // The detail screen receives the current period position both through
                // MainActivity.chartPeriodPosition and through the "tabposition" argument.
                MainActivity.chartPeriodPosition=position;
                detailFragment=new ActivitiesFragment();
                Bundle incomeDetailBundle = new Bundle();
                incomeDetailBundle.putString("type","1");
                incomeDetailBundle.putInt("tabposition", position);
                incomeDetailBundle.putBoolean("check_history2",true);
                detailFragment.setArguments(incomeDetailBundle);
                // Pushes the detail screen through the activity and adds it to the back stack, so
                // back returns to this fragment. The cached rootView is then reattached.
                BaseActivity.replaceWithBackStack(detailFragment);
                break;

            case R.id.tv_expense_detail:
                MainActivity.chartPeriodPosition=position;
                detailFragment=new ActivitiesFragment();
                Bundle expenseDetailBundle = new Bundle();
                expenseDetailBundle.putString("type","2");
                expenseDetailBundle.putInt("tabposition", position);
                expenseDetailBundle.putBoolean("check_history2",true);
                detailFragment.setArguments(expenseDetailBundle);
                BaseActivity.replaceWithBackStack(detailFragment);
                break;

            // Shows the card holding the expense pie chart and hides the income card. It swaps
            // tint and text colors so this button looks selected. It also records "expense" both
            // in MainActivity.pendingTitle and in preferences.
            case R.id.btn_incom:
                pieChartCard.setVisibility(View.VISIBLE);
                incomeBreakdownCard.setVisibility(View.GONE);
                AppUtils.tintTextView(incomeTabButton, ContextCompat.getColor(getActivity(),R.color.white));
                AppUtils.tintTextView(expenseTabButton,ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                incomeTabButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                expenseTabButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                MainActivity.pendingTitle="expense";
                prefs.setAllTime("expense");
                break;

            // Mirror of the case above: shows the income breakdown card and records "income".
            case R.id.btn_expens:
                pieChartCard.setVisibility(View.GONE);
                incomeBreakdownCard.setVisibility(View.VISIBLE);
                AppUtils.tintTextView(incomeTabButton, ContextCompat.getColor(getActivity(),R.color.colorPrimaryDark));
                AppUtils.tintTextView(expenseTabButton,ContextCompat.getColor(getActivity(), R.color.white));
                incomeTabButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
                expenseTabButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
                prefs.setAllTime("income");
                MainActivity.pendingTitle="income";
                break;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception, including null arguments, is swallowed. If getArguments() is null,
        // nothing is assigned and position stays 0 while the strings stay "".
        try {
            position = getArguments().getInt("position");
            int tab_position = getArguments().getInt("tab_position");
            int year = getArguments().getInt("year");
            budgetInterval = getArguments().getString("budget_interval");
            YEARLY_MONTH = getArguments().getString("YEARLY_MONTH");
            MONTHLY_MONTH = getArguments().getString("MONTHLY_MONTH");
            MONTHLY_YEAR = getArguments().getString("MONTHLY_YEAR");
            HALF_YEARLY_RANGE = getArguments().getString("HALF_YEARLY_RANGE");
            HALF_YEARLY_YEAR = getArguments().getString("HALF_YEARLY_YEAR");
            QUARTERLY_RANGE = getArguments().getString("QUARTERLY_RANGE");
            QUARTERLY_YEAR = getArguments().getString("QUARTERLY_YEAR");
            double currentBalance = getArguments().getDouble("current_balance");

        } catch (Exception e) {

        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and the tasks started only on the first call. Later calls return
        // the same view after removing it from its previous parent, since a view cannot have two
        // parents.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_chart_details, container, false);
            // All setup steps share one try block. An exception in any step leaves the later steps
            // unrun, with no chart data loaded and no error shown.
            try {
                expenseEntryList.clear();
                initHelpers();
                bindViews(rootView);
                emptyHook();
                setClickListeners();
                // colors must be loaded before either task finishes, because the adapters built in
                // onPostExecute receive it.
                colors= getResources().getIntArray(R.array.mdcolor_700);
                expenseTask = new ExpenseChartTask();
                expenseTask.execute(new String[]{"Load Pie Chart"});
                // Stores "expense" as the initial choice, matching the expense card that the
                // btn_incom handler shows.
                prefs.setAllTime("expense");
                IncomeChartTask incomeChartTask=new IncomeChartTask();
                incomeChartTask.execute();


            } catch (Exception e) {

            }

            // Adds two tabs and sizes the sliding indicator view to one tab's width. The
            // measurement is posted because getWidth() returns 0 until the TabLayout has been laid
            // out.
            try {
                TabLayout.Tab expenseTab = tabLayout.newTab();
                expenseTab.setText("Expenese");
                tabLayout.addTab(expenseTab);
                TabLayout.Tab incomeTab = tabLayout.newTab();
                incomeTab.setText("Income");
                tabLayout.addTab(incomeTab);
                tabLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        tabWidth = tabLayout.getWidth() / tabLayout.getTabCount();
                        FrameLayout.LayoutParams indicatorLayoutParam = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                        indicatorLayoutParam.width = tabWidth;
                        indicator.setLayoutParams(indicatorLayoutParam);
                        AppUtils.setTabFonts(tabLayout);
                    }
                });
                tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // When tab.getPosition() is 1, the indicator moves right by one tabWidth through its
                        // left margin. tabWidth is recomputed in case the width changed after the
                        // first post.
                        if (tab.getPosition() == 1) {
                            tabWidth = tabLayout.getWidth() / tabLayout.getTabCount();
                            FrameLayout.LayoutParams indicatorLayoutParam = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                            indicatorLayoutParam.leftMargin = tabWidth;
                            indicator.setLayoutParams(indicatorLayoutParam);
                        } else if (tab.getPosition() == 0) {
                            // Resetting the margin to 0 is posted to the main thread's queue, so
                            // it runs after the current selection callback returns.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    FrameLayout.LayoutParams indicatorLayoutParam = (FrameLayout.LayoutParams) indicator.getLayoutParams();
                                    indicatorLayoutParam.leftMargin = 0;
                                    indicator.setLayoutParams(indicatorLayoutParam);
                                }
                            });
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }
                });

            } catch (Exception e) {
            }

        } else {
            try {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            } catch (Exception e) {
            }
        }
        return rootView;
    }

    /**
     * Precondition: expenseCategories must be non-null, so this is only called after
     * loadExpenseChartData. The list is already in this order from sortByMagnitude.
     * Collections.sort is stable, so sorting again leaves it unchanged and expensePercents stays
     * aligned with it index by index.
     */
    private void setupExpenseRecycler() {

        Collections.sort(expenseCategories, new Comparator<Hkb_category>() {
            @Override
            public int compare(Hkb_category lhs, Hkb_category rhs) {
                Float a = (float) Math.abs(lhs.getBalance_amount());
                Float b = (float) Math.abs(rhs.getBalance_amount());
                return b.compareTo(a);
            }
        });
        expenseRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        expenseRecycler.setNestedScrollingEnabled(true);
        expenseAdapter = new BudgetLegendAdapter(getActivity(),expenseCategories,position,expensePercents,this, MONTHLY_MONTH, MONTHLY_YEAR, QUARTERLY_YEAR, QUARTERLY_RANGE, budgetInterval, YEARLY_MONTH, HALF_YEARLY_YEAR,HALF_YEARLY_RANGE, colors);
        // This later call overrides the setNestedScrollingEnabled(true) above, so the list scrolls
        // with its parent rather than on its own.
        expenseRecycler.setNestedScrollingEnabled(false);
        expenseRecycler.setAdapter(expenseAdapter);


    }
    /**
     * Sorts categories by descending absolute balance and reorders the percents the same way. An
     * index list is sorted rather than the categories themselves, so each category keeps its
     * percent. Example: balances -50, 200, -120 give order [1, 2, 0], so the lists become (200,
     * -120, -50) with their percents. categoryList is rewritten in place; the reordered percents
     * are returned. percentList must have at least as many items as categoryList, or get(i)
     * throws. Empty lists give empty results.
     */
    private List<Float> sortByMagnitude(final List<Hkb_category> categoryList, List<Float> percentList) {
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < categoryList.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                Float a = (float) Math.abs(categoryList.get(lhs).getBalance_amount());
                Float b = (float) Math.abs(categoryList.get(rhs).getBalance_amount());
                return b.compareTo(a);
            }
        });
        List<Hkb_category> sortedCategories = new ArrayList<>();
        List<Float> sortedPercents = new ArrayList<>();
        for (int i : order) {
            sortedCategories.add(categoryList.get(i));
            sortedPercents.add(percentList.get(i));
        }
        categoryList.clear();
        categoryList.addAll(sortedCategories);
        return sortedPercents;
    }
    /**
     * Same as setupExpenseRecycler but for income, with a LinearLayoutManager; the re-sort is
     * likewise a no-op after sortByMagnitude.
     */
    private void setupIncomeRecycler(){
        Collections.sort(incomeCategories, new Comparator<Hkb_category>() {
            @Override
            public int compare(Hkb_category lhs, Hkb_category rhs) {
                Float a = (float) Math.abs(lhs.getBalance_amount());
                Float b = (float) Math.abs(rhs.getBalance_amount());
                return b.compareTo(a);
            }
        });
        incomeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        incomeRecycler.setNestedScrollingEnabled(true);
        incomeAdapter = new BudgetLegendAdapter(getActivity(),incomeCategories,position,incomePercents,this, MONTHLY_MONTH, MONTHLY_YEAR, QUARTERLY_YEAR, QUARTERLY_RANGE, budgetInterval, YEARLY_MONTH, HALF_YEARLY_YEAR,HALF_YEARLY_RANGE, colors);
        incomeRecycler.setNestedScrollingEnabled(false);
        incomeRecycler.setAdapter(incomeAdapter);
    }

    /**
     * Plots the absolute income total at x=1 and the absolute expense total at x=2. Using absolute
     * values keeps both bars non-negative, matching the left axis minimum of 0 set below. It then
     * builds a two-row legend from the same totals.
     */
    private void setupBarChart() {
        Calendar c = Calendar.getInstance();
        ArrayList<BarEntry> entries = new ArrayList<>();

        entries.add(new BarEntry(2f, (float)Math.abs(expenseTotal),"In"));
        Log.d("BarInData",String.valueOf(incomeTotal));
        entries.add(new BarEntry(1f, (float)Math.abs(incomeTotal),"Out"));
        Log.d("BarOutData",String.valueOf(expenseTotal));

        Log.d("count",String.valueOf(entries.size()));
        BarDataSet dataSet = new BarDataSet(entries, "Calls");
        // The axis formatter uses the x value as an index into this list. Index 0 is a blank
        // spacer, so x=1 is labelled "In" and x=2 "Out".
        final ArrayList<String> LabelName = new ArrayList<String>();
        LabelName.add("");
        LabelName.add("In");
        LabelName.add("Out");
        dataSet.setColors( Color.parseColor("#FF8282"),Color.parseColor("#9FE8D7"));
        BarData barData = new BarData(dataSet);
        barData.setValueFormatter(new com.github.mikephil.charting.formatter.IValueFormatter() {

            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, com.github.mikephil.charting.utils.ViewPortHandler viewPortHandler) {
                // Hides the value label of a zero-height bar. With an income total of 0, only the
                // expense bar shows a number.
                if(value>0){
                    Log.d("Entry",entry.toString());
                    Log.d("EntryValue",String.valueOf(value));
                    return Float.toString(value);
                }
                return "";
            }
        });

        barData.setBarWidth(0.2f);
        barChart.setData(barData);
        barChart.getDescription().setEnabled(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getLegend().setEnabled(false);

        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);

        barChart.getXAxis().setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                return LabelName.get((int) value);
            }

        });

        barChart.getXAxis().setLabelCount(2);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisLeft().setLabelCount(4);
        barChart.setDrawGridBackground(false);
        barChart.notifyDataSetChanged();
        barChart.invalidate();
        // Pinning the minimum at 0 makes both bars start at the axis line even if one total is 0.
        // Touch is disabled below, so the chart is display only.
        barChart.getAxisLeft().setAxisMinimum(0f);
        //disable pinch zoom
        barChart.setPinchZoom(false);
        barChart.setDoubleTapToZoomEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setTouchEnabled(false);

        // Two synthetic categories carry the signed totals. setupLegend orders them.
        ArrayList<Hkb_category> categoryList=new ArrayList<>();
        Hkb_category category=new Hkb_category();
        category.setTitile("Expense");
        category.setBalance_amount(expenseTotal);
        Log.d("TotalSpent",String.valueOf(expenseTotal));
        categoryList.add(category);
        category=new Hkb_category();

        category.setTitile("Income");
        category.setBalance_amount(incomeTotal);
        Log.d("TotalSpentIncome",String.valueOf(incomeTotal));
        categoryList.add(category);
        setupLegend(categoryList);


    }

    /**
     * Sorts by signed balance, not absolute value, largest first. With totals 500 and -300, the
     * 500 row comes first. Percents and list_val are passed as empty lists.
     */
    private void setupLegend(ArrayList<Hkb_category> model) {

        Collections.sort(model, new Comparator<Hkb_category>() {
            @Override
            public int compare(Hkb_category lhs, Hkb_category rhs) {
                Float a = (float) lhs.getBalance_amount();
                Float b = (float) rhs.getBalance_amount();
                return b.compareTo(a);
            }
        });

        ArrayList<Integer> list_val=new ArrayList<>();
        ChartLegendAdapter legendAdapter=new ChartLegendAdapter(getActivity(),model,legendPercents,com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS,list_val);
        legendRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        legendRecycler.setAdapter(legendAdapter);
    }

    /**
     * Runs on the AsyncTask's background thread. It sets expenseTotal and the expense lists as
     * side effects, then returns one ChartViewModel per category that loads. A zero total skips
     * getPieData and leaves all three lists empty, so the later steps still get non-null lists.
     */
    protected ArrayList<ChartViewModel> loadExpenseChartData(String is_expense) {
        double sum = ReportHelper.getTotalAmount(is_expense, budgetInterval, YEARLY_MONTH, MONTHLY_MONTH, MONTHLY_YEAR, HALF_YEARLY_RANGE, HALF_YEARLY_YEAR, QUARTERLY_RANGE, QUARTERLY_YEAR);
        expenseTotal = sum;
        if (sum != 0) {
            ChartData pieData = ReportHelper.getPieData(is_expense, sum, budgetInterval, YEARLY_MONTH, MONTHLY_MONTH, MONTHLY_YEAR, HALF_YEARLY_RANGE, HALF_YEARLY_YEAR, QUARTERLY_RANGE, QUARTERLY_YEAR);
            expenseEntryList = pieData.getEntries();
            expenseCategories = pieData.getCategories();
            expensePercents = pieData.getValues();
            pieData.getColors();
        } else {
            expenseEntryList = new ArrayList<>();
            expenseCategories = new ArrayList<>();
            expensePercents = new ArrayList<>();
        }
        // Reorders categories and percents by size before the view models are built, so the pie
        // slices, the recycler rows and the percents share one order.
        expensePercents = sortByMagnitude(expenseCategories, expensePercents);
        ArrayList<ChartViewModel> chartViewModels = new ArrayList<>();
        for (int i = 0; i < expenseCategories.size(); i++) {
            // A category whose icon lookup or decode throws is left out silently. The returned
            // list can then be shorter than expenseCategories, which setData receives alongside
            // it.
            try {
                  Log.d("listcategories",String.valueOf((float) Math.abs(expenseCategories.get(i).getBalance_amount())));
                chartViewModels.add(new ChartViewModel("testing", (float) Math.abs(expenseCategories.get(i).getBalance_amount()), BitmapFactory.decodeResource(getResources(), AppUtils.getDrawableId(expenseCategories.get(i).getBox_icon(),  BaseActivity.getAppContext()))));

            } catch (Exception ex) {
            }
        }
        return chartViewModels;
    }



    /**
     * Income counterpart of loadExpenseChartData, called with "0". It sets incomeTotal,
     * incomeCategories and incomePercents on the background thread.
     */
    protected ArrayList<ChartViewModel> loadIncomeChartData(String is_expense) {
        double sum = ReportHelper.getTotalAmount(is_expense, budgetInterval, YEARLY_MONTH, MONTHLY_MONTH, MONTHLY_YEAR, HALF_YEARLY_RANGE, HALF_YEARLY_YEAR, QUARTERLY_RANGE, QUARTERLY_YEAR);

        incomeTotal=sum;
        if (sum != 0) {
            ChartData pieData = ReportHelper.getPieData(is_expense, sum, budgetInterval, YEARLY_MONTH, MONTHLY_MONTH, MONTHLY_YEAR, HALF_YEARLY_RANGE, HALF_YEARLY_YEAR, QUARTERLY_RANGE, QUARTERLY_YEAR);
            incomeEntries = pieData.getEntries();
            incomeCategories = pieData.getCategories();
            incomePercents = pieData.getValues();
            pieData.getColors();
        } else {
            incomeCategories = new ArrayList<>();
            incomePercents = new ArrayList<>();
        }
        incomePercents = sortByMagnitude(incomeCategories, incomePercents);
        ArrayList<ChartViewModel> chartViewModels = new ArrayList<>();
        for (int i=0;i < incomeCategories.size(); i++) {
            try {
                chartViewModels.add(new ChartViewModel("testing", (float) Math.abs(incomeCategories.get(i).getBalance_amount()), BitmapFactory.decodeResource(getResources(), AppUtils.getDrawableId(incomeCategories.get(i).getBox_icon(), BaseActivity.getAppContext()))));

            } catch (Exception ex) {
            }
        }
        return chartViewModels;
    }

    /**
     * Loads expense data with "1" in the background, then fills the expense views on the main
     * thread.
     */
    private class ExpenseChartTask extends AsyncTask<String, Void, ArrayList<ChartViewModel>> {
        @Override
        protected ArrayList<ChartViewModel> doInBackground(String... params) {
            return loadExpenseChartData("1");
        }

        @Override
        protected void onPostExecute(ArrayList<ChartViewModel> chartModels) {
            super.onPostExecute(chartModels);
            // rootView is checked before touching any views. The recycler is set up even when
            // there is no data, so expenseAdapter exists before the pie chart's selection listener
            // can call it.
            if (rootView!=null) {
                setupExpenseRecycler();
                if (chartModels.size()>0) {
                   for (ChartViewModel item:chartModels){
                       Log.d("itemlist",item.toString());
                   }
                    expensePieChart.setData(chartModels, expenseCategories);
                    expensePieChart.startAnimation();
                    expensePieChart.setStartAnimationOnLoad(true);
                    // Selecting a slice passes its index to the adapter. That index refers to the
                    // sorted order shared by the chart and the list.
                    expensePieChart.setOnItemChartSelectListener(new SelectionListener() {
                        @Override
                        public void onIndexChanged(int index) {

                            expenseAdapter.setCount(index);

                        }
                    });
                }
                expenseText.setText("Expense: " + AppUtils.formatAmountWithCurrency(expenseTotal, prefs.getFormatLimit(), true));
                // An exactly zero total swaps the chart and list for the placeholder and
                // no-activity icon. Views already visible are never hidden again, since the task
                // runs only once.
                if (expenseTotal == 0) {
                    placeholder.setVisibility(View.VISIBLE);
                    noActivityCharts.setVisibility(View.VISIBLE);
                    expenseRecycler.setVisibility(View.GONE);
                    chartLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Loads income data with "0", then fills the income views. It also builds the bar chart, which
     * needs both totals.
     */
    private class IncomeChartTask extends AsyncTask<String, Void, ArrayList<ChartViewModel>> {
        @Override
        protected ArrayList<ChartViewModel> doInBackground(String... params) {
            return loadIncomeChartData("0");
        }

        @Override
        protected void onPostExecute(ArrayList<ChartViewModel> chartModels) {
            super.onPostExecute(chartModels);
            if (rootView != null) {

                setupIncomeRecycler();
                if (chartModels.size()>0) {
                    incomePieChart.setData(chartModels, incomeCategories);
                    incomePieChart.startAnimation();
                    incomePieChart.setStartAnimationOnLoad(true);
                    incomePieChart.setOnItemChartSelectListener(new SelectionListener() {
                        @Override
                        public void onIndexChanged(int index) {
                            incomeAdapter.setCount(index);
                        }
                    });
                }
                // The bar chart is built only here. It reads expenseTotal, which the expense
                // task's background step sets first, since both tasks use the same default serial
                // executor.
                setupBarChart();
                incomeLabel.setText("Income: " + AppUtils.formatAmountWithCurrency(incomeTotal, prefs.getFormatLimit(), true));
                // Same zero-total placeholder swap as the expense task, using the income views.
                if (incomeTotal == 0) {
                    noIncomeIcon.setVisibility(View.VISIBLE);
                    placeholder2.setVisibility(View.VISIBLE);
                    incomeRecycler.setVisibility(View.GONE);
                    incomeChartLayout.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onScrolled(CustomScrollView scrollView, int x, int y, int oldx, int oldy) {
    }

    @Override
    public void onResume() {

        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }
    @Override
    public void onStop() {
        super.onStop();

        // categories is never filled in this class, so this branch runs on each stop and hides the
        // activity's ll_no_budget view.
        if (categories.isEmpty()){
            ll_no_budget.setVisibility(View.GONE);
        }

    }



}
