/*
 * Handles the GoalService delete result for a saving transaction. Both paths mark it inactive and
 * refresh the screens, but only success marks it synced.
 */
package com.jallanex.hk.adapter;

import com.jallanex.hk.c.activity.MainActivity;
import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ArrayProvider;

class DeleteSyncCallback implements ArrayProvider {
    final DeleteConfirmCallback confirmCallback;

    DeleteSyncCallback(final DeleteConfirmCallback callback) {
        confirmCallback = callback;
    }

    @Override
    public void onError(String error) {
        // On failure the transaction is still deactivated locally and left with sync 0.
        confirmCallback.menuListener.transaction.setSync(0);
        confirmCallback.menuListener.transaction.setActive(0);
        confirmCallback.menuListener.transaction.save();
        BaseActivity.refreshData();
    }

    @Override
    public <T> T[] onSuccess(T result) {
        confirmCallback.menuListener.transaction.setSync(1);
        confirmCallback.menuListener.transaction.setActive(0);
        confirmCallback.menuListener.transaction.save();
        // The backup state becomes true only if the transaction had sync 0 before deletion.
        if (confirmCallback.sync == 0)
            MainActivity.backupStateLiveData.setValue(true);

        BaseActivity.refreshData();
        return null;
    }
}
