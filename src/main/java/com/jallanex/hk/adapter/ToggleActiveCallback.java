/*
 * Runs when the activate/deactivate dialog is confirmed: flips the account's active flag between 1
 * and 0 and resets its sync flag to 0. When accountSync returns 1 the account goes to
 * BackendSync.saveAccount with its earlier sync value; otherwise it is saved locally, the
 * adapter's syncCallback reports success and the backup state is set to false.
 */
package com.jallanex.hk.adapter;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.repository.BackendSync;
import com.jallanex.hk.util.VoucherReport;

class ToggleActiveCallback implements VoidCallback {


    final AccountMenuClickListener menuListener;

    ToggleActiveCallback(AccountMenuClickListener accountMenuClickListener) {
        this.menuListener = accountMenuClickListener;
    }

    @Override
    public void onAction() {
        // Read before the reset to 0 so the backend save gets the earlier sync value.
        int oldSync = this.menuListener.account.getSync();
        if (this.menuListener.account.getActive() == 1) {
            this.menuListener.account.setActive(0);
        } else {
            this.menuListener.account.setActive(1);
        }
        this.menuListener.account.setSync(0);
        if (VoucherReport.accountSync(this.menuListener.account.getId())==1) {
            BackendSync.saveAccount(this.menuListener.account, this.menuListener.helper, true, oldSync, new SyncDoneCallback(this));
            return;
        }
        this.menuListener.account.setSync(0);
        this.menuListener.account.save();
        this.menuListener.adapter.syncCallback.onSuccess("");
        MainActivity.backupStateLiveData.setValue(Boolean.FALSE);
    }
}
