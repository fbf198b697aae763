/*
 * Handles clicks on the account row's popup menu built by AccountCategoryAdapter.showAccountMenu.
 * The edit item opens ReceivablePayableFragment for Person accounts and AccountDetailFragment for
 * the rest, each given the account as JSON and the adapter's opening balance formatted through
 * helper. The delete item asks through OneButtonDialog to flip the account's active flag, and any
 * other item opens DeleteAccountDialog with the account's all-time cumulative total.
 * ToggleActiveCallback reads the three fields, which is why they are package-visible.
 */
package com.jallanex.hk.adapter;

import static com.jallanex.hk.c.util.CommonUtils.formatAmountWithCurrency;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_account;
import com.jallanex.hk.c.dialog.DeleteAccountDialog;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.helper.AppPreferences;
import com.jallanex.hk.c.fragment2.AccountDetailFragment;
import com.jallanex.hk.c.fragment2.ReceivablePayableFragment;
import com.jallanex.hk.util.VoucherReport;

class AccountMenuClickListener implements  PopupMenu.OnMenuItemClickListener {
    /**
     * Supplies fragmentManager, openingBalance, accountCallback and syncCallback.
     */
    final AccountCategoryAdapter adapter;
    final Hkb_account account;
    final AppPreferences helper;

    AccountMenuClickListener(AccountCategoryAdapter accountCategoryAdapter, Hkb_account hkb_account, AppPreferences appPreferences) {
        this.adapter = accountCategoryAdapter;
        this.account = hkb_account;
        this.helper = appPreferences;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.edit) {
            // Person accounts, matched in any case, go to the receivable/payable screen; both
            // branches pass the same argument keys.
            if (!this.account.getAcctype().equalsIgnoreCase("Person")) {
                Bundle args = new Bundle();
                Log.d("account_id", String.valueOf(this.account.getId()));
                args.putString("acc_type", this.account.getAcctype());
                args.putString("box_icon", this.account.getBoxicon());
                args.putString("bank_name", this.account.getBank_name());
                args.putString("account", new Gson().toJson(this.account));
                args.putString("account_Id", String.valueOf(this.account.getId()));
                // The opening balance is sent as formatted text, not as a number.
                args.putString("opening_balance", formatAmountWithCurrency(this.adapter.openingBalance, this.helper.getFormatLimit(), false));
                Fragment fragment = new AccountDetailFragment();
                fragment.setArguments(args);
                BaseActivity.replaceWithBackStack(fragment);
            } else {
                Bundle args = new Bundle();
                args.putString("account_Id", String.valueOf(this.account.getId()));
                args.putString("acc_type", this.account.getAcctype());
                args.putString("box_icon", this.account.getBoxicon());
                args.putString("bank_name", this.account.getBank_name());
                args.putString("account", new Gson().toJson(this.account));
                args.putString("opening_balance", formatAmountWithCurrency(this.adapter.openingBalance, this.helper.getFormatLimit(), false));
                ReceivablePayableFragment fragment = new ReceivablePayableFragment();
                fragment.setArguments(args);
                BaseActivity.replaceWithBackStack(fragment);
            }
        } else if (menuItem.getItemId() == R.id.delete) {
            Bundle bundle = new Bundle();
            // R.id.delete toggles activation instead of deleting, and the dialog text follows the
            // current active flag. Confirming runs ToggleActiveCallback.onAction().
            if (this.account.getActive() == 1) {
                bundle = new Bundle();
                bundle.putString("title", "Deactivate account?");
                bundle.putString("desc", "This will deactivate the account, but the remaining balance (if any) will be included in your net worth and past transactions made from this account will remain visible in your history. You can reactivate this account at any time to make transactions with it again.");
                bundle.putString("action", "DEACTIVATE ACCOUNT");
            } else {
                bundle = new Bundle();
                bundle.putString("title", "Activate account?");
                bundle.putString("desc", "This will activate your account");
                bundle.putString("action", "ACTIVATE ACCOUNT");
            }
            // ToggleActiveCallback gets this listener, so it changes the same account object this
            // menu was built for.
            OneButtonDialog dialog = new OneButtonDialog(new ToggleActiveCallback(this));
            dialog.setArguments(bundle);
            dialog.show(this.adapter.fragmentManager, "");
        } else {
            // Reached by the "Delete" item that showAccountMenu adds without an id, and by any
            // other item that is neither edit nor delete.
            Bundle args = new Bundle();
            // amount carries the account's cumulative total over ALL_TIME as a double; the other
            // arguments are passed as zero or empty strings.
            args.putDouble("amount", VoucherReport.cumulativeTotal(this.account.getId(), 0L, 0, "ALL_TIME", "", "", "", "", "", "", ""));
            args.putString("account", new Gson().toJson(this.account));
            // Its result pops the whole back stack through the adapter's accountCallback.
            DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog(this.adapter.accountCallback);
            deleteAccountDialog.setArguments(args);
            deleteAccountDialog.show(this.adapter.fragmentManager, "");
        }
        return true;
    }
}
