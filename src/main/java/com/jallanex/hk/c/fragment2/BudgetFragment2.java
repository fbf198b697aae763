/*
 * Shows the budget summary for one period and lists the expense categories that have no budget
 * yet. onCreate reads the month, year, interval and position from the arguments. onCreateView
 * binds the views and calls loadBudgets, which runs BudgetRepository.loadExpenseCategories on an
 * IO thread and delivers the result on the main thread. onNext splits the categories into budgeted
 * ones, shown with totals and a progress bar, and unbudgeted ones, whose selection opens
 * AddBudgetFragment for that category. The subscription handle is kept so that onDestroy can
 * dispose it.
 */
package com.jallanex.hk.c.fragment2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.DashboardAdapter;
import com.jallanex.hk.adapter.BudgetCategoryAdapter;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.OnValueListener;
import com.jallanex.hk.c.callback.Tagged;
import com.jallanex.hk.c.database.Hkb_category;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.repository.BudgetRepository;
import com.jallanex.hk.util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class BudgetFragment2 extends BaseFragment implements View.OnClickListener,Tagged {
    private View rootView;
    private RecyclerView budgetList,noBudgetList;
    private TextView addBudgetButton,spentText,budgetAmountText,leftAmountText;
    private int position = 0;
    /**
     * Overwritten in onCreate by the "budget_interval" argument. Bundle.getString returns null
     * when that key is absent.
     */
    private String budgetInterval = "MONTHLY";
    private RelativeLayout placeholderLayout;
    private RelativeLayout topLayout;
    private AppPreferences session;
    private List<Hkb_category> categoryList = new ArrayList<>();
    private ProgressBar budgetProgress;
    /**
     * Filled from the MONTHLY_MONTH and MONTHLY_YEAR arguments and passed to the repository and to
     * AddBudgetFragment. year must be numeric because onNext parses it with Integer.parseInt.
     */
    private String year="", month = "";
    /**
     * Assigned only when onSubscribe fires, so it can still be null when the fragment is destroyed.
     */
    private io.reactivex.rxjava3.disposables.Disposable disposable;
    private ProgressBar loadingProgress;

    /**
     * Only the three-argument overload does anything: it opens AddBudgetFragment for the chosen
     * category, with the current month and year.
     */
    OnValueListener categoryListener = new OnValueListener() {
        @Override
        public void onValueSelected(String interval) {

        }

        @Override
        public void onValueSelected(long catId, String categoryName, String type) {
            Bundle bundle = new Bundle();
            bundle.putString("month", month);
            bundle.putString("year", year);
            bundle.putLong("category_id", catId);

            Fragment fragment = new AddBudgetFragment();
            fragment.setArguments(bundle);
            BaseActivity.replaceWithBackStack(fragment);
        }
    };

    /**
     * The public no-argument constructor lets the framework re-create the fragment.
     */
    public  BudgetFragment2(){

    }

    private void resetAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha);
        animation.reset();
    }

    /**
     * session must exist before loadBudgets, because the background callable reads branch_id from
     * it.
     */
    private void initSession() {
        session = new AppPreferences(getActivity());
        DashboardFragment dashboardFragment = new DashboardFragment();
        dashboardFragment.getView();
    }

    private void bindViews(View rootView) {
        budgetList = rootView.findViewById(R.id.rv_budget);
        noBudgetList = rootView.findViewById(R.id.rv_no_budget);
        addBudgetButton = rootView.findViewById(R.id.btn_add_budget);
        spentText = rootView.findViewById(R.id.tv_budget_spent);
        budgetAmountText = rootView.findViewById(R.id.tv_budget_amount);
        leftAmountText = rootView.findViewById(R.id.tv_left_amount);
        budgetProgress = rootView.findViewById(R.id.progressBar);
        loadingProgress= rootView.findViewById(R.id.progress_bar);
        placeholderLayout = rootView.findViewById(R.id.rl_placeholder);
        topLayout = rootView.findViewById(R.id.rl_top);
        CardView cardView=rootView.findViewById(R.id.cv_budget);

    }

    /**
     * Shows the loading spinner until onNext or onError hides it. The callable reads month, year,
     * budgetInterval and session on the IO thread.
     */
    private void loadBudgets(){
        loadingProgress.setVisibility(View.VISIBLE);
        io.reactivex.rxjava3.core.Observable.fromCallable(new Callable<kotlin.Pair<List<Hkb_category>, Double>>() {
            @Override
            public kotlin.Pair<List<Hkb_category>, Double> call() throws Exception {
                return BudgetRepository.loadExpenseCategories(month, year, budgetInterval,
                        session.getUserDetails().get("branch_id"));
            }
        }).subscribeOn(io.reactivex.rxjava3.schedulers.Schedulers.io())
                .observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.rxjava3.core.Observer<kotlin.Pair<List<Hkb_category>, Double>>() {
                    @Override
                    public void onSubscribe(io.reactivex.rxjava3.disposables.Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(kotlin.Pair<List<Hkb_category>, Double> result) {
                        loadingProgress.setVisibility(View.GONE);
                        List<Hkb_category> budgetCategories = result.getFirst();

                        List<Hkb_category> budgetListCat = new ArrayList<>();
                        List<Hkb_category> noBudgetListCat = new ArrayList<>();
                        double totalBudget = 0;
                        double totalExpense = 0;
                        // Index 0 is BudgetRepository's blank placeholder, so the walk starts at 1.
                        for (int i=1;i<budgetCategories.size();i++) {
                            // A budget_amount of exactly 0 marks a category as unbudgeted. For
                            // budgeted categories with budgets 500 and 300 and balances 200 and
                            // 100, totalBudget becomes 800 and totalExpense becomes 300.
                            if (budgetCategories.get(i).getBudget_amount() == 0) {
                                noBudgetListCat.add(budgetCategories.get(i));
                            } else {
                                budgetListCat.add(budgetCategories.get(i));
                                totalExpense += budgetCategories.get(i).getBalance_amount();
                                totalBudget+=budgetCategories.get(i).getBudget_amount();
                            }
                        }

                        // DashboardAdapter gets the parsed year, the tab position and the fixed
                        // interval "MONTHLY". It is passed this fragment as its Tagged argument.
                        if (budgetListCat.size()>0) {
                            //Handling data, if exists.
                            DashboardAdapter adaptor = new DashboardAdapter(Integer.parseInt(year), budgetListCat, getActivity(), position, "", "MONTHLY", BudgetFragment2.this);
                            budgetList.setLayoutManager(new LinearLayoutManager(getActivity()));
                            budgetList.setAdapter(adaptor);
                            budgetList.setNestedScrollingEnabled(false);
                            showTotals(totalBudget, totalExpense);
                        }else{
                            loadingProgress.setVisibility(View.GONE);
                            placeholderLayout.setVisibility(View.VISIBLE);
                            budgetList.setVisibility(View.GONE);
                            topLayout.setVisibility(View.GONE);
                        }
                        setupNoBudgetList(noBudgetListCat);
                    }
                    @Override
                    public void onComplete() {
                    }

                    // A load failure is logged and shows the same placeholder state as an empty
                    // result.
                    @Override
                    public void onError(Throwable throwable) {
                        Log.e("BudgetFragment2", "Failed to load budgets", throwable);
                        loadingProgress.setVisibility(View.GONE);
                        placeholderLayout.setVisibility(View.VISIBLE);
                        budgetList.setVisibility(View.GONE);
                        topLayout.setVisibility(View.GONE);

                    }
                });
    }


    /**
     * The percentage is truncated to an int. With a budget of 800 and 300 spent, the bar gets 37
     * and the amount left is 500. The spent label gets a trailing "/" so that it reads against the
     * budget figure.
     */
    private void showTotals(double budget, double spent) {
        budgetAmountText.setText(AppUtils.formatAmountWithCurrency(budget, session.getFormatLimit(), false));
        spentText.setText(AppUtils.formatAmountWithCurrency(spent, session.getFormatLimit(), true) + "/");
        leftAmountText.setText(AppUtils.formatAmountWithCurrency(budget - spent, session.getFormatLimit(), false));

        AppUtils.updateProgressBar(getActivity(), (int) ((spent / budget) * 100), budgetProgress, new TextView(getActivity()));
    }



    /**
     * Lists the unbudgeted categories. Picking one goes through categoryListener.
     */
    private void setupNoBudgetList(List<Hkb_category> categoryList){
        BudgetCategoryAdapter noBudgetAdpter = new BudgetCategoryAdapter(getActivity(), categoryList, categoryListener);
        noBudgetList.setLayoutManager(new LinearLayoutManager(getActivity()));
        noBudgetList.setAdapter(noBudgetAdpter);
        noBudgetList.setNestedScrollingEnabled(false);
    }


    private void setClickListeners() {
        addBudgetButton.setOnClickListener(this);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add_budget:
                Log.d("demoText","working.");
                Bundle bundle1=new Bundle();
                bundle1.putString("month", month);
                bundle1.putString("year", year);
                Fragment fragment=new AddBudgetFragment();
                fragment.setArguments(bundle1);
                BaseActivity.replaceWithBackStack(fragment);
                break;
        }
    }

    /**
     * getArguments must be non-null here. Only position, budgetInterval, month and year are kept
     * in fields; the other values are read into locals.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        position = getArguments().getInt("position");
        int tabPosition = getArguments().getInt("tab_position");
        String tabText = getArguments().getString("b_tab_position");
        int selectedYear = getArguments().getInt("year");
        budgetInterval = getArguments().getString("budget_interval");
        String yearlyMonth = getArguments().getString("YEARLY_MONTH");
        month = getArguments().getString("MONTHLY_MONTH");
        year = getArguments().getString("MONTHLY_YEAR");
        String halfYearlyRange = getArguments().getString("HALF_YEARLY_RANGE");
        String halfYearlyYear = getArguments().getString("HALF_YEARLY_YEAR");
        String quarterlyRange = getArguments().getString("QUARTERLY_RANGE");
        String quarterlyYear = getArguments().getString("QUARTERLY_YEAR");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initSession must run before loadBudgets, and bindViews must run before it too, since the
        // callbacks use both the session and the views.
        rootView = inflater.inflate(R.layout.fragment_budget_detail, container, false);
        initSession();
        bindViews(rootView);
        resetAnimation();
        setClickListeners();
        loadBudgets();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Disposing cancels the pending load so its callbacks do not run after the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onSubscribe never ran.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
