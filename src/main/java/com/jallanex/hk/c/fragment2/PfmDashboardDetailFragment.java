/*
 * A dashboard screen for one budget period shows account balances, the four newest transactions
 * and income and expense totals. onCreate reads the period (interval, month, year) and a tab
 * position from the arguments. onCreateView binds views, creates prefs and starts three background
 * loads, and onResume starts them again. Each load reads on the io scheduler, delivers on the main
 * thread and disposes its own earlier subscription, and onDestroy disposes the latest three.
 * Clicks open other fragments through BaseActivity or start activities, and several first copy the
 * position into MainActivity.tabPosition.
 */
package com.jallanex.hk.c.fragment2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.activity.TransactionActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.TripleCallback;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.model.VoucherSummary;
import com.jallanex.hk.c.repository.AccountBalanceUtils;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.adapter.AccountsAdapter2;
import com.jallanex.hk.adapter.DashboardAccountsAdapter;
import com.jallanex.hk.adapter.VouchersAdapter;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import kotlin.Pair;

public class PfmDashboardDetailFragment extends BaseFragment implements TripleCallback,View.OnClickListener {
    public FloatingActionButton eventsFab;
    public FloatingActionButton budgetFab;
    /**
     * Period values are filled in onCreate. If arguments exist but lack a key, Bundle.getString
     * returns null and replaces the empty default.
     */
    public String budgetInterval = "", yearlyMonth = "", monthlyMonth = "", monthlyYear = "";
    private View rootView;
    private AppPreferences prefs;
    private RecyclerView accountsRecycler, transactionsRecycler;
    private ArrayList<Hkb_account> accounts;
    private AccountsAdapter2 accountGridAdapter;
    private FloatingActionButton goalsFab;
    private FloatingActionButton historyFab;
    private TextView viewAllButton;
    private TextView expenseAmountText;
    private TextView incomeAmountText;
    private LinearLayout expenseLayout;
    private LinearLayout incomeLayout;
    private ProgressBar progressBar;
    private LinearLayout placeholderLayout;
    private ImageView iconRight;
    private TextView spentAmountText;
    /**
     * These colors are captured in bindViews before any color change, so a zero or positive
     * balance can restore the layout's original colors after a red one.
     */
    private ColorStateList spentAmountDefaultColors;
    private TextView titleText;
    private TextView viewMoreAccountText;

    /**
     * Each field holds only the newest subscription of its load. It is replaced in that load's
     * onSubscribe.
     */
    private Disposable vouchersSubscription, accountsSubscription, summarySubscription;
    /**
     * Read from arguments with getInt, so it is 0 when the key is absent. It is passed to
     * AccountsAdapter2, ActivitiesFragment and BudgetFragment, and copied to
     * MainActivity.tabPosition.
     */
    private int position;

    public PfmDashboardDetailFragment() {
    }


    /**
     * Only the MONTHLY interval changes the title. monthlyMonth is 1-based, so "3" becomes index 2
     * for getShortMonthName. A non-numeric value makes parseInt throw in this branch only.
     */
    private void updateTitle() {
        if (budgetInterval.equalsIgnoreCase("MONTHLY")) {
            titleText.setText("Transactions" + " " + "for" + " "+ AppUtils.getShortMonthName(Integer.parseInt(monthlyMonth) - 1, "DEFAULT") + " " +  monthlyYear);
        }
    }

    /**
     * Creates the prefs field used by loadVouchers' callable and by every onNext handler. It must
     * run before those loads start.
     */
    private void setupFabs() {
        prefs = new AppPreferences(getActivity());
        AppUtils.tintFab(budgetFab, Color.WHITE);
        AppUtils.tintFab(eventsFab, Color.WHITE);
        AppUtils.tintFab(goalsFab, Color.WHITE);
        AppUtils.tintFab(historyFab, Color.WHITE);

    }

    /**
     * Runs first in onCreateView because every later method reads these fields.
     */
    private void bindViews(View rootView) {
        accountsRecycler = rootView.findViewById(R.id.rv_accounts);
        transactionsRecycler = rootView.findViewById(R.id.rv_transaction);
        budgetFab = rootView.findViewById(R.id.fab_budget);
        eventsFab = rootView.findViewById(R.id.fab_events);
        goalsFab = rootView.findViewById(R.id.fab_goals);
        historyFab = rootView.findViewById(R.id.fab_history);
        LinearLayout incomeExpenseLayout = rootView.findViewById(R.id.ll_income_expense);
        viewAllButton = rootView.findViewById(R.id.btn_view_all);
        incomeAmountText = rootView.findViewById(R.id.tv_income_amount);
        expenseAmountText = rootView.findViewById(R.id.tv_expense_amount);
        progressBar = rootView.findViewById(R.id.progress_bar);
        placeholderLayout = rootView.findViewById(R.id.ll_placeholder);
        incomeLayout = rootView.findViewById(R.id.ll_income);
        expenseLayout = rootView.findViewById(R.id.ll_expense);
        // The right toolbar icon belongs to the hosting activity
        iconRight = getActivity().findViewById(R.id.icon_right);
        spentAmountText = rootView.findViewById(R.id.tv_spent_amount);
        spentAmountDefaultColors = spentAmountText.getTextColors();
        titleText = rootView.findViewById(R.id.tv_title_activity);
        viewMoreAccountText = rootView.findViewById(R.id.tv_view_more_account);
        TextView tvTitle = rootView.findViewById(R.id.tv_title);

    }

    /**
     * Each call disposes the previous accounts load before replacing accountsSubscription, so
     * onDestroy only needs to dispose the most recent one.
     */
    private void loadAccounts() {
        // One progress bar is shared by this load and loadVouchers, so whichever finishes first
        // hides it.
        progressBar.setVisibility(View.VISIBLE);
        // Placeholder accounts shown when loading fails
        accounts = new ArrayList<>();
        accounts.add(new Hkb_account());
        Hkb_account hkbAccount = new Hkb_account();
        hkbAccount.setBalance_amount(0.0);
        accounts.add(hkbAccount);

        // The callable runs on the io thread with its own AppPreferences. The Pair's first value
        // is the account list for the grid, and its second is the total shown in spentAmountText.
        Observable.fromCallable(new Callable<Pair<List<Hkb_account>, Double>>() {
            @Override
            public Pair<List<Hkb_account>, Double> call() throws Exception {
                AppPreferences prefs = new AppPreferences(getActivity());
                return AccountBalanceUtils.getAccountBalanceSummary(false, prefs, monthlyMonth, monthlyYear, budgetInterval, "", 0L, 0L, "", "Cash,Bank,Person,Savings", 6);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Pair<List<Hkb_account>, Double>>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (accountsSubscription != null) {
                    accountsSubscription.dispose();
                }
                accountsSubscription = disposable;
            }

            @Override
            public void onNext(Pair<List<Hkb_account>, Double> pairResult) {
                progressBar.setVisibility(View.GONE);
                List<Hkb_account> data = pairResult.getFirst();
                Double balance = pairResult.getSecond();
                // On success the accounts show as a 3-column grid. This fragment is passed as the
                // callback, so taps come back to onResult.
                accountGridAdapter = new AccountsAdapter2(getActivity(), data, "", "",
                        "", "", "", "", "", getFragmentManager(), PfmDashboardDetailFragment.this, true, position);
                accountsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
                accountsRecycler.setNestedScrollingEnabled(true);
                accountsRecycler.setAdapter(accountGridAdapter);
                // The balance is formatted with the currency and the format limit from prefs. The
                // sign check below then picks the color.
                spentAmountText.setText(AppUtils.formatAmountWithCurrency(balance, prefs.getFormatLimit(), true));
                // A negative balance turns the text red. Zero or positive restores the layout's
                // color.
                if (balance < 0) {
                    spentAmountText.setTextColor(ContextCompat.getColor(spentAmountText.getContext(), R.color.redPrimary));
                } else {
                    spentAmountText.setTextColor(spentAmountDefaultColors);
                }
            }

            @Override
            public void onError(Throwable error) {
                progressBar.setVisibility(View.GONE);
                // On failure the two placeholder accounts are shown in a horizontal linear list
                // through DashboardAccountsAdapter, not in the grid used on success.
                DashboardAccountsAdapter adapter = new DashboardAccountsAdapter(getActivity(), accounts,
                        "", "", "", "", "", "",
                        "", getFragmentManager(), PfmDashboardDetailFragment.this);
                accountsRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                accountsRecycler.setNestedScrollingEnabled(true);
                accountsRecycler.setAdapter(adapter);

            }
        });

    }

    /**
     * Fetches the income and expense report for the same period on the io thread. Errors are
     * ignored, so the totals keep whatever text they had before.
     */
    private void loadSummary() {
        Observable.fromCallable(new Callable<ArrayList>() {
            @Override
            public ArrayList call() throws Exception {
                AppPreferences prefs = new AppPreferences(getActivity());
                return AccountBalanceUtils.getBalanceReports(prefs, monthlyMonth, monthlyYear, budgetInterval, "", 0L, 0L, "");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<ArrayList>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (summarySubscription != null) {
                    summarySubscription.dispose();
                }
                summarySubscription = disposable;
            }

            // Needs at least two entries. If getCurrency returns "USD" and entry 0 is 120.5, the
            // income text becomes "USD 120.5".
            @Override
            public void onNext(ArrayList data) {
                // First entry is income, second is expense
                incomeAmountText.setText(String.format("%s %s", prefs.getCurrency(), data.get(0)));
                expenseAmountText.setText(String.format("%s %s", prefs.getCurrency(), data.get(1)));
            }

            @Override
            public void onError(Throwable error) {

            }
        });


    }

    /**
     * Sends every click to onClick. setOnClickListener replaces any earlier listener, so repeated
     * calls from onResume do not stack. icon_right lives in the activity's toolbar, so each call
     * points it back at this fragment.
     */
    private void setListeners() {
        budgetFab.setOnClickListener(this);
        eventsFab.setOnClickListener(this);
        goalsFab.setOnClickListener(this);
        historyFab.setOnClickListener(this);
        viewAllButton.setOnClickListener(this);
        expenseLayout.setOnClickListener(this);
        incomeLayout.setOnClickListener(this);
        iconRight.setOnClickListener(this);
        viewMoreAccountText.setOnClickListener(this);
    }

    /**
     * Reads the four newest vouchers of the period, ordered by year, month, day and then id, all
     * descending. The callable uses the prefs field, so setupFabs must have run first.
     */
    private void loadVouchers() {

        Observable.fromCallable(new Callable<VoucherSummary>() {
            @Override
            public VoucherSummary call() throws Exception {
                return BackendSync.buildVoucherSummary(prefs, monthlyMonth, monthlyYear,
                        budgetInterval, "0", 0L, 0L, 0L,
                        "", "limit 4" /*limit*/, "",
                        "vchyear desc,month DESC,vchday desc, id desc" /*order*/);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<VoucherSummary>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onSubscribe(Disposable disposable) {
                if (vouchersSubscription != null) {
                    vouchersSubscription.dispose();
                }
                vouchersSubscription = disposable;
            }

            @Override
            public void onNext(VoucherSummary summary) {
                // Hides the progress bar also shown by loadAccounts.
                progressBar.setVisibility(View.GONE);
                // An empty result shows the placeholder and removes the adapter from any earlier
                // load.
                if (summary.getVouchers().size() == 0) {
                    placeholderLayout.setVisibility(View.VISIBLE);
                    transactionsRecycler.setAdapter(null);


                } else {
                    placeholderLayout.setVisibility(View.GONE);

                    // This loop only writes debug logs. It does not change the list handed to the
                    // adapter.
                    for (Hkb_voucher voucher : summary.getVouchers()) {
                        if ("Transfer".equals(voucher.getVch_type())) {
                            Log.d("itemslist", voucher.getAccountname());
                        }
                        Log.d("itemlist", " ");
                    }
                    // Each successful load builds a new adapter for the current list and interval.
                    VouchersAdapter adapter = new VouchersAdapter(getActivity(), summary.getVouchers(), budgetInterval, null, 0L);
                    transactionsRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
                    // Unlike the accounts grid, this list does not take part in nested scrolling.
                    transactionsRecycler.setNestedScrollingEnabled(false);
                    transactionsRecycler.setAdapter(adapter);
                }
            }

            @Override
            public void onError(Throwable error) {
                // On error the placeholder is shown, but any adapter set by an earlier successful
                // load is left in place.
                progressBar.setVisibility(View.GONE);
                placeholderLayout.setVisibility(View.VISIBLE);

            }
        });

    }

    /**
     * Called back by the account adapters, which receive this fragment. The tab position stored is
     * this fragment's field, not the parameter. Only position 0 opens AccountActivity, started
     * from the activity with request code 100, so the result goes to the activity rather than to
     * this fragment.
     */
    @Override
    public void onResult(String type, String accountName, int position) {
        MainActivity.tabPosition = this.position;
        if(position==0){
            Intent intent= new Intent(getActivity(), AccountActivity.class);
            getActivity().startActivityForResult(intent,100);
        }


    }

    /**
     * Routes clicks by view id. Most branches replace the current screen with a fragment on the
     * back stack.
     */
    @Override
    public void onClick(View view) {
        Fragment fragment;
        Bundle bundle;
        switch (view.getId()) {
            case R.id.tv_view_more_account:
                BaseActivity.replaceWithBackStack(new AllAccountsFragment());
                break;

            // The expense and income branches differ only in the "type" argument: "2" for expense,
            // "1" for income.
            case R.id.ll_expense:
                MainActivity.tabPosition = position;
                fragment = new ActivitiesFragment();
                bundle = new Bundle();
                bundle.putString("type", "2");
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;

            case R.id.ll_income:
                MainActivity.tabPosition = position;
                fragment = new ActivitiesFragment();
                bundle = new Bundle();
                bundle.putString("type", "1");
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;

            case R.id.icon_right:
                BaseActivity.replaceWithBackStack(new DealSearchFragment());
                break;

            // Builds the same arguments as fab_history: the tab position plus the
            // check_pfm_history flag.
            case R.id.btn_view_all:
                fragment = new ActivitiesFragment();
                bundle = new Bundle();
                bundle.putInt("tab_position", position);
                bundle.putBoolean("check_pfm_history", true);
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;

            case R.id.fab_events:
                fragment = new EventTabsFragment();
                BaseActivity.replaceWithBackStack(fragment);
                break;

            // Passes the whole period to BudgetFragment, with position turned into a string, and
            // sets pendingTitle first.
            case R.id.fab_budget:
                MainActivity.pendingTitle = "budget";
                fragment = new BudgetFragment();
                bundle = new Bundle();
                bundle.putString("budgetInterval", budgetInterval);
                bundle.putString("yearlyBudgetYear", yearlyMonth);
                bundle.putString("monthlyBudgetMonth", monthlyMonth);
                bundle.putString("monthlyBudgetYear", monthlyYear);
                bundle.putString("position",position+"");
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
                break;

            case R.id.fab_goals:

                // Started from the fragment with request code 21, so the result returns to this
                // fragment rather than only to the activity.
                Intent intent = new Intent(getActivity(), TransactionActivity.class);
                intent.putExtra("transaction_type", 2);
                intent.putExtra("use_case", "atm");
                startActivityForResult(intent, 21);
                break;

            case R.id.fab_history:
                fragment = new ActivitiesFragment();
                bundle = new Bundle();
                bundle.putInt("tab_position", position);
                bundle.putBoolean("check_pfm_history", true);
                fragment.setArguments(bundle);
                BaseActivity.replaceWithBackStack(fragment);
        }
    }


    /**
     * Without arguments the period fields keep their empty defaults and position stays 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            budgetInterval = getArguments().getString("budget_interval");
            yearlyMonth = getArguments().getString("YEARLY_MONTH");
            monthlyMonth = getArguments().getString("MONTHLY_MONTH");
            monthlyYear = getArguments().getString("MONTHLY_YEAR");

            String halfYearRange = getArguments().getString("HALF_YEARLY_RANGE");
            String halfYearYear = getArguments().getString("HALF_YEARLY_YEAR");

            String quarterlyRange = getArguments().getString("QUARTERLY_RANGE");
            String quarterlyYear = getArguments().getString("QUARTERLY_YEAR");

            position = getArguments().getInt("position");
            Log.d("pfmposition",String.valueOf(position));
        }

    }

    /**
     * The order matters: bindViews fills the fields and setupFabs creates prefs before any load
     * uses them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pfm_dashboard_detail, container, false);
        bindViews(rootView);
        setupFabs();
        updateTitle();
        loadAccounts();
        loadVouchers();
        setListeners();
        loadSummary();
        return rootView;
    }

    /**
     * Disposing only the stored subscriptions is enough because each load disposes its earlier
     * subscription when it starts a new one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (summarySubscription != null) {
            summarySubscription.dispose();
        }
        if (accountsSubscription != null) {
            accountsSubscription.dispose();
        }
        if (vouchersSubscription != null) {
            vouchersSubscription.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadAccounts();
        loadVouchers();
        setListeners();
        loadSummary();
    }
}
