/*
 * Runs when activation is confirmed: it marks the shared account active with sync set to 0, saves
 * it through BackendSync with the previous sync value, and refreshes the list through
 * SyncResultCallback.
 */
package com.jallanex.hk.adapter;

import com.jallanex.hk.c.callback.VoidCallback;
import com.jallanex.hk.c.repository.BackendSync;

class ConfirmActivateListener implements VoidCallback{
    final AccountMenuListener menuListener;
    ConfirmActivateListener(AccountMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onAction() {
        // The sync value is read before it is reset, so saveAccount still receives the earlier
        // value.
        int oldSync = menuListener.account.getSync();
        menuListener.account.setSync(0);
        menuListener.account.setActive(1);
        BackendSync.saveAccount(menuListener.account, menuListener.preferences, true, oldSync, new SyncResultCallback(this));
    }
}
