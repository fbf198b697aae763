/*
 * Shows statistics for one voucher category over a chosen period: how many active vouchers it has,
 * the largest amount, the date with the most vouchers, the total and average, and a bar chart of
 * totals. onCreateView reads the period fields from the arguments and the interval from
 * preferences, binds the views, then loadCategory fills the text fields and setupChart builds the
 * chart. Every query method picks one of five branches from the same interval string (MONTHLY,
 * YEARLY, HALF_YEARLY, QUARTERLY or any other value), so the period fields must match that
 * interval. The shared tab layout is hidden while this fragment is shown and made visible again in
 * onStop.
 */
package com.jallanex.hk.c.fragment2;

import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.Listenable;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.orm.SugarDb;
import com.orm.SugarRecord;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements Listenable but defines none of its members here, so any methods it requires come from
 * BaseFragment or default methods.
 */
public class CategoryDetailFragment2 extends BaseFragment implements Listenable {

    private static final String TAG = CategoryDetailFragment2.class.getSimpleName();
    private BarChart barChart;
    private Calendar calendar;
    private TextView transactionCountText;
    private TextView titleText;
    private ImageView iconView;
    private TextView biggestAmountText;
    private TextView busiestDayText;
    private TextView balanceAmountText;
    private TextView avgExpenseText;
    private TextView intervalText;
    /**
     * Set by loadTransactionCount and read by showBalance as the divisor for the average, so the
     * count must be loaded before the balance.
     */
    private long transactionCount;
    /**
     * Starts empty but is replaced in initState by the preference value, so the branches never see
     * the "budget_interval" argument read in readArguments.
     */
    private String budgetInterval = "";
    /**
     * Range strings are split by AppUtils.getFirstPartAsInt and getSecondPartAsInt into a first
     * and last month number.
     */
    private String halfYearlyRange = "", quarterlyYear = "";
    private long categoryId;
    private RelativeLayout transactionLayout;
    private TabLayout tabLayout;
    private AppPreferences preferenceHelper;
    private String monthlyMonth = "";
    private String monthlyYear = "";
    private String halfYearlyYear = "";
    private String quarterlyRange = "";

    public CategoryDetailFragment2() {

    }

    /**
     * Copies the period selection out of the fragment arguments. Bundle.getString gives null for a
     * missing key, so the empty-string defaults become null when a key is absent, and a missing
     * "cat_id" leaves categoryId at 0.
     */
    private void readArguments() {
        if (getArguments() != null) {
            categoryId = getArguments().getLong("cat_id");
            monthValue = getArguments().getInt("monthvalue");
            Log.d("monthvalue1", String.valueOf(monthValue));
            budgetInterval = getArguments().getString("budget_interval");
            monthlyMonth = getArguments().getString("monthlyBudgetMonth");
            monthlyYear = getArguments().getString("monthlyBudgetYear");
            yearlyYear = getArguments().getString("yearlyBudgetYear");
            halfYearlyRange = getArguments().getString("halfYearlyRange");
            halfYearlyYear = getArguments().getString("halfYearlyYear");
            quarterlyRange = getArguments().getString("quarterlyBudgetRange");
            quarterlyYear = getArguments().getString("quarterlyBudgetYear");
        }
    }

    private void showBiggestTransaction() {

        // Same five-way split as the other query methods; the otherwise branch covers ALL_TIME and
        // any unknown interval with no period filter.
        if (budgetInterval.equals("MONTHLY")) {

            double max = AppUtils.querySingleDouble("select max(abs(vchamount)) as s from hkbvoucher where active = 1   and categoryid = ? and month = ? and vchyear =?",
                    new String[]{String.valueOf(categoryId), monthlyMonth, monthlyYear});

            biggestAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(max), preferenceHelper.getFormatLimit(), false));

        } else if (budgetInterval.equals("YEARLY")) {

            double max = AppUtils.querySingleDouble("select max(abs(vchamount)) as s from hkbvoucher where active = 1  and categoryid = ?  and vchyear =?",
                    new String[]{String.valueOf(categoryId), yearlyYear});

            biggestAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(max), preferenceHelper.getFormatLimit(), false));
        } else if (budgetInterval.equals("HALF_YEARLY")) {

            // Half-yearly range parts are shifted up by one before comparing with month, so parts
            // that read 0 and 5 select months 1 through 6.
            double max = AppUtils.querySingleDouble("select max(abs(vchamount)) as s from hkbvoucher where active = 1  and categoryid = ?  and vchyear =? and month >= ? and month <= ?",
                    new String[]{String.valueOf(categoryId), halfYearlyYear, String.valueOf(AppUtils.getFirstPartAsInt(halfYearlyRange) + 1), String.valueOf(AppUtils.getSecondPartAsInt(halfYearlyRange) + 1)});
            biggestAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(max), preferenceHelper.getFormatLimit(), false));
        } else if (budgetInterval.equals("QUARTERLY")) {

            // Quarterly range parts are compared with month as they are, with no shift, unlike the
            // half-yearly branch.
            double max = AppUtils.querySingleDouble("select max(abs(vchamount)) as s from hkbvoucher where active = 1 and categoryid = ?  and vchyear =? and month >= ? and month <= ?",
                    new String[]{String.valueOf(categoryId), quarterlyYear, String.valueOf(AppUtils.getFirstPartAsInt(quarterlyRange)), String.valueOf(AppUtils.getSecondPartAsInt(quarterlyRange))});
            biggestAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(max), preferenceHelper.getFormatLimit(), false));
        } else {
            // With no period filter this is the largest amount across every active voucher in the
            // category.
            double max = AppUtils.querySingleDouble("select max(abs(vchamount)) as s from hkbvoucher where active = 1  and categoryid = ?  ",
                    new String[]{String.valueOf(categoryId)});

            biggestAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(max), preferenceHelper.getFormatLimit(), false));
        }

    }

    /**
     * Writes the absolute category total and, for the four dated intervals, the average per
     * voucher. The average divides by the transactionCount left by loadTransactionCount; a zero
     * count shows 0 instead of dividing. Example: a total of -300 over 4 vouchers gives 75.
     */
    private void showBalance() {
        if (budgetInterval.equals("MONTHLY")) {

            double balance = AppUtils.sumVouchers("where active  = 1 and categoryid = ? and month = ? and vchyear = ?",
                    new String[]{String.valueOf(categoryId), monthlyMonth, monthlyYear});
            balanceAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(balance), preferenceHelper.getFormatLimit(), false));
            avgExpenseText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(transactionCount == 0 ? 0 : Math.abs(balance / transactionCount), preferenceHelper.getFormatLimit(), false));

        } else if (budgetInterval.equals("YEARLY")) {

            double balance = AppUtils.sumVouchers("where active  = 1 and categoryid = ?  and vchyear = ?",
                    new String[]{String.valueOf(categoryId), yearlyYear});

            balanceAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(balance), preferenceHelper.getFormatLimit(), false));
            avgExpenseText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(transactionCount == 0 ? 0 : Math.abs(balance / transactionCount), preferenceHelper.getFormatLimit(), false));
        } else if (budgetInterval.equals("HALF_YEARLY")) {

            // Same month bounds as the half-yearly count query, so the average divides a total and
            // a count taken over the same months.
            double balance = AppUtils.sumVouchers("where active  = 1 and categoryid = ?  and month >= ? and month <=? and vchyear = ?",
                    new String[]{String.valueOf(categoryId), String.valueOf(AppUtils.getFirstPartAsInt(halfYearlyRange) + 1), String.valueOf(AppUtils.getSecondPartAsInt(halfYearlyRange) + 1), halfYearlyYear});

            balanceAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(balance), preferenceHelper.getFormatLimit(), false));
            avgExpenseText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(transactionCount == 0 ? 0 : Math.abs(balance / transactionCount), preferenceHelper.getFormatLimit(), false));
        } else if (budgetInterval.equals("QUARTERLY")) {


            double balance = AppUtils.sumVouchers("where active  = 1 and categoryid = ?  and month >= ? and month <=? and vchyear = ?",
                    new String[]{String.valueOf(categoryId), String.valueOf(AppUtils.getFirstPartAsInt(quarterlyRange)), String.valueOf(AppUtils.getSecondPartAsInt(quarterlyRange)), quarterlyYear});
            balanceAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(balance), preferenceHelper.getFormatLimit(), false));
            avgExpenseText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(transactionCount == 0 ? 0 : Math.abs(balance / transactionCount), preferenceHelper.getFormatLimit(), false));
        } else {

            // The all-time branch updates only the total, so avgExpenseText keeps whatever the
            // layout gave it.
            double balance = AppUtils.sumVouchers("where active  = 1 and categoryid = ?  ",
                    new String[]{String.valueOf(categoryId)});

            balanceAmountText.setText(preferenceHelper.getCurrency() + " " + AppUtils.formatAmountWithCurrency(Math.abs(balance), preferenceHelper.getFormatLimit(), false));
        }

    }


    /**
     * Finds the vchdate with the most active vouchers in the period and shows it formatted. Only
     * the monthly query breaks ties by amount; in the other branches the query leaves the order of
     * tied dates unfixed.
     */
    private void loadBusiestDay() {


        if (budgetInterval.equals("MONTHLY")) {

            // querySecondColumn reads column index 1 of the first row, which here is vchdate,
            // since column 0 holds the count.
            String day = querySecondColumn("select count(*) as coun ,vchdate  from hkbvoucher where categoryid = ? and active = 1 and month = ? and vchyear =? group by vchdate order by coun desc,vchamount desc limit 1",
                    new String[]{String.valueOf(categoryId), monthlyMonth, monthlyYear});
            // querySecondColumn returns "" when no row matches. The text then keeps its previous
            // content.
            if (!day.equals("")) {
                busiestDayText.setText(AppUtils.formatDateDisplay(day));
            }
        } else if (budgetInterval.equals("YEARLY")) {
            String day = querySecondColumn("select count(*) as coun ,vchdate  from hkbvoucher where categoryid = ? and active = 1  and vchyear =? group by vchdate order by coun desc limit 1",
                    new String[]{String.valueOf(categoryId), yearlyYear});
            if (!day.equals("")) {
                busiestDayText.setText(AppUtils.formatDateDisplay(day));
            }
        } else if (budgetInterval.equals("HALF_YEARLY")) {

            String day = querySecondColumn("select count(*) as coun ,vchdate  from hkbvoucher where categoryid = ? and active = 1  and vchyear =? and month >= ? and month <= ? group by vchdate order by coun desc limit 1",
                    new String[]{String.valueOf(categoryId), halfYearlyYear, String.valueOf(AppUtils.getFirstPartAsInt(halfYearlyRange) + 1), String.valueOf(AppUtils.getSecondPartAsInt(halfYearlyRange) + 1)});

            if (!day.equals("")) {
                busiestDayText.setText(AppUtils.formatDateDisplay(day));
            }
        } else if (budgetInterval.equals("QUARTERLY")) {

            String day = querySecondColumn("select count(*) as coun ,vchdate  from hkbvoucher where categoryid = ? and active = 1  and vchyear =? and month >= ? and month <= ? group by vchdate order by coun desc limit 1",
                    new String[]{String.valueOf(categoryId), quarterlyYear, String.valueOf(AppUtils.getFirstPartAsInt(quarterlyRange)), String.valueOf(AppUtils.getSecondPartAsInt(quarterlyRange))});
            if (!day.equals("")) {
                busiestDayText.setText(AppUtils.formatDateDisplay(day));
            }
        } else {
            String day = querySecondColumn("select count(*) as coun ,vchdate  from hkbvoucher where categoryid = ? and active = 1   group by vchdate order by coun desc limit 1",
                    new String[]{String.valueOf(categoryId)});
            if (!day.equals("")) {
                busiestDayText.setText(AppUtils.formatDateDisplay(day));
            }
        }


    }


    /**
     * Counts active vouchers for the period, stores the count in transactionCount and shows it.
     * The monthly branch skips the query when either month or year is null, leaving the previous
     * count (0 on first load) in the field and on screen.
     */
    private void loadTransactionCount() {

        if (budgetInterval.equals("MONTHLY")) {

            if (monthlyMonth != null && monthlyYear != null)
                transactionCount = SugarRecord.count(Hkb_voucher.class, "active = 1 and categoryid = ? and month = ? and vchyear = ? ",
                        new String[]{String.valueOf(categoryId), monthlyMonth, monthlyYear});
            transactionCountText.setText(String.valueOf(transactionCount));


        } else if (budgetInterval.equals("YEARLY")) {

            transactionCount = SugarRecord.count(Hkb_voucher.class, "active = 1 and categoryid = ? and vchyear = ? ",
                    new String[]{String.valueOf(categoryId), yearlyYear});
            transactionCountText.setText(String.valueOf(transactionCount));
        } else if (budgetInterval.equals("HALF_YEARLY")) {

            transactionCount = SugarRecord.count(Hkb_voucher.class, "active = 1  and categoryid = ? and vchyear = ? and month >= ? and month <= ?",
                    new String[]{String.valueOf(categoryId), halfYearlyYear, String.valueOf(AppUtils.getFirstPartAsInt(halfYearlyRange) + 1), String.valueOf(AppUtils.getSecondPartAsInt(halfYearlyRange) + 1)});
            transactionCountText.setText(String.valueOf(transactionCount));
        } else if (budgetInterval.equals("QUARTERLY")) {

            transactionCount = SugarRecord.count(Hkb_voucher.class, "active = 1 and categoryid = ? and vchyear = ? and month >= ? and month <= ?",
                    new String[]{String.valueOf(categoryId), quarterlyYear, String.valueOf(AppUtils.getFirstPartAsInt(quarterlyRange)), String.valueOf(AppUtils.getSecondPartAsInt(quarterlyRange))});
            transactionCountText.setText(String.valueOf(transactionCount));
        } else {

            transactionCount = SugarRecord.count(Hkb_voucher.class, "active = 1 and categoryid = ? ",
                    new String[]{String.valueOf(categoryId)});
            transactionCountText.setText(String.valueOf(transactionCount));
        }


    }

    /**
     * Each step depends on the ones before it, as traced below.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_category_expense_detail, container, false);
        // Must run before initState, whose interval value then replaces the one read here.
        readArguments();
        initState();
        // Views must be bound before loadCategory and setupChart write to them.
        bindViews(view);
        // Runs all text statistics; the chart is built afterwards in setupChart.
        loadCategory();
        setupChart();
        showIntervalText();
        setupClickListeners();

        // Posting defers the scroll until after layout, when the scroll view knows its content
        // height and can reach the bottom.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });


        return view;
    }

    /**
     * Configures a fixed, non-zoomable bar chart with labels on the bottom x axis and the left y
     * axis, then loads its data.
     */
    private void setupChart() {
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);

// if more than 60 entries are displayed in the chart, no values will be
// drawn
        barChart.setMaxVisibleValueCount(60);

// scaling can now only be done on x- and y-axis separately
        barChart.setPinchZoom(false);

        // Disables all touch scaling, so the pinch-zoom setting above has no effect on its own.
        barChart.setScaleEnabled(false);
        barChart.setDrawGridBackground(false);

        com.github.mikephil.charting.components.XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(com.github.mikephil.charting.components.XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(7);

        // Dated intervals other than MONTHLY put month numbers on the x axis. Monthly bars use day
        // numbers and all-time bars use year numbers, both printed as whole numbers by the last
        // branch.
        xAxis.setValueFormatter(new com.github.mikephil.charting.formatter.IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                if (budgetInterval.equals("YEARLY")) {
                    // Month 3 becomes getShortMonthName(2, "DEFAULT") followed by the third and
                    // fourth characters of the year string, which for a four-digit year are its
                    // last two digits.
                    return AppUtils.getShortMonthName((int) value - 1, "DEFAULT") + yearlyYear.substring(2, 4);
                } else if (budgetInterval.equals("HALF_YEARLY")) {
                    return AppUtils.getShortMonthName((int) value - 1, "DEFAULT") + halfYearlyYear.substring(2, 4);
                } else if (budgetInterval.equals("QUARTERLY")) {
                    return AppUtils.getShortMonthName((int) value - 1, "DEFAULT") + quarterlyYear.substring(2, 4);
                } else {


                    // The "####" pattern prints the float with no decimals or grouping, so 7.0
                    // shows as 7.
                    return String.valueOf(new DecimalFormat("####").format(value));

                }
            }

        });

        com.github.mikephil.charting.components.YAxis leftAxis = barChart.getAxisLeft();

        leftAxis.setLabelCount(8, false);
        leftAxis.setPosition(com.github.mikephil.charting.components.YAxis.YAxisLabelPosition.OUTSIDE_CHART);

        leftAxis.setSpaceTop(15f);
        // Bars are drawn from absolute totals, so the axis is pinned at zero; setSpaceTop adds 15
        // percent of headroom above the tallest bar.
        leftAxis.setAxisMinimum(0f);


        com.github.mikephil.charting.components.YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        com.github.mikephil.charting.components.Legend l = barChart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);

        loadChartData(11, 50);
    }

    /**
     * Only logged and passed on to ActivitiesFragment under "month1"; no query here uses it.
     */
    private int monthValue;
    private String yearlyYear = "";
    private TextView typeLabel;
    ScrollView scrollView;


    /**
     * Hides the shared tabs, sets the toolbar, then fills the title, icon, labels and statistics
     * for categoryId.
     */
    private void loadCategory() {

        Hkb_category hkb_category = SugarRecord.findById(Hkb_category.class, categoryId);
        tabLayout.setVisibility(View.GONE);

        ToolbarHelper.configure(getActivity(), "scr45");

        // Called before the category null check, so counts are shown even when no category row
        // exists for the id.
        loadTransactionCount();

        if (hkb_category != null) {

            getResources().getIdentifier(hkb_category.getBox_icon(), null, getActivity().getPackageName());

            titleText.setText(hkb_category.getTitile());
            // Any failure while resolving the icon is swallowed, leaving the icon the layout
            // already had.
            try {
                iconView.setImageResource(AppUtils.getDrawableId(SugarRecord.findById(Hkb_category.class, categoryId).getBox_icon(), getActivity()));
            } catch (Exception e) {

            }
            // An is_expense value of 1 labels the screen as expense; any other value labels it as
            // income.
            if (hkb_category.getIs_expense() == 1) {
                typeLabel.setText("Expense");
                avgExpenseLabel.setText("Avg Expense");
            } else {
                typeLabel.setText("Income");
                avgExpenseLabel.setText("Avg Income");
            }
        }

        // showBalance runs after loadTransactionCount so its average uses the current count.
        showBiggestTransaction();
        loadBusiestDay();
        showBalance();
    }


    /**
     * Creates the preference helper used for currency and format settings and takes the interval
     * from preferences. calendar supplies the current year for the all-time chart.
     */
    private void initState() {
        preferenceHelper = new AppPreferences(getActivity());
        budgetInterval = preferenceHelper.getInterval();
        calendar = Calendar.getInstance();
    }

    private void bindViews(View view) {
        barChart = (BarChart) view.findViewById(R.id.bar_chart);
        // Looked up on the hosting activity, not in this fragment's view, because the tab layout
        // belongs to the activity.
        tabLayout = (TabLayout) getActivity().findViewById(R.id.tab_layout);
        transactionCountText = (TextView) view.findViewById(R.id.tv_transaction_count);
        titleText = (TextView) view.findViewById(R.id.tv_category_title);
        RelativeLayout iconLayout = (RelativeLayout) view.findViewById(R.id.rl_category_icon);
        iconView = (ImageView) view.findViewById(R.id.iv_category_icon);
        biggestAmountText = (TextView) view.findViewById(R.id.tv_biggest_transaction_amount);
        busiestDayText = (TextView) view.findViewById(R.id.tv_busiest_day_amount);
        balanceAmountText = (TextView) view.findViewById(R.id.tv_balance_amount);
        avgExpenseText = (TextView) view.findViewById(R.id.tv_avg_expense_amount);
        typeLabel = (TextView) view.findViewById(R.id.tv_balance);
        intervalText = (TextView) view.findViewById(R.id.tv_interval);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        avgExpenseLabel = (TextView) view.findViewById(R.id.tv_avg_expense);
        transactionLayout = (RelativeLayout) view.findViewById(R.id.rl_transaction);


        new AppPreferences(getActivity());

        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
    }


    TextView avgExpenseLabel;


    /**
     * Tapping the count row opens ActivitiesFragment for this category. It passes the id as a
     * string, monthValue and a history flag, and hands the fragment to
     * BaseActivity.replaceWithBackStack.
     */
    private void setupClickListeners() {

        transactionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ActivitiesFragment();

                Bundle bundle = new Bundle();
                bundle.putString("category_id", String.valueOf(categoryId));
                bundle.putInt("month1", monthValue);
                bundle.putBoolean("check_history", true);
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);

            }
        });


    }


    /**
     * Hides the tabs again on every resume, because onStop shows them whenever this fragment
     * stops.
     */
    @Override
    public void onResume() {
        super.onResume();
        tabLayout.setVisibility(View.GONE);
    }


    /**
     * Each bar runs its own query, so a monthly chart makes one database call per day and a yearly one
     * makes 12. Heights are absolute sums, so negative totals still draw upward.
     */
    private void loadChartData(int count, final float range) {

        // One BarEntry per bar, with x as a day, month or year number and y as the absolute total
        // for that slot.
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        String label = "";

        // The label names the x-axis unit; it is used only when a new data set is created further
        // down.
        if (budgetInterval.equals("MONTHLY")) {

            label = "Days in " + AppUtils.getMonthName(Integer.parseInt(monthlyMonth) - 1);

            // clear() drops the current time fields so getActualMaximum depends only on the chosen
            // year and month; month "2" in a leap year gives 29 days and 29 bars.
            Calendar monthCalendar = Calendar.getInstance();
            monthCalendar.clear();
            monthCalendar.set(Integer.parseInt(monthlyYear), Integer.parseInt(monthlyMonth) - 1, 1);
            int daysInMonth = monthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

            for (int xIndex = 1; xIndex <= daysInMonth; xIndex++) {

                double barTotal = AppUtils.sumVouchers("where active = 1  and categoryid = ? and  month = ? and vchyear = ? and vchday = ? ",
                        new String[]{String.valueOf(categoryId), monthlyMonth, monthlyYear, String.valueOf(xIndex)});

                // Math.abs turns a negative total into a positive bar height.
                yVals1.add(new BarEntry(Float.valueOf(xIndex), (float) Math.abs(barTotal)));
            }
        } else if (budgetInterval.equals("YEARLY")) {

            label = "Months in " + yearlyYear;
            for (int xIndex = 1; xIndex <= 12; xIndex++) {
                double barTotal = AppUtils.sumVouchers("where active = 1   and categoryid = ? and  month = ? and vchyear = ?",
                        new String[]{String.valueOf(categoryId), String.valueOf(xIndex), yearlyYear});

                yVals1.add(new BarEntry(Float.valueOf(xIndex), (float) Math.abs(barTotal)));
            }
        } else if (budgetInterval.equals("YEARLY")) {
            label = "Months in " + yearlyYear;

            for (int xIndex = 1; xIndex <= 12; xIndex++) {
                double barTotal = AppUtils.sumVouchers("active = 1 and categoryid = ? and  month = ? and vchyear = ?",
                        new String[]{String.valueOf(categoryId), String.valueOf(xIndex), yearlyYear});
                yVals1.add(new BarEntry(Float.valueOf(xIndex), (float) Math.abs(barTotal)));
            }
        } else if (budgetInterval.equals("HALF_YEARLY")) {
            label = "Months in " + halfYearlyYear;
            // Loops over the same shifted months as the other half-yearly queries, so parts that
            // read 0 and 5 give six bars at x 1 to 6.
            for (int xIndex = AppUtils.getFirstPartAsInt(halfYearlyRange) + 1; xIndex <= AppUtils.getSecondPartAsInt(halfYearlyRange) + 1; xIndex++) {
                double barTotal = AppUtils.sumVouchers("where active = 1 and categoryid = ? and  month = ? and vchyear = ?",
                        new String[]{String.valueOf(categoryId), String.valueOf(xIndex), halfYearlyYear});
                yVals1.add(new BarEntry(Float.valueOf(xIndex), (float) Math.abs(barTotal)));
            }
        } else if (budgetInterval.equals("QUARTERLY")) {
            label = "Months in " + quarterlyYear;
            // Quarterly bars use the range parts directly as x values, one bar per month.
            for (int xIndex = AppUtils.getFirstPartAsInt(quarterlyRange); xIndex <= AppUtils.getSecondPartAsInt(quarterlyRange); xIndex++) {
                double barTotal = AppUtils.sumVouchers("where active = 1 and categoryid = ? and  month = ? and vchyear = ?",
                        new String[]{String.valueOf(categoryId), String.valueOf(xIndex), quarterlyYear});
                yVals1.add(new BarEntry(Float.valueOf(xIndex), (float) Math.abs(barTotal)));
            }
        } else {


            // Only the first three slots are filled: the year before, the current year and the
            // year after, taken from the calendar set in initState.
            String[] years = new String[20];
            years[0] = String.valueOf(calendar.get(Calendar.YEAR) - 1);
            years[1] = String.valueOf(calendar.get(Calendar.YEAR));
            years[2] = String.valueOf(calendar.get(Calendar.YEAR) + 1);

            for (int xIndex = 0; xIndex < 3; xIndex++) {
                double barTotal = AppUtils.sumVouchers("where active = 1 and categoryid = ? and vchyear = ?",
                        new String[]{String.valueOf(categoryId), years[xIndex]});

                // The x value is the year number itself, which the "####" formatter prints as a
                // plain integer.
                yVals1.add(new BarEntry(Float.valueOf(years[xIndex]), (float) Math.abs(barTotal)));
            }
            label = "All time";
        }


        BarDataSet set1;

        // When the chart already holds data, the first data set is reused and only its values are
        // replaced; its label stays as first created.
        if (barChart.getData() != null &&
                barChart.getData().getDataSetCount() > 0) {

            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
        } else {
            // A new set gets the computed label and material colors; values on bars are turned off
            // below, so the value text size does not show.
            set1 = new BarDataSet(yVals1, label);
            set1.setDrawIcons(false);
            set1.setColors(com.github.mikephil.charting.utils.ColorTemplate.MATERIAL_COLORS);

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData data = new BarData(dataSets);
            data.setValueTextSize(10f);
            // A width of 0.9 x units leaves a small gap between neighbouring bars, which sit one
            // unit apart.
            data.setBarWidth(0.9f);
            data.setDrawValues(false);

            barChart.setData(data);
        }
    }

    /**
     * Writes the period caption. Comparison ignores case here, unlike the query methods, and an
     * interval matching none of the five known strings leaves the text unchanged.
     */
    private void showIntervalText() {
        if (budgetInterval.equalsIgnoreCase("MONTHLY")) {

            intervalText.setText("for the period of " + AppUtils.getMonthName(Integer.parseInt(monthlyMonth) - 1) + " " + monthlyYear);

        } else if (budgetInterval.equalsIgnoreCase("YEARLY")) {
            intervalText.setText("for the period of " + yearlyYear);

        } else if (budgetInterval.equalsIgnoreCase("HALF_YEARLY")) {
            // Half-yearly parts go to getShortMonthName unchanged, while the queries add one to
            // them, so both read the range the same way.
            String firstPeriod = AppUtils.getShortMonthName(AppUtils.getFirstPartAsInt(halfYearlyRange), "DEFAULT");
            String secondPeroid = AppUtils.getShortMonthName(AppUtils.getSecondPartAsInt(halfYearlyRange), "DEFAULT");
            intervalText.setText("for the period of " + '"' + firstPeriod + "-" + secondPeroid + " " + halfYearlyYear + '"');

        } else if (budgetInterval.equalsIgnoreCase("QUARTERLY")) {
            // Quarterly parts are reduced by one for the month name, while the queries use them
            // unchanged, keeping caption and data on the same months.
            String firstPeriod = AppUtils.getShortMonthName(AppUtils.getFirstPartAsInt(quarterlyRange) - 1, "DEFAULT");
            String secondPeroid = AppUtils.getShortMonthName(AppUtils.getSecondPartAsInt(quarterlyRange) - 1, "DEFAULT");
            intervalText.setText("for the period of " + '"' + firstPeriod + "-" + secondPeroid + " " + quarterlyYear + '"');

        } else if (budgetInterval.equalsIgnoreCase("ALL_TIME")) {
            intervalText.setText("for the peroid of " + '"' + "All time" + '"');
        }
    }

    /**
     * Restores the activity tabs hidden in loadCategory and onResume once this fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        tabLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Runs a raw SQL query through a fresh SugarDb and returns column index 1 of the first row as
     * a string, or "" when there are no rows. The cursor and database are closed before returning,
     * so callers need no cleanup.
     */
    public String querySecondColumn(String sql, String[] selectionArgs) {
        SugarDb sugarDb = new SugarDb(MyApplication.getAppContext());
        Cursor c = sugarDb.getDB().rawQuery(sql, selectionArgs, null);

        String value = "";
        if (c.moveToFirst()) {

            // Logs the column count and the first column name, which helps check the query shape
            // since only index 1 is returned.
            Log.d(TAG, c.getColumnCount() + c.getColumnName(0));

            // The query must select at least two columns; index 1 is the second column.
            value = c.getString(1);

        }
        c.close();
        sugarDb.close();
        return value;
    }

}
