/*
 * Lists every account whose active flag is not 2, with active ones first, and shows a grand total
 * along with all-time inflow and outflow. loadAccounts fills each account's balance from a SQL sum
 * over its vouchers, adds the opening balance to the running total and hands the list to the
 * adapter. showTotals then formats the three figures with the user's format limit.
 */
package com.jallanex.hk.c.fragment2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jallanex.hk.c.R;
import com.jallanex.hk.adapter.AccountAdapter;
import com.jallanex.hk.c.base.BaseFragment;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.helper.ToolbarHelper;
import com.jallanex.hk.util.AppUtils;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarDb;

import java.util.List;

public class AllAccountsFragment extends BaseFragment {
    private RecyclerView accountsList;
    private TextView totalBalanceText;
    private TextView inflowText;
    private TextView outflowText;
    private AppPreferences userPrefs;

    /**
     * Sums vchamount over the account's vouchers whose active is 1 or null, where debits are
     * stored as negative amounts. A new database handle is opened and closed on each call, so
     * loadAccounts opens one per account.
     */
    private double getAccountBalance(long accountId) {
        SugarDb sugarDb = new SugarDb(getActivity());

        SQLiteDatabase sdb = sugarDb.getDB();
        Cursor c = sdb.rawQuery("Select Sum(vchamount) as s from hkbvoucher where accountid=? and (active = 1 or active is null)", new String[]{String.valueOf(accountId)}, null);
        double amount = 0;

        if (c.moveToFirst()) {
            amount = c.getDouble(c.getColumnIndex("s"));
        }

        c.close();
        sugarDb.close();
        return amount;
    }

    private void configureToolbar() {
        ToolbarHelper.configure(getActivity(), "scr23");
    }

    private void bindViews(View view) {
        accountsList = view.findViewById(R.id.rv_accounts);
        totalBalanceText = view.findViewById(R.id.tv_total_balance);
        inflowText = view.findViewById(R.id.tv_inflow_amount);
        outflowText = view.findViewById(R.id.tv_outflow_amount);
    }

    private void loadAccounts() {
        // active != 2 keeps rows with active 1 or 0, and descending order puts 1 first. Rows whose
        // active is null do not match the comparison.
        List<Hkb_account> accountList = Hkb_account.find(Hkb_account.class, "active!= 2 order by active desc");
        double totalBalance = 0;

        for (int i = 0; i < accountList.size(); i++) {
            accountList.get(i).setBalance_amount(getAccountBalance(accountList.get(i).getId()));
            // Each account adds its opening balance plus its voucher sum. For example, an opening
            // of 100 with vouchers summing to -30 adds 70.
            totalBalance += accountList.get(i).getOpeningbalance() + accountList.get(i).getBalance_amount();
            Log.d("AccountDATA", accountList.get(i).toString() + "\n\n");
        }

        AccountAdapter accountAdapter = new AccountAdapter(getActivity(), accountList);
        accountsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        accountsList.setAdapter(accountAdapter);

        showTotals(totalBalance);
    }

    private void showTotals(double totalBalance) {
        totalBalanceText.setText(AppUtils.formatAmountWithCurrency(totalBalance, userPrefs.getFormatLimit(), true));

        if (totalBalance < 0) {
            totalBalanceText.setTextColor(ContextCompat.getColor(getContext(), R.color.redPrimary));
        }

        // Income and expense come from VoucherReport with the ALL_TIME range and every filter
        // empty, separately from the per-account sums above.
        double incomeTotal = VoucherReport.incomeTotal(0, 0, 0, "ALL_TIME", "", "", "", "", "", "", "");
        inflowText.setText(AppUtils.formatAmountWithCurrency(incomeTotal, userPrefs.getFormatLimit(), true));

        double expenseTotal = VoucherReport.expenseTotal(0, 0, 0, "ALL_TIME", "", "", "", "", "", "", "");
        outflowText.setText(AppUtils.formatAmountWithCurrency(expenseTotal, userPrefs.getFormatLimit(), true));
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_all_accounts, container, false);

        bindViews(rootView);
        userPrefs = new AppPreferences(getActivity());
        configureToolbar();
        loadAccounts();

        return rootView;
    }
}
