/*
 * Builds the home dashboard screen: it inflates the layout, binds its views, and starts four
 * background loads: the month's expense total and chart, account balances, budgeted categories and
 * recent vouchers. Each load runs its query on the RxJava io scheduler and applies the result to
 * views on the Android main thread. Each load keeps its Disposable in a field, and onDestroy
 * disposes all of them. onResume runs the account, budget and voucher loads again, but not the
 * expense chart. Every tap goes through one onClick switch on the view id. The first-run spotlight
 * tour is gated by a preference flag and waits for the first layout pass so that target views have
 * a size.
 */
package com.jallanex.hk.c.fragment2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.adapter.AccountsAdapter2;
import com.jallanex.hk.adapter.DashboardAdapter;
import com.jallanex.hk.adapter.VouchersAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.TripleCallback;
import com.jallanex.hk.chart.ChartViewModel;
import com.jallanex.hk.chart.CircleChartView;
import com.jallanex.hk.c.components.CustomLockable_Scrollview;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ReportHelper;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.c.model.ChartData;
import com.jallanex.hk.c.model.VoucherSummary;
import com.jallanex.hk.c.repository.AccountBalanceUtils;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.c.repository.BudgetRepository;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The home dashboard. It shows the monthly expense chart, account balances, the top two budgeted
 * categories and the latest vouchers, and runs the first-run tour. Account picks from
 * AccountsAdapter2 come back through onResult.
 */
public class DashboardFragment extends BaseFragment implements com.github.mikephil.charting.listener.OnChartValueSelectedListener, View.OnClickListener, TripleCallback {

    private RecyclerView dealsList, budgetList, activitiesList, accountsList;
    private AppPreferences prefs;
    private CircleChartView pieChart;
    private ProgressBar progressBar;
    private ImageView plusExpense, plusIncome, toolTipIcon, rightIcon;
    /**
     * Subscription handles set in each loader's onSubscribe; a later run of the same loader
     * overwrites the stored handle, and onDestroy disposes whichever handle is stored at that
     * time.
     */
    private io.reactivex.rxjava3.disposables.Disposable accountRequest, categoryRequest;
    io.reactivex.rxjava3.disposables.Disposable monthlyAmountRequest, transactionRequest;
    private FloatingActionButton fabIncome, fabExpense, fabMore, fabTransfer;
    private TextView spentExpense, titleNet, viewMoreAccount, dealsTitle;
    private TextView spentAmount, createBudget;
    /**
     * Text colours of spentAmount as inflated, captured in bindViews before any call to
     * setTextColor, so a balance that turns positive again can go back from red to the layout's
     * own colour.
     */
    private android.content.res.ColorStateList spentAmountDefaultColors;
    private CardView chartsCard, chartCardExpense, addBtn;
    private LinearLayout placeholderExpense;
    private LinearLayout placeholderTransfer, placeholderActivity;
    private LinearLayout expenseContentLayout, transferContentLayout;
    /**
     * Net balance from the last account load, kept as a boxed Double; it stays null until the
     * first onNext of loadAccounts.
     */
    private Double accountsTotal;
    RelativeLayout rl_placeholderBudget;
    /**
     * Row count for the recent-activity list; it is turned into the SQL-style clause "limit 4" in
     * loadRecentTransactions.
     */
    private int MAX_TRANSACTION_LIMIT = 4;
    /**
     * Selects the target of the "view more" link in onClick; 1 opens activities, 3 opens budgets,
     * and any other value, including the starting 2, opens all accounts.
     */
    private int view_more_mode = 2;
    private TabLayout tabLayout;
    /**
     * Inflated layout kept after onCreateView returns; the tour's global-layout listener is
     * registered on its observer.
     */
    private View root;
    private TextView expenseDetail;

    public DashboardFragment() {
    }

    /**
     * Loads this month's expense categories with their budgets, then shows at most two of them,
     * largest budget first, in budgetList. It toggles the budget placeholder by whether the total
     * budget is above zero.
     */
    private void loadCategoryBudget() {
        Log.d("HomeBudget", "Entered in method");
        Calendar calendar = Calendar.getInstance();
        // The repository query runs on an io thread; the Observer callbacks below run on the main
        // thread because of observeOn, so they may touch views directly.
        io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<kotlin.Pair<List<Hkb_category>, Double>>() {
            @Override
            public kotlin.Pair<List<Hkb_category>, Double> call() throws Exception {
                // Calendar.MONTH is zero-based, so one is added: in March it returns 2 and the
                // query gets "3". The year is sent as a string too, e.g. "2024" becomes the text
                // of the four-digit year.
                return BudgetRepository.loadExpenseCategories(String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)), "MONTHLY", "");
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<kotlin.Pair<List<Hkb_category>, Double>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.rxjava3.disposables.Disposable d) {
                        // The handle kept here is the one onDestroy calls dispose() on.
                        categoryRequest = d;
                    }

                    @Override
                    public void onNext(@NonNull kotlin.Pair<List<Hkb_category>, Double> result) {
                        // The second value of the pair is the total budget amount; the first is
                        // the category list that gets filtered below.
                        double amount = result.getSecond();
                        List<Hkb_category> categories = result.getFirst();
                        // Only one view of each pair changes here: a positive total hides the
                        // placeholders, while zero or a negative total hides the content and shows
                        // the budget placeholder. The view that is not touched keeps its layout
                        // visibility.
                        if (amount > 0.0) {
                            placeholderTransfer.setVisibility(View.GONE);
                            rl_placeholderBudget.setVisibility(View.GONE);
                        } else {
                            transferContentLayout.setVisibility(View.GONE);
                            rl_placeholderBudget.setVisibility(View.VISIBLE);
                        }
                        // The first element of the returned list is dropped before sorting and
                        // never shown; this call needs the list to hold at least one entry.
                        categories.remove(0);
                        // Sorts by budget amount, descending, with each amount cast to float:
                        // budgets 500, 0, 1200, 300 become 1200, 500, 300, 0.
                        Collections.sort(categories, new Comparator<Hkb_category>() {
                            @Override
                            public int compare(Hkb_category o1, Hkb_category o2) {
                                Float first = (float) o1.getBudget_amount();
                                Float second = (float) o2.getBudget_amount();
                                Log.d("HomeBudget", "Total spent calculated is " + second.compareTo(first));
                                return second.compareTo(first);
                            }
                        });
                        // Show at most two categories that have a budget set
                        List<Hkb_category> categoryList = new ArrayList<>();
                        // Walks the sorted list and stops once two are collected; entries with a
                        // budget of zero or less are skipped. With 1200, 500, 300, 0 it keeps 1200
                        // and 500; with 800, 0, 0 it keeps only 800.
                        for (int i = 0; i < categories.size(); i++) {
                            if (categoryList.size() == 2)
                                break;
                            if (categories.get(i).getBudget_amount() > 0) {
                                Log.d("Budget Item", categories.get(i).getTitile());
                                categoryList.add(categories.get(i));
                            }
                        }
                        // A new adapter and layout manager are set on every load, so each reload
                        // replaces the rows outright instead of updating them.
                        DashboardAdapter budgetAdapter = new DashboardAdapter(categoryList, BaseActivity.getAppContext(), "MONTHLY", null);
                        budgetList.setAdapter(budgetAdapter);
                        budgetList.setLayoutManager(new LinearLayoutManager(BaseActivity.getAppContext()));
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Paints the four floating action buttons white and hides the deals title and list unless the
     * saved country is "pk", compared case-insensitively. It needs prefs, so it must run after
     * initPreferences.
     */
    private void setupFabsAndDeals() {
        AppUtils.tintFab(fabExpense, Color.WHITE);
        AppUtils.tintFab(fabIncome, Color.WHITE);
        AppUtils.tintFab(fabMore, Color.WHITE);
        AppUtils.tintFab(fabTransfer, Color.WHITE);
        if (!prefs.getCountry().equalsIgnoreCase("pk")) {
            dealsTitle.setVisibility(View.GONE);
            dealsList.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the preferences object used across the fragment; the loaders, setupFabsAndDeals and
     * the tour all read prefs, so this runs first in onCreateView.
     */
    private void initPreferences() {
        prefs = new AppPreferences(BaseActivity.getAppContext());
        LinearLayoutManager dealsLayoutManager = new LinearLayoutManager(BaseActivity.getAppContext());
    }

    /**
     * Looks up the views this fragment uses and stores them in fields; the loaders and
     * setClickListeners dereference those fields, so this must run before them.
     */
    private void bindViews(View v) {
        progressBar = v.findViewById(R.id.progress_bar);
        pieChart = v.findViewById(R.id.pie_chart);
        RecyclerView expenseLayout = v.findViewById(R.id.rv_legends_expense);
        CustomLockable_Scrollview nested_scroll = v.findViewById(R.id.nested_scroll);
        BarChart barChart = v.findViewById(R.id.bar_chart);
        accountsList = v.findViewById(R.id.rv_legends_income);
        budgetList = v.findViewById(R.id.rv_budget);
        dealsList = v.findViewById(R.id.rv_deals);
        RecyclerView moneyTabList = v.findViewById(R.id.rv_sales_alert);
        // These three views come from the host activity's layout, not from v, so this method needs
        // the fragment to be attached to an activity.
        rightIcon = getActivity().findViewById(R.id.icon_right);
        addBtn = getActivity().findViewById(R.id.btn_add);
        tabLayout = getActivity().findViewById(R.id.tab_layout);
        TextView tvExpense = v.findViewById(R.id.tv_expense);
        TextView tvIncome = v.findViewById(R.id.tv_income);
        TextView tvTransfer = v.findViewById(R.id.tv_transfer);
        LinearLayout llExpense = v.findViewById(R.id.ll_expense_chart);
        LinearLayout llIncome = v.findViewById(R.id.ll_income_chart);
        LinearLayout llTransfer = v.findViewById(R.id.ll_transfer_chart);
        fabIncome = v.findViewById(R.id.fab_income);
        fabExpense = v.findViewById(R.id.fab_expense);
        fabTransfer = v.findViewById(R.id.fab_transfer);
        fabMore = v.findViewById(R.id.fab_more);
        spentAmount = v.findViewById(R.id.tv_spent_amount);
        // Read right after lookup, before any code can recolour the text, so the stored colours
        // are the layout's own.
        spentAmountDefaultColors = spentAmount.getTextColors();
        placeholderExpense = v.findViewById(R.id.ll_placeholder_expense);
        LinearLayout placeholderIncome = v.findViewById(R.id.ll_placeholder_income);
        placeholderTransfer = v.findViewById(R.id.ll_placeholder_transfer);
        expenseContentLayout = v.findViewById(R.id.ll_expense);
        LinearLayout respinsiveIncome = v.findViewById(R.id.ll_income);
        transferContentLayout = v.findViewById(R.id.ll_transfer);
        plusExpense = v.findViewById(R.id.plus_expense);
        plusIncome = v.findViewById(R.id.plus_income);
        ImageView plusBudget = v.findViewById(R.id.plus_budget);
        plusBudget.setOnClickListener(this);
        TextView viewMoreLink = v.findViewById(R.id.tv_view_more);
        viewMoreLink.setOnClickListener(this);
        TextView dealsAlerts = v.findViewById(R.id.tv_title);
        dealsTitle = v.findViewById(R.id.tv_deals);
        spentExpense = v.findViewById(R.id.tv_spent_expense);
        activitiesList = v.findViewById(R.id.rv_activities);
        chartsCard = v.findViewById(R.id.cv_charts);
        titleNet = v.findViewById(R.id.tv_title_net);
        viewMoreAccount = v.findViewById(R.id.tv_view_more_account);
        expenseDetail = v.findViewById(R.id.tv_expense_detail);
        toolTipIcon = v.findViewById(R.id.toolTip);
        placeholderActivity = v.findViewById(R.id.ll_placeholder_activity);
        chartCardExpense = v.findViewById(R.id.cv_charts_expense);
        createBudget = v.findViewById(R.id.btn_create_budget);
        rl_placeholderBudget = v.findViewById(R.id.rl_placeholder_budget);

    }

    /**
     * Fetches this month's chart data for the given total, sorts the category list and the pie
     * entries largest first, builds one chart model per category with its icon, and fills the
     * circle chart and the spent text. It then switches between the expense placeholder and
     * content.
     */
    private void renderExpenseChart(double expense, final Calendar calendar) {
        // The month and year are passed the same way as in the loaders: zero-based month plus one,
        // both as strings.
        ChartData data = ReportHelper.getChartData("1", expense, "MONTHLY", "", String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)), "", "", "", "");
        List<Hkb_category> categoryList = data.getCategories();
        List<PieEntry> entries = data.getEntries();
        // Sorted by absolute balance, so signs do not matter: balances -40, 250, -90 order as 250,
        // -90, -40.
        Collections.sort(categoryList, new Comparator<Hkb_category>() {
            @Override
            public int compare(Hkb_category o1, Hkb_category o2) {
                Float first = (float) Math.abs(o1.getBalance_amount());
                Float second = (float) Math.abs(o2.getBalance_amount());
                return second.compareTo(first);
            }
        });

        // Pie entries are sorted by raw value, descending, independently of the categories.
        Collections.sort(entries, new Comparator<PieEntry>() {
            @Override
            public int compare(PieEntry o1, PieEntry o2) {
                Float first = o1.getValue();
                Float second = o2.getValue();
                return second.compareTo(first);
            }
        });

        ArrayList<ChartViewModel> chartViewModels = new ArrayList<>();

        // Each model takes the category's absolute balance and its icon bitmap; getResources and
        // the drawable lookup need an attached activity, so categories are skipped while
        // getActivity() is null.
        for (int i = 0; i < data.getCategories().size(); i++) {
            if (getActivity() != null)
                chartViewModels.add(new ChartViewModel("testing", (float) Math.abs(data.getCategories().get(i).getBalance_amount()), BitmapFactory.decodeResource(getResources(),
                        AppUtils.getDrawableId(data.getCategories().get(i).getBox_icon(), getActivity()))));
        }

        // With no models the chart keeps whatever data it had; otherwise it gets new data and
        // animates.
        if (chartViewModels.size() > 0) {
            pieChart.setData(chartViewModels, data.getCategories());
            pieChart.startAnimation();
            pieChart.setStartAnimationOnLoad(true);
        }
        // Only the expense amount is used for the text; the other arguments are passed through.
        updateSpentText(data.getCategories(), data.getValues(), com.github.mikephil.charting.utils.ColorTemplate.COLORFUL_COLORS, data, expense);
        // An expense of -250 or 250 hides the placeholder; exactly zero hides the chart content
        // instead.
        if (Math.abs(expense) > 0.0) {
            placeholderExpense.setVisibility(View.GONE);
        } else {
            expenseContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads account balances for the month of the given calendar off the main thread, then fills
     * accountsList as a three-column grid and shows the net total. The total is red when negative.
     */
    private void loadAccounts(final Calendar calendar) {
        // The progress bar is shown here and hidden only in onNext.
        progressBar.setVisibility(View.VISIBLE);
        final String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        final String year = String.valueOf(calendar.get(Calendar.YEAR));
        io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<kotlin.Pair<List<Hkb_account>, Double>>() {
            @Override
            public kotlin.Pair<List<Hkb_account>, Double> call() throws Exception {
                // A new AppPreferences is built from getActivity() inside the io-thread callable,
                // so this needs the fragment to be attached when the query runs.
                return AccountBalanceUtils.getAccountBalanceSummary(false, new AppPreferences(getActivity()),
                        month, year, "MONTHLY", "", 0L, 0L, "", "Cash,Bank,Person,Savings", 6);
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<kotlin.Pair<List<Hkb_account>, Double>>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.rxjava3.disposables.Disposable d) {
                        accountRequest = d;
                    }

                    @Override
                    public void onNext(@NonNull kotlin.Pair<List<Hkb_account>, Double> result) {
                        progressBar.setVisibility(View.GONE);
                        List<Hkb_account> accounts = result.getFirst();
                        Log.d("ACCOUNTlist", result.toString());
                        // The second value of the pair is the summed balance shown as the
                        // net-worth figure.
                        accountsTotal = result.getSecond();
                        // The fragment passes itself as the callback, so an account picked in this
                        // adapter arrives in onResult. Here the month values are the zero-based
                        // Calendar.MONTH, without the plus one used in the query above.
                        AccountsAdapter2 adapter = new AccountsAdapter2(getActivity(), accounts,
                                String.valueOf(calendar.get(Calendar.MONTH)), String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH)), String.valueOf(calendar.get(Calendar.MONTH)),
                                "MONTHLY", String.valueOf(calendar.get(Calendar.MONTH)), String.valueOf(calendar.get(Calendar.MONTH)),
                                getFragmentManager(), DashboardFragment.this, true);
                        accountsList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                        accountsList.setAdapter(adapter);
                        // Formatted with the currency and the saved number-format limit from
                        // prefs.
                        spentAmount.setText(AppUtils.formatAmountWithCurrency(accountsTotal, prefs.getFormatLimit(), true));
                        // A negative total such as -120 is shown in redPrimary; zero or above
                        // restores the colours saved in bindViews, undoing an earlier red from a
                        // previous load.
                        if (accountsTotal < 0) {
                            spentAmount.setTextColor(androidx.core.content.ContextCompat.getColor(spentAmount.getContext(), R.color.redPrimary));
                        } else {
                            spentAmount.setTextColor(spentAmountDefaultColors);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Reloads accounts for the current month; onCreateView and onResume both go through it.
     */
    private void refreshAccounts() {
        loadAccounts(Calendar.getInstance());
    }

    /**
     * Loads this month's most recent vouchers, newest first, limited to MAX_TRANSACTION_LIMIT
     * rows, and shows them in activitiesList or shows the empty placeholder.
     */
    private void loadRecentTransactions() {
        Calendar calendar = Calendar.getInstance();
        final String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        final String year = String.valueOf(calendar.get(Calendar.YEAR));

        io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<VoucherSummary>() {
            @Override
            public VoucherSummary call() throws Exception {
                // The limit clause and ordering are passed as text. Rows are ordered by voucher
                // year, month, day and id, all descending, so with the limit of 4 the four latest
                // entries of the month come back.
                return BackendSync.buildVoucherSummary(prefs, month,
                        year, "MONTHLY", "0", 0L, 0L, 0L, "", "limit " + MAX_TRANSACTION_LIMIT, "", "vchyear desc,month DESC,vchday desc, id desc");
            }
        })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<VoucherSummary>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.rxjava3.disposables.Disposable d) {
                        transactionRequest = d;
                    }

                    @Override
                    public void onNext(@NonNull VoucherSummary voucherSummary) {
                        // A non-empty list gets a fresh adapter and hides the placeholder. An
                        // empty list only shows the placeholder, so rows from an earlier load stay
                        // on the list.
                        if (voucherSummary.getVouchers().size() != 0) {
                            VouchersAdapter vouchersAdapter = new VouchersAdapter(BaseActivity.getAppContext(), voucherSummary.getVouchers(), "MONTHLY", null, 0L);
                            activitiesList.setLayoutManager(new LinearLayoutManager(BaseActivity.getAppContext()));
                            // Nested scrolling is turned off so the list scrolls with the
                            // surrounding scroll view rather than on its own.
                            activitiesList.setNestedScrollingEnabled(false);
                            activitiesList.setAdapter(vouchersAdapter);
                            placeholderActivity.setVisibility(View.GONE);
                        } else
                            placeholderActivity.setVisibility(View.VISIBLE);

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                    }
                });
    }

    /**
     * Writes the spent sentence using the absolute value of the amount, so an expense of -250 is
     * shown as the formatted 250 with currency.
     */
    private void updateSpentText(List<Hkb_category> categories, List<Float> values, int[] colors, ChartData data, double amount) {
        spentExpense.setText(String.format("This month you spent %s", AppUtils.formatAmountWithCurrency(Math.abs(amount), prefs.getFormatLimit(), true)));
    }

    /**
     * Loads this month's expense balance total on an io thread and hands it to renderExpenseChart
     * on the main thread. Its two parameters are not read.
     */
    private void loadMonthlyTotal(int totalExpense, float totalIncome) {
        final Calendar calendar = Calendar.getInstance();

        io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<Double>() {
            @Override
            public Double call() throws Exception {
                // The same calendar instance is reused in onNext, so the chart asks for the same
                // month and year as this total even if the call spans a month change.
                return ReportHelper.getBalanceTotal("1", "MONTHLY", "",
                        String.valueOf(calendar.get(Calendar.MONTH) + 1), String.valueOf(calendar.get(Calendar.YEAR)),
                        "", "", "", "");
            }
        })
                .subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<Double>() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onSubscribe(@NonNull io.reactivex.rxjava3.disposables.Disposable d) {
                        monthlyAmountRequest = d;
                    }

                    @Override
                    public void onNext(@NonNull Double expenseTotal) {
                        // Chart building, including its data query, runs here on the main thread
                        // after the total arrives.
                        renderExpenseChart(expenseTotal, calendar);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }
                });
    }

    /**
     * Routes taps on these views to onClick. The budget plus icon and the view-more link were
     * already wired in bindViews. rightIcon lives in the activity's layout, so the listener
     * outlives this fragment's view.
     */
    private void setClickListeners() {
        rightIcon.setOnClickListener(this);
        fabExpense.setOnClickListener(this);
        fabIncome.setOnClickListener(this);
        fabTransfer.setOnClickListener(this);
        fabMore.setOnClickListener(this);
        plusExpense.setOnClickListener(this);
        plusIncome.setOnClickListener(this);
        viewMoreAccount.setOnClickListener(this);
        expenseDetail.setOnClickListener(this);
        toolTipIcon.setOnClickListener(this);
        createBudget.setOnClickListener(this);
    }

    /**
     * Shows the net-worth popup anchored to the title view.
     */
    private void showNetWorthInfo() {
        AppUtils.showPopupMessage(getActivity(), "This is your net worth", "What I Have", titleNet);
    }


    /**
     * Builds five spotlight targets in order: the add button, the second tab, the whole tab
     * layout, the expense chart card and the net-worth card. Each has an overlay inflated from the
     * same layout with its own texts. It starts the tour and sets the seen flag on end, on any
     * skip and on a tap on the last overlay. Shapes read view sizes, so it must run after layout.
     */
    private void showSpotlightTour() {
        RelativeLayout root = new RelativeLayout(BaseActivity.getAppContext());
        // Inflating with a parent attaches the layout and returns that parent, so spotView_add_btn
        // is the RelativeLayout root itself; the same holds for the four FrameLayout roots below.
        View spotView_add_btn = LayoutInflater.from(BaseActivity.getAppContext()).inflate(R.layout.layout_spotlight, root);
        TextView header_add_btn = spotView_add_btn.findViewById(R.id.custom_text);
        TextView text_add_btn = spotView_add_btn.findViewById(R.id.tv_desc);
        RelativeLayout rl_spotlight_add_btn = spotView_add_btn.findViewById(R.id.rl_main);
        RelativeLayout.LayoutParams lp_add_btn = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_add_btn.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are in pixels, not dp, so the overlay inset differs between screen densities.
        lp_add_btn.setMargins(100, 100, 100, 100);
        rl_spotlight_add_btn.setLayoutParams(lp_add_btn);
        rl_spotlight_add_btn.requestLayout();
        text_add_btn.setText("Tapping the  ‘+’ button lets you add new transactions");
        header_add_btn.setText("Add Transaction");

        ArrayList<com.takusemba.spotlight.Target> targets = new ArrayList<>();
        // Anchored to the host activity's add button, found in bindViews.
        com.takusemba.spotlight.Target spotlight_add_btn = new com.takusemba.spotlight.Target.Builder()
                .setAnchor(addBtn)
                .setOverlay(spotView_add_btn)
                .setShape(new com.takusemba.spotlight.shape.Circle(100, 100, new DecelerateInterpolator(2f)))
                .setOnTargetListener(new com.takusemba.spotlight.OnTargetListener() {
                    @Override
                    public void onEnded() {

                    }

                    @Override
                    public void onStarted() {

                    }
                }).build();
        targets.add(spotlight_add_btn);
        FrameLayout root_spend_alert = new FrameLayout(BaseActivity.getAppContext());
        View spotView_spend_alert = LayoutInflater.from(BaseActivity.getAppContext()).inflate(R.layout.layout_spotlight, root_spend_alert);
        TextView header_spend_alert = spotView_spend_alert.findViewById(R.id.custom_text);
        TextView text_spend_alert = spotView_spend_alert.findViewById(R.id.tv_desc);

        RelativeLayout rl_spotlight_spend_alert = spotView_spend_alert.findViewById(R.id.rl_main);
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.CENTER_VERTICAL);
        lp2.setMargins(100, 100, 100, 100);
        rl_spotlight_spend_alert.setLayoutParams(lp2);
        rl_spotlight_spend_alert.requestLayout();
        text_spend_alert.setText("Tapping here helps you view all account expenditures & your monthly transactions.");
        header_spend_alert.setText("Money Tab");
        // getTabAt(1) must return a tab, so the tab layout needs at least two tabs when the tour
        // starts.
        com.takusemba.spotlight.Target spotlight_spend_alert = new com.takusemba.spotlight.Target.Builder()
                .setAnchor(tabLayout.getTabAt(1).view)
                .setOverlay(spotView_spend_alert)
                .setShape(new com.takusemba.spotlight.shape.Circle(100, 100, new DecelerateInterpolator(2f)))
                .setOnTargetListener(new com.takusemba.spotlight.OnTargetListener() {
                    @Override
                    public void onEnded() {

                    }

                    @Override
                    public void onStarted() {
                    }
                }).build();
        targets.add(spotlight_spend_alert);


        FrameLayout root_navtab = new FrameLayout(BaseActivity.getAppContext());
        View spotView_navtab = LayoutInflater.from(BaseActivity.getAppContext()).inflate(R.layout.layout_spotlight, root_navtab);
        TextView header_navtab = spotView_navtab.findViewById(R.id.custom_text);
        TextView text_navtab = spotView_navtab.findViewById(R.id.tv_desc);

        RelativeLayout rl_spotlight_navtab = spotView_navtab.findViewById(R.id.rl_main);
        RelativeLayout.LayoutParams lp_navtab = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_navtab.addRule(RelativeLayout.CENTER_VERTICAL);
        lp_navtab.setMargins(100, 100, 100, 100);
        rl_spotlight_navtab.setLayoutParams(lp_navtab);
        rl_spotlight_navtab.requestLayout();
        text_navtab.setText("This is your primary navigation to get around quickly.");
        header_navtab.setText("Navigation");
        com.takusemba.spotlight.Target spotlight_navtab = new com.takusemba.spotlight.Target.Builder()
                .setAnchor(tabLayout)
                .setOverlay(spotView_navtab)
                .setShape(new com.takusemba.spotlight.shape.RoundedRectangle(tabLayout.getHeight(), tabLayout.getWidth(), 50, 100, new DecelerateInterpolator(2f)))
                .setOnTargetListener(new com.takusemba.spotlight.OnTargetListener() {
                    @Override
                    public void onEnded() {

                    }

                    @Override
                    public void onStarted() {

                    }
                }).build();
        targets.add(spotlight_navtab);


        FrameLayout root_expense_chart = new FrameLayout(BaseActivity.getAppContext());
        View spotView_expense_chart = LayoutInflater.from(BaseActivity.getAppContext()).inflate(R.layout.layout_spotlight, root_expense_chart);
        TextView header_expense_chart = spotView_expense_chart.findViewById(R.id.custom_text);
        TextView text_expense_chart = spotView_expense_chart.findViewById(R.id.tv_desc);

        RelativeLayout rl_spotlight_expense_chart = spotView_expense_chart.findViewById(R.id.rl_main);
        RelativeLayout.LayoutParams lp_expense_chart = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_expense_chart.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp_expense_chart.setMargins(100, 100, 100, 100);
        rl_spotlight_expense_chart.setLayoutParams(lp_expense_chart);
        rl_spotlight_expense_chart.requestLayout();
        text_expense_chart.setText("View your monthly expenses in one place to see where you’re spending the most.");
        header_expense_chart.setText("Expense Chart");
        com.takusemba.spotlight.Target spotlight_expense_chart = new com.takusemba.spotlight.Target.Builder()
                .setAnchor(chartCardExpense)
                .setOverlay(spotView_expense_chart)
                .setShape(new com.takusemba.spotlight.shape.RoundedRectangle(chartCardExpense.getHeight(), chartCardExpense.getWidth(), 50, 100, new DecelerateInterpolator(2f)))
                .setOnTargetListener(new com.takusemba.spotlight.OnTargetListener() {
                    @Override
                    public void onEnded() {

                    }

                    @Override
                    public void onStarted() {

                    }
                }).build();
        targets.add(spotlight_expense_chart);


        FrameLayout root_net = new FrameLayout(BaseActivity.getAppContext());
        View spotView_net = LayoutInflater.from(BaseActivity.getAppContext()).inflate(R.layout.layout_spotlight, root_net);
        TextView header_net = spotView_net.findViewById(R.id.custom_text);
        TextView text_net = spotView_net.findViewById(R.id.tv_desc);

        RelativeLayout rl_spotlight_net = spotView_net.findViewById(R.id.rl_main);
        RelativeLayout.LayoutParams lp_net = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_net.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The larger bottom margin of 500 pixels keeps this overlay, which is aligned to the
        // bottom, higher up the screen than the others.
        lp_net.setMargins(100, 100, 100, 500);
        rl_spotlight_net.setLayoutParams(lp_net);
        rl_spotlight_net.requestLayout();
        text_net.setText("View all your account balances in one place. You can tap an account to view details");
        header_net.setText("Networth card");
        com.takusemba.spotlight.Target spotlight_net = new com.takusemba.spotlight.Target.Builder()
                .setAnchor(chartsCard)
                .setOverlay(spotView_net)
                .setShape(new com.takusemba.spotlight.shape.RoundedRectangle(chartsCard.getHeight(), chartsCard.getWidth(), 50, 100, new DecelerateInterpolator(2f)))
                .setOnTargetListener(new com.takusemba.spotlight.OnTargetListener() {
                    @Override
                    public void onEnded() {

                    }

                    @Override
                    public void onStarted() {

                    }
                }).build();
        targets.add(spotlight_net);


        // Held in an array so the click listeners below can reach the started tour
        final com.takusemba.spotlight.Spotlight[] tour = new com.takusemba.spotlight.Spotlight[1];
        // The builder gets the app context cast to Activity, so this needs
        // BaseActivity.getAppContext() to return an Activity at this point.
        tour[0] = new com.takusemba.spotlight.Spotlight.Builder((Activity) BaseActivity.getAppContext())
                .setTargets(targets)
                .setBackgroundColorRes(R.color.spotlightBackground)
                .setOnSpotlightListener(new com.takusemba.spotlight.OnSpotlightListener() {
                    @Override
                    public void onEnded() {
                        // Marks the tour as seen when it ends, so onCreateView does not start it
                        // again.
                        prefs.setSpotLight(true);
                    }

                    @Override
                    public void onStarted() {

                    }
                }).build();
        // The tour starts before the listeners below are set; taps are handled once those are in
        // place, as they are set in the same main-thread call.
        tour[0].start();
        // Every skip button sets the flag before calling finish(), so the tour is marked as seen even
        // if it is left early.
        spotView_add_btn.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setSpotLight(true);
                tour[0].finish();
            }
        });
        spotView_spend_alert.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setSpotLight(true);
                tour[0].finish();
            }
        });
        spotView_navtab.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setSpotLight(true);
                tour[0].finish();
            }
        });
        spotView_expense_chart.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setSpotLight(true);
                tour[0].finish();
            }
        });
        spotView_net.findViewById(R.id.btn_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                prefs.setSpotLight(true);
                tour[0].finish();
            }
        });
        // Taps on the expense chart and add button steps call next(). The net worth step handles its
        // own tap further down.
        spotView_expense_chart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tour[0].next();
            }
        });
        // The net worth card is the last target, so a tap on it does the same as skip: it calls
        // finish() and sets the flag.
        spotView_net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tour[0].finish();
                prefs.setSpotLight(true);
            }
        });
        spotView_add_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tour[0].next();
            }
        });

        // root_spend_alert is the overlay returned as spotView_spend_alert, so this listener makes
        // a tap on the money tab step move on to the next target.
        root_spend_alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tour[0].next();
            }
        });
        // Likewise root_navtab is spotView_navtab, so a tap on the navigation step advances the
        // tour.
        root_navtab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tour[0].next();
            }
        });
    }

    @Override
    public void onValueSelected(Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Callback from AccountsAdapter2; the account name, id and status are not read, and it always
     * opens AccountActivity.
     */
    @Override
    public void onResult(String accountName, String uuID, int status) {
        Intent intent = new Intent(getActivity(), AccountActivity.class);
        // Started through the activity, so the result for request code 100 goes to the activity's
        // onActivityResult, not to this fragment's.
        getActivity().startActivityForResult(intent, 100);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("DashBoard", "Fragment is attach");
    }

    /**
     * Dispatches every tap set up in bindViews and setClickListeners by view id; ids without a
     * case do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new DealSearchFragment());
                break;
            case R.id.plus_budget:
                BaseActivity.replaceWithBackStack(new BudgetFragment());
                break;
            case R.id.fab_expense:
                Intent aExpense = new Intent(getActivity(), TransactionActivity.class);
                // The transaction screen gets a type code and the "atm" use case: expense buttons
                // send 1, income buttons 0 and the transfer button 2.
                aExpense.putExtra("transaction_type", 1);
                aExpense.putExtra("use_case", "atm");
                // Started from the fragment with request code 21, so the result comes back to this
                // fragment's onActivityResult.
                startActivityForResult(aExpense, 21);
                break;
            case R.id.fab_income:
                Intent intent2 = new Intent(getActivity(), TransactionActivity.class);
                intent2.putExtra("transaction_type", 0);
                intent2.putExtra("use_case", "atm");
                startActivityForResult(intent2, 21);
                break;
            case R.id.fab_transfer:
                Intent transferIntent = new Intent(getActivity(), TransactionActivity.class);
                transferIntent.putExtra("transaction_type", 2);
                transferIntent.putExtra("use_case", "atm");
                startActivityForResult(transferIntent, 21);
                break;
            case R.id.fab_more:
                ((MainActivity) getActivity()).tabLayout.getTabAt(1).select();
                // The fragment swap is posted 100 ms later, so it runs after the tab selection has
                // been handled; new Handler() binds to the main thread's looper here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        BaseActivity.replaceFragment(new PfmDashboardFragment());
                    }
                }, 100L);
                break;
            case R.id.toolTip:
                showNetWorthInfo();
                break;
            case R.id.btn_create_budget:
                Bundle bundle = new Bundle();
                bundle.putString("month", String.valueOf(Calendar.getInstance().get(Calendar.MONTH) + 1));
                bundle.putString("year", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)));
                Fragment fragment = new AddBudgetFragment();
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;
            case R.id.tv_view_more:
                // With view_more_mode left at its starting value of 2, the link opens
                // AllAccountsFragment.
                if (view_more_mode == 1) {
                    BaseActivity.replaceWithBackStack(new ActivitiesFragment());
                } else if (view_more_mode == 3) {
                    BaseActivity.replaceWithBackStack(new BudgetFragment());
                } else
                    BaseActivity.replaceWithBackStack(new AllAccountsFragment());
                break;
            case R.id.plus_expense:
                Intent expense1Intent = new Intent(getActivity(), TransactionActivity.class);
                expense1Intent.putExtra("transaction_type", 1);
                expense1Intent.putExtra("use_case", "atm");
                startActivityForResult(expense1Intent, 21);
                break;
            case R.id.tv_view_more_account:
                BaseActivity.replaceWithBackStack(new AllAccountsFragment());
                break;
            case R.id.tv_expense_detail:
                // Selects the fifth tab before replacing the content, so the layout needs at least
                // five tabs.
                tabLayout.getTabAt(4).select();
                BaseActivity.replaceFragment(new ChartFragment());
                break;
            case R.id.plus_income:
                Intent incomeIntent = new Intent(getActivity(), TransactionActivity.class);
                incomeIntent.putExtra("transaction_type", 0);
                incomeIntent.putExtra("use_case", "atm");
                startActivityForResult(incomeIntent, 21);
                break;
        }
    }

    /**
     * Inflates the layout, then must keep this order: create prefs, bind views, style buttons,
     * start the four loads, wire clicks and set the toolbar. The loads are safe to start only once
     * the views they write to are bound.
     */
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_dashboard, container, false);
        initPreferences();
        bindViews(root);
        setupFabsAndDeals();
        int[] pieColors = getResources().getIntArray(R.array.mdcolor_700);
        // The arguments are unused; this load fills both the spent text and the expense chart.
        loadMonthlyTotal(0, 0f);
        refreshAccounts();
        loadCategoryBudget();
        loadRecentTransactions();
        setClickListeners();
        ToolbarHelper.configure(getActivity(), "Scr9");
        // The tour runs only while the seen flag is unset; setting the backup-note flag here marks
        // that dialog as already shown during the first run.
        if (!prefs.isSpotLight()) {
            prefs.setBackupNoteDialogDisplayed(true);
            // The tour needs measured views, so wait for the first layout pass
            final View decor = getActivity().getWindow().getDecorView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // onGlobalLayout fires on every layout pass, so the listener is
                            // removed first to make sure the tour starts once and not again on
                            // later passes. It is removed from the window's observer, where it is kept:
                            // root may be detached by then (replaced before its first layout).
                            decor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            showSpotlightTour();
                        }
                    }
            );
        }
        ((MainActivity) getActivity()).showSyncDialog();
        // The view is returned while the loads are still running; their results reach the bound
        // fields later on the main thread.
        return root;
    }

    @Override
    public void onDestroy() {
        // Disposing stops any load still running, so its onNext no longer writes to the views of a
        // destroyed fragment.
        super.onDestroy();
        // Each handle is only set once its subscription reaches onSubscribe(), so any of them may still be
        // null here.
        if (monthlyAmountRequest != null)
            monthlyAmountRequest.dispose();
        if (accountRequest != null)
            accountRequest.dispose();
        if (transactionRequest != null)
            transactionRequest.dispose();
        if (categoryRequest != null)
            categoryRequest.dispose();
    }

    @Override
    public void onPause() {
        // Hides the sync views of the host, undoing the showSyncDialog call in onCreateView; this
        // needs the host to be MainActivity.
        super.onPause();
        ((MainActivity) getActivity()).hideSyncViews();
    }

    @Override
    public void onResume() {
        // Accounts, budgets and recent vouchers are loaded again each time the fragment resumes,
        // including right after onCreateView, so that data is fetched twice on first show. The
        // expense chart is loaded only in onCreateView.
        super.onResume();
        refreshAccounts();
        loadCategoryBudget();
        loadRecentTransactions();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Results of the transaction screens started with code 21 arrive here and are not read; the
     * dashboard lists are refreshed by onResume when the fragment comes back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
