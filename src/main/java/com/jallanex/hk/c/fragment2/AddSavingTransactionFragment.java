/*
 * Records a saving toward a goal as a transfer from an account the user picks into a savings
 * account. onCreateView reads the goal id, sets today's date and loads accounts into a horizontal
 * list, and a tap on the list sets accountId and accountName. The add button validates the input,
 * finds or creates the savings account, and then saveTransfer writes a debit and credit voucher
 * pair plus a goal transaction. These go through the backend when both accounts and the goal are
 * synced, and stay local otherwise. saveCallback closes the screen once the goal transaction is
 * stored.
 */
package com.jallanex.hk.c.fragment2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.c.activity.AccountActivity;
import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.adapter.AccountsAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.callback.ArrayProvider;
import com.jallanex.hk.c.callback.OnCategoryListener;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.helper.ValidationHelper;
import com.jallanex.hk.c.repository.AccountBalanceUtils;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.VoucherReport;

import java.util.Calendar;
import java.util.List;

/**
 * The adapter is given accountSelectListener rather than this fragment, so list taps go there and
 * not to this class's own onValueSelected.
 */
public class AddSavingTransactionFragment extends BaseFragment implements OnCategoryListener, View.OnClickListener {
    private RecyclerView accountsList;
    private ImageView closeIcon;
    private TextView addButton;
    EditText amountField;
    private TextView dateText;
    /**
     * The picker writes this as dd/MM/yyyy, for example 05/07/2024, and saveTransfer reads the
     * month from characters 3 to 5 of it.
     */
    private String selectedDate;
    /**
     * Set from the "id" argument and stays 0 when no arguments are passed. It is written into the
     * goal transaction and checked by goalSync.
     */
    private long goalId;
    private AccountsAdapter accountAdapter;
    private String accountName;
    private AppPreferences userPrefs;


    private void readArguments() {
        if (getArguments() != null) {
            goalId = getArguments().getLong("id", 0);
        }
    }

    private void initToolbarAndDate() {
        ToolbarHelper.configure(getActivity(), "scr35");
        // Defaults the transfer to today, so saving without opening the picker uses the current
        // date.
        selectedDate = AppUtils.formatDate(AppUtils.getCurrentDate());
        dateText.setText(AppUtils.formatDateDisplay(selectedDate));
    }

    private void bindViews(View view) {
        accountsList = view.findViewById(R.id.rv_accounts);
        // The close icon is in the activity's toolbar, not in this fragment's layout, so it is
        // looked up on the activity.
        closeIcon = getActivity().findViewById(R.id.icon_right);
        addButton = view.findViewById(R.id.btn_add_transaction);
        amountField = view.findViewById(R.id.et_amount);
        dateText = view.findViewById(R.id.et_date);
    }


    /**
     * Looks for an active savings account titled "Savings" or "Saving". If none is found, it
     * creates one and starts the transfer from the backend callback. Otherwise it
     * transfers into the first match.
     */
    private void ensureSavingsAccount() {
        // Only active accounts match either spelling, so an inactive savings account leads to a
        // new one being created.
        String[] params = {"Savings", "Saving"};
        List<Hkb_account> accounts = Hkb_account.find(Hkb_account.class, "active = 1 and (title = ? Or title = ?)", params);

        if (accounts.size() == 0) {
            Hkb_account account = new Hkb_account("Savings", 0.0, 0, "#000000", "@drawable/saving_plan", 1, 0.0);
            account.getSync();
            account.setId(AppUtils.generateUniqueId());
            account.setAcctype("Savings");
            account.setAccount_currency(new AppPreferences(getActivity()).getCurrency());
            account.setActive(1);
            account.setSync(0);
            BackendSync.saveAccount(account, userPrefs, false, 1, new ArrayProvider() {
                @Override
                public void onError(String error) {
                    // An active account with the same title in another case refuses the new one,
                    // so the transfer goes into that account. An empty message comes from a failed
                    // upload, after onSuccess has written the transfer.
                    if (!error.isEmpty())
                        saveTransfer(Hkb_account.find(Hkb_account.class, "active = 1 and UPPER(title) = ?", account.getTitle().toUpperCase()).get(0).getId());
                }

                @Override
                public <T> T[] onSuccess(T response) {
                    // The transfer is written only after the backend accepts the account. A
                    // refused account is handled in onError.
                    saveTransfer(account.save());
                    return null;
                }
            });

            Log.d("hkbAccountId", String.valueOf(account.getId()));
        } else {
            // An existing account is used at once with no backend call. When several match, the
            // first row the query returns is used.
            saveTransfer(accounts.get(0).getId());
            Log.d("hkbAccountIdTo", String.valueOf(accounts.get(0).getId()).concat(accounts.get(0).getTitle()));
        }
    }

    private void saveTransfer(long hkbAccountId) {

        // Both voucher ids are made before either voucher is written, so each voucher can store
        // the other's id in ref_no.
        long fromId = AppUtils.generateUniqueId();
        // The debit stores the negated amount. For example, an input of 250 gives -250 on the
        // source account and 250 on the savings account.
        double fromAmount = AppUtils.parseLocalizedNumber(amountField.getText().toString());
        long toId = AppUtils.generateUniqueId();
        String title = "Transfer";

        // Paired transfer: debit from the selected account, credit to the savings account
        Hkb_voucher[] hkb_vouchers = new Hkb_voucher[2];
        // The last argument is the month cut from characters 3 to 5 of selectedDate. For
        // 05/07/2024 that is "07", which gives 7.
        Hkb_voucher hkb_voucherFrom = new Hkb_voucher(title, "0", selectedDate, fromAmount * -1, "", "0", accountId, AppUtils.getYearFromDate(selectedDate), AppUtils.getDayFromDate(selectedDate), 1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(selectedDate.substring(3, 5)));
        hkb_voucherFrom.setFlex3("0");
        hkb_voucherFrom.setVch_currency(userPrefs.getCurrency());
        hkb_voucherFrom.setAccountname(accountName);
        hkb_voucherFrom.setUse_case("Savings");
        hkb_voucherFrom.setId(fromId);
        // The first save returns the row id kept as initialVchId, which later links the credit
        // voucher and the goal transaction. The second save adds ref_no pointing at the credit
        // voucher's id.
        long initialVchId = hkb_voucherFrom.save();
        hkb_voucherFrom.setRef_no(String.valueOf(toId));
        hkb_voucherFrom.save();
        hkb_vouchers[0] = hkb_voucherFrom;


        Hkb_voucher hkb_voucherTo = new Hkb_voucher(title, "1", selectedDate, fromAmount, "", String.valueOf(initialVchId), hkbAccountId, AppUtils.getYearFromDate(selectedDate), AppUtils.getDayFromDate(selectedDate), 1, AppUtils.formatDateTimeForDb(AppUtils.getCurrentDate()), Integer.valueOf(selectedDate.substring(3, 5)));
        hkb_voucherTo.setFlex3("0");
        hkb_voucherTo.setVch_currency(userPrefs.getCurrency());
        hkb_voucherTo.setAccountname("Savings");
        hkb_voucherTo.setAccount_id(hkbAccountId);
        hkb_voucherTo.setUse_case("Savings");
        hkb_voucherTo.setRef_no(String.valueOf(fromId));
        hkb_voucherTo.setId(toId);
        // The credit voucher is not saved here. It reaches storage only through the array passed
        // to saveVouchers or through the local branch below.
        hkb_vouchers[1] = hkb_voucherTo;


        // The debit voucher's sync flag is passed to saveVouchers for the whole pair.
        int sync = hkb_vouchers[0].getSync();
        // The backend path needs all three checks to return 1. If either account or the goal is
        // unsynced, everything is stored locally with sync 0.
        if (VoucherReport.accountSync(accountId) == 1 && VoucherReport.accountSync(hkbAccountId) == 1 && VoucherReport.goalSync(goalId) == 1) {
            BackendSync.saveVouchers(userPrefs, false, sync, new ArrayProvider() {
                @Override
                public void onError(String error) {

                }

                @Override
                public <T> T[] onSuccess(T response) {
                    // The goal transaction is built only after the vouchers call succeeds. Its
                    // amount is the one written in the vouchers.
                    Hkb_goal_trx transaction = new Hkb_goal_trx();

                    transaction.setAccount_id(accountId);
                    transaction.setAmount(fromAmount);
                    transaction.setGoalid(goalId);
                    transaction.setId(AppUtils.generateUniqueId());
                    transaction.setTrx_date(selectedDate);
                    transaction.setTrx_month(String.valueOf(AppUtils.getMonthFromDate(selectedDate) + 1));
                    transaction.setTrx_day(String.valueOf(AppUtils.getDayFromDate(selectedDate)));
                    transaction.setTrx_year(String.valueOf(AppUtils.getYearFromDate(selectedDate)));
                    transaction.setHkbvchid(initialVchId);
                    transaction.setActive(1);

                    int goalTxnSync = transaction.getSync();
                    // saveCallback pops this screen once the goal transaction call succeeds.
                    BackendSync.saveGoalTrx(transaction, new AppPreferences(getActivity()), false, goalTxnSync, saveCallback);
                    return null;
                }
            }, hkb_vouchers);

        } else {
            // Local path: the goal transaction and both vouchers are saved with sync 0.
            // saveCallback is then called directly, so the screen closes without any backend call.
            Hkb_goal_trx transaction = new Hkb_goal_trx();

            transaction.setAccount_id(accountId);
            transaction.setAmount(AppUtils.parseLocalizedNumber(amountField.getText().toString()));
            transaction.setGoalid(goalId);
            transaction.setId(AppUtils.generateUniqueId());
            transaction.setTrx_date(selectedDate);
            transaction.setTrx_month(String.valueOf(AppUtils.getMonthFromDate(selectedDate) + 1));
            transaction.setTrx_day(String.valueOf(AppUtils.getDayFromDate(selectedDate)));
            transaction.setTrx_year(String.valueOf(AppUtils.getYearFromDate(selectedDate)));
            transaction.setHkbvchid(initialVchId);
            transaction.setActive(1);
            transaction.setSync(0);

            transaction.save();

            hkb_vouchers[0].setSync(0);
            hkb_vouchers[0].save();
            hkb_vouchers[1].setSync(0);
            hkb_vouchers[1].save();

            saveCallback.onSuccess("");
            MainActivity.backupStateLiveData.setValue(false);

        }
    }

    private void loadAccounts() {
        // Asks for balances with the all_time range and "Bank,Cash" as the last argument. Every
        // success builds a new adapter, so a reload in onResume replaces the list instead of
        // adding to it.
        AccountBalanceUtils.loadAccountBalances(false, new AppPreferences(getActivity()), "", "", "all_time", "", 0, 0, "", "Bank,Cash", new ArrayProvider() {
            @Override
            public <T> T[] onSuccess(T response) {
                // Selections from this adapter are reported to accountSelectListener.
                accountAdapter = new AccountsAdapter(getActivity(), (List) response, accountSelectListener, null, 0, null, false);
                accountsList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
                accountsList.setAdapter(accountAdapter);
                accountAdapter.notifyDataSetChanged();
                return null;
            }

            @Override
            public void onError(String error) {

            }
        });

    }

    private void setClickListeners() {
        closeIcon.setOnClickListener(this);
        addButton.setOnClickListener(this);
        dateText.setOnClickListener(this);
    }

    private void validateAndSave() {
        // Because of &&, the account check runs only when the amount check passes, so only one
        // message shows at a time. accountId stays 0 until an account is picked.
        boolean isValid = ValidationHelper.validateText(getActivity(), amountField.getText().toString(), "Please enter saving amount", true) &&
                ValidationHelper.validateSelected(getActivity(), accountId, "Please Select account");

        if (isValid) {
            ensureSavingsAccount();
        }
    }

    /**
     * Both save paths end here. On success the fragment is popped, so an activity must still be
     * attached when it runs.
     */
    ArrayProvider saveCallback = new ArrayProvider() {
        @Override
        public void onError(String error) {

        }

        @Override
        public <T> T[] onSuccess(T response) {
            Log.d("TAGCHECK", "inside success method");
            getActivity().getSupportFragmentManager().popBackStack();
            return null;
        }
    };

    /**
     * Source account for the debit voucher and the goal transaction. It is 0 until a list item is
     * picked.
     */
    private Long accountId = 0L;
    OnCategoryListener accountSelectListener = new OnCategoryListener() {
        @Override
        public void onValueSelected(String hkbAccountId, String accountTitle, int position, Boolean isSelect) {
            Log.d("TAGCHECK", "inside selected " + String.valueOf(position));

            // A non-negative position is a real account. A negative position opens AccountActivity
            // with request code 100 instead.
            if (position >= 0) {
                Log.d("TAGCHECK", "Inside if " + hkbAccountId);

                // Long.valueOf throws NumberFormatException if the id string is not numeric.
                accountId = Long.valueOf(hkbAccountId);
                accountName = accountTitle;
                AppUtils.hideKeyboard(getActivity());
            } else {
                Log.d("TAGCHECK", "inside else");

                if (!isSelect) {
                    startActivityForResult(new Intent(getActivity(), AccountActivity.class), 100);

                } else {
                    startActivityForResult(new Intent(getActivity(), AccountActivity.class), 100);

                }
            }

        }
    };

    @Override
    public void onValueSelected(String hkbAccountId, String accountTitle, int position, Boolean isSelect) {
        // Sets the same two fields as accountSelectListener's selection branch, but with no
        // position check and no keyboard hiding.
        accountId = Long.valueOf(hkbAccountId);
        accountName = accountTitle;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_right:
                if (getActivity() != null)
                    getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_add_transaction:
                validateAndSave();
                break;

            case R.id.et_date:
                // The picker opens on today's date each time, not on the current selectedDate.
                final Calendar c = Calendar.getInstance();
                int mYear = c.get(Calendar.YEAR); // current year
                int mMonth = c.get(Calendar.MONTH); // current month
                int mDay = c.get(Calendar.DAY_OF_MONTH); // current day

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DialogTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                // monthOfYear is zero-based, so one is added, and single digits
                                // get a leading zero. For example, year 2024, month 6 and day 5
                                // give 05/07/2024.
                                String monStr = String.valueOf(monthOfYear + 1);
                                String dayStr = String.valueOf(dayOfMonth);
                                if (monStr.length() == 1) {
                                    monStr = "0" + monStr;
                                }
                                if (dayStr.length() == 1) {
                                    dayStr = "0" + dayStr;
                                }
                                selectedDate = dayStr + "/" + monStr + "/" + year;

                                dateText.setText(AppUtils.formatDateDisplay(selectedDate));
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_add_saving_transaction, container, false);
        // readArguments fills goalId before any save can run, and bindViews must come before
        // initToolbarAndDate, which writes to dateText.
        readArguments();
        userPrefs = new AppPreferences(getActivity());

        bindViews(rootView);

        initToolbarAndDate();
        loadAccounts();
        setClickListeners();
        amountField.requestFocus();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the list whenever the fragment resumes, including after returning from
        // AccountActivity.
        loadAccounts();
    }
}
