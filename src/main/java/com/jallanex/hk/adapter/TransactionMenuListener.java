/*
 * Turns a popup menu click on a saving transaction into either the edit screen or a delete
 * confirmation dialog. Its adapter and transaction fields are read later by DeleteConfirmCallback
 * once the deletion is confirmed.
 */
package com.jallanex.hk.adapter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.PopupMenu;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.jallanex.hk.c.R;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.database.Hkb_goal_trx;
import com.jallanex.hk.c.dialog.OneButtonDialog;
import com.jallanex.hk.c.fragment2.AddSavingTransactionFragment;

class TransactionMenuListener implements PopupMenu.OnMenuItemClickListener {
    final SavingTransactionAdapter adapter;
    final Hkb_goal_trx transaction;

    TransactionMenuListener(SavingTransactionAdapter adapter, final Hkb_goal_trx goalTransaction) {

        this.adapter = adapter;
        this.transaction = goalTransaction;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.edit) {
            Bundle bundle = new Bundle();
            // The transaction is passed to AddSavingTransactionFragment as Gson JSON under
            // "goal_trx".
            bundle.putString("goal_trx", new Gson().toJson(transaction));
            Fragment fragment = new AddSavingTransactionFragment();
            fragment.setArguments(bundle);
            BaseActivity.openFragment(fragment);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title", "Delete Saving Transaction?");
            bundle.putString("desc", "This will delete the following saving transaction");
            bundle.putString("action", "DELETE");
            // The sync value is captured now, before deletion changes it, so DeleteSyncCallback
            // can tell whether the transaction had been synced.
            final int sync = transaction.getSync();
            OneButtonDialog dialog = new OneButtonDialog(new DeleteConfirmCallback(this, sync));
            dialog.setArguments(bundle);
            dialog.show(BaseActivity.currentFragmentManager(), "");
        }
        // Returning true marks the click as handled.
        return true;
    }
}
