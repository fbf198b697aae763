/*
 * Shows a four-tab header (Expense, Income, Transfer, People) above a TransactionFormFragment that
 * is swapped into R.id.frame. onCreateView reads the arguments, adds the tabs and registers
 * tabSelectedListener. showTabFragment then selects the tab that matches transaction_type and
 * places a form configured for it. When a voucher name is present, or the use case is "atm", the
 * listener is removed so tapping a tab no longer swaps the form. The toolbar title changes between
 * "Edit Transaction" and "Add Transaction".
 */
package com.jallanex.hk.c.fragment2;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;

public class IncomeExpenseTransferFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    /**
     * Each tab's label is taken from this array by its position, so the order here must match the
     * order in addTabs and the position checks in tabSelectedListener.
     */
    private String[] tabTitles = {"Expense", "Income", "Transfer", "People"};
    private TabLayout tabLayout;
    /**
     * Defaults to 0, which opens the Income tab. A value of 1 opens Expense, 2 opens Transfer, and
     * any other value opens People.
     */
    private int transactionType;
    private String useCase;
    private String voucherName;
    private String voucherTo;
    private TextView toolbarTitle;

    /**
     * Returns early when there are no arguments, leaving the fields at their initial values.
     * Otherwise use_case falls back to "income" and both voucher keys fall back to "".
     */
    private void readArguments() {
        if (getArguments() == null)
            return;
        transactionType = getArguments().getInt("transaction_type", 0);
        Log.d("transaction_type", transactionType + "");
        useCase = getArguments().getString("use_case", "income");
        voucherName = getArguments().getString("voucher", "");
        voucherTo = getArguments().getString("voucherTo", "");

    }

    /**
     * Inflates the custom tab layout without a parent and labels it from tabTitles. The position
     * must be 0 to 3.
     */
    private View createTabView(int position) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.custom_tab_income_expense, null);
        TextView tabNameView = tabView.findViewById(R.id.tv_tab_name);
        tabNameView.setText(tabTitles[position]);
        return tabView;
    }

    /**
     * Each branch selects a tab, applies the highlighted style directly, and places a form whose
     * mode argument comes from transactionType. Type 0 highlights tab 1 and sends 0, and type 1
     * highlights tab 0 and sends 1. Type 2 also forwards voucherTo, and the People branch also
     * sends acc_type "Person" and an is_person_edit marker.
     */
    private void showTabFragment() {
        if (transactionType == 0) {
            // select() runs while tabSelectedListener is still registered, so onTabSelected may
            // also place a form. This method's own replace then commits after it, so the form
            // built here is the one that stays.
            tabLayout.getTabAt(1).select();
            TextView tvTabName = tabLayout.getTabAt(1).getCustomView().findViewById(R.id.tv_tab_name);
            tvTabName.setBackgroundResource(R.drawable.round_shape_button);
            AppUtils.tintTextView(tvTabName, ContextCompat.getColor(getActivity(), R.color.white));
            tvTabName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

            Bundle bundle = new Bundle();
            bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 0);
            bundle.putString("acc_type", "all");
            bundle.putString("use_case", useCase);
            bundle.putString("voucher", voucherName);

            TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
            transactionFormFragment.setArguments(bundle);
            showChildFragment(transactionFormFragment);
        } else if (transactionType == 1) {
            tabLayout.getTabAt(0).select();
            TextView tvTabName = tabLayout.getTabAt(0).getCustomView().findViewById(R.id.tv_tab_name);
            tvTabName.setBackgroundResource(R.drawable.round_shape_button);
            AppUtils.tintTextView(tvTabName, ContextCompat.getColor(getActivity(), R.color.white));
            tvTabName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

            Bundle bundle = new Bundle();
            bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 1);
            bundle.putString("acc_type", "all");
            bundle.putString("use_case", useCase);
            bundle.putString("voucher", voucherName);

            TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
            transactionFormFragment.setArguments(bundle);
            showChildFragment(transactionFormFragment);
        } else if (transactionType == 2) {
            tabLayout.getTabAt(2).select();
            TextView tvTabName = tabLayout.getTabAt(2).getCustomView().findViewById(R.id.tv_tab_name);
            tvTabName.setBackgroundResource(R.drawable.round_shape_button);
            AppUtils.tintTextView(tvTabName, ContextCompat.getColor(getActivity(), R.color.white));
            tvTabName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

            Bundle bundle = new Bundle();
            bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 2);
            bundle.putString("acc_type", "all");
            bundle.putString("use_case", useCase);
            bundle.putString("voucher", voucherName);
            bundle.putString("voucherTo", voucherTo);

            TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
            transactionFormFragment.setArguments(bundle);
            showChildFragment(transactionFormFragment);
        } else {
            tabLayout.getTabAt(3).select();
            TextView tvTabName = tabLayout.getTabAt(3).getCustomView().findViewById(R.id.tv_tab_name);
            tvTabName.setBackgroundResource(R.drawable.round_shape_button);
            AppUtils.tintTextView(tvTabName, ContextCompat.getColor(getActivity(), R.color.white));
            tvTabName.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));

            Bundle bundle = new Bundle();
            bundle.putString("acc_type", "Person");
            bundle.putString("use_case", useCase);
            bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 3);
            bundle.putString("is_person_edit", "editperson");
            bundle.putString("voucher", voucherName);

            TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
            transactionFormFragment.setArguments(bundle);
            showChildFragment(transactionFormFragment);
        }
    }

    /**
     * The toolbar title is looked up in the activity rather than in this fragment's view, because
     * it belongs to the activity's toolbar.
     */
    private void bindViews(View parent) {
        tabLayout = parent.findViewById(R.id.tab_layout);
        ImageView rightIcon = getActivity().findViewById(R.id.icon_right);
        toolbarTitle = getActivity().findViewById(R.id.toolbar_title);
    }

    /**
     * onTabSelected highlights the tab and places a new form; onTabUnselected restores the plain
     * style. Value 0 sends form argument 1 and value 1 sends 0, while 2 and 3 pass themselves on,
     * which matches the pairs in showTabFragment.
     */
    TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            TextView tvTabName = tab.getCustomView().findViewById(R.id.tv_tab_name);
            tvTabName.setBackgroundResource(R.drawable.round_shape_button);
            tvTabName.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimaryDark));
            AppUtils.tintTextView(tvTabName, ContextCompat.getColor(getActivity(), R.color.white));

            Bundle bundle = new Bundle();
            // Tab 1 receives no voucher here, and tab 3 receives no is_person_edit marker, unlike
            // the matching branches in showTabFragment.
            if (tab.getPosition() == 0) {
                bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 1);
                bundle.putString("acc_type", "all");
                bundle.putString("use_case", useCase);
                bundle.putString("voucher", voucherName);

                TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
                transactionFormFragment.setArguments(bundle);
                showChildFragment(transactionFormFragment);
            } else if (tab.getPosition() == 1) {
                bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 0);
                bundle.putString("acc_type", "all");
                bundle.putString("use_case", useCase);

                TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
                transactionFormFragment.setArguments(bundle);
                showChildFragment(transactionFormFragment);
            } else if (tab.getPosition() == 2) {
                bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 2);
                bundle.putString("acc_type", "all");
                bundle.putString("use_case", useCase);
                bundle.putString("voucher", voucherName);

                TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
                transactionFormFragment.setArguments(bundle);
                showChildFragment(transactionFormFragment);
            } else {
                bundle.putInt(TransactionFormFragment.IS_EXPENSE_ARG, 3);
                bundle.putString("acc_type", "Person");
                bundle.putString("use_case", useCase);
                bundle.putString("voucher", voucherName);

                TransactionFormFragment transactionFormFragment = new TransactionFormFragment();
                transactionFormFragment.setArguments(bundle);
                showChildFragment(transactionFormFragment);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // Restores the plain style: a transparent rounded background, with the text and tint
            // set back to white.
            TextView tvTabName = tab.getCustomView().findViewById(R.id.tv_tab_name);
            tvTabName.setBackgroundResource(R.drawable.round_corners_transperant);
            tvTabName.setTextColor(Color.WHITE);
            AppUtils.tintTextView(tvTabName, Color.WHITE);
        }
    };

    private void addTabListener() {
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
    }

    /**
     * The four tabs are added in label order, and the listener is attached only after all of them
     * exist.
     */
    private void addTabs() {
        TabLayout.Tab expenseTab = tabLayout.newTab();
        expenseTab.setCustomView(createTabView(0));
        tabLayout.addTab(expenseTab);
        TabLayout.Tab incomeTab = tabLayout.newTab();
        incomeTab.setCustomView(createTabView(1));
        tabLayout.addTab(incomeTab);
        TabLayout.Tab transferTab = tabLayout.newTab();
        transferTab.setCustomView(createTabView(2));
        tabLayout.addTab(transferTab);
        TabLayout.Tab peopleTab = tabLayout.newTab();
        peopleTab.setCustomView(createTabView(3));
        tabLayout.addTab(peopleTab);
        addTabListener();
    }

    /**
     * Uses the child fragment manager and replace, so only one form is shown in R.id.frame at a
     * time. commit() queues the change instead of applying it immediately.
     */
    public void showChildFragment(Fragment childFragment) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.frame, childFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    /**
     * The toolbar is configured on every call. Both branches below run the same steps, so every
     * call inflates a new view and rebuilds the tabs and the form.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ToolbarHelper.configure(getActivity(), "scr2");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_income_expense_transfer, container, false);
            readArguments();
            bindViews(rootView);
            addTabs();
            showTabFragment();
            init();
            // Editing an existing voucher keeps the tab fixed
            if (!voucherName.equalsIgnoreCase("")){
                Log.d("CaseCond1","ifcase");
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                toolbarTitle.setText("Edit Transaction");
                try {
                    // Edit mode also sets the activity's shared backupState flag to 1, and any
                    // exception from that assignment is ignored.
                    MainActivity.backupState = 1;

                }catch (Exception e){}
            }
            else {
                Log.d("CaseCond1","elseCase");
                toolbarTitle.setText("Add Transaction");
            }
            // The "atm" use case also detaches the listener, so the tab chosen at start stays in
            // place.
            if(useCase.equals("atm"))
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        } else {
            rootView = inflater.inflate(R.layout.fragment_income_expense_transfer, container, false);
            readArguments();
            bindViews(rootView);
            addTabs();
            showTabFragment();
            init();
            if (!voucherName.equalsIgnoreCase("")) {
                Log.d("CaseCond","ifcase");
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
                toolbarTitle.setText("Edit Transaction");
                try {
                    MainActivity.backupState=1;
                }catch (Exception e){

                }
            } else {
                Log.d("CaseCond","elseCase");
                toolbarTitle.setText("Add Transaction");
            }
            if(useCase.equals("atm"))
                tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }

        return rootView;
    }

    private void init() {

    }
}
