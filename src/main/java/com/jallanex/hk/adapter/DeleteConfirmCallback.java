/*
 * Runs when the user confirms deleting a saving transaction. If both the transaction's account and
 * its goal report a sync value of 1, the deletion goes through GoalService and DeleteSyncCallback
 * handles the result. Otherwise the two linked vouchers and the transaction are marked inactive
 * locally, and the screens are refreshed.
 */
package com.jallanex.hk.adapter;

import android.util.Log;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.database.Hkb_voucher;
import com.jallanex.hk.c.repository.GoalService;
import com.jallanex.hk.util.VoucherReport;
import com.orm.SugarRecord;

class DeleteConfirmCallback implements VoidCallback {
    final TransactionMenuListener menuListener;
    /**
     * Sync value of the transaction, read before deletion started; DeleteSyncCallback compares it
     * with 0.
     */
    final int sync;

    DeleteConfirmCallback(TransactionMenuListener menuListener, final int sync) {

        this.menuListener = menuListener;
        this.sync = sync;
    }

    @Override
    public void onAction() {
        if (VoucherReport.accountSync(menuListener.transaction.getAccount_id()) == 1 &&
            VoucherReport.goalSync(menuListener.transaction.getGoalid()) == 1) {
            GoalService.deleteTransaction(menuListener.transaction, menuListener.adapter.context,
                new DeleteSyncCallback(this));
        } else {
            Hkb_voucher voucher = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(menuListener.transaction.getHkbvchid()));
            Log.d("deleteTransaction_id", "" + voucher.getId());
            voucher.setActive(0);
            voucher.save();

            // A ref_no containing "Saving" is cut at the underscores and its second part is used,
            // so "Saving_42" gives "42". Any other ref_no is used whole as the id of the second
            // voucher.
            String refNoSplit = voucher.getRef_no();
            Log.d("refNoSplit", "" + refNoSplit);
            if (voucher.getRef_no() != null && voucher.getRef_no().contains("Saving")) {
                refNoSplit = voucher.getRef_no().split("_")[1];
                Log.d("refNoSplit", "" + refNoSplit);
            }

            // The reference is parsed as a double and truncated to a long, so "42" and "42.0" both
            // find voucher 42.
            Hkb_voucher voucher2 = SugarRecord.findById(Hkb_voucher.class, Long.valueOf(Double.valueOf(refNoSplit).longValue()));
            voucher2.setActive(0);
            voucher2.save();

            // The transaction is soft-deleted locally with sync 0, and the backup state is set to
            // false.
            menuListener.transaction.setSync(0);
            menuListener.transaction.setActive(0);
            menuListener.transaction.save();

            BaseActivity.refreshData();
            MainActivity.backupStateLiveData.setValue(false);
        }
    }
}
