/*
 * Ends the activation chain: on success it walks back through the listeners to the adapter and
 * redraws every row, while onError does nothing.
 */
package com.jallanex.hk.adapter;

import com.jallanex.hk.c.callback.ArrayProvider;

class SyncResultCallback implements ArrayProvider{
    final ConfirmActivateListener confirmListener;

    SyncResultCallback(ConfirmActivateListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onError(String message) {

    }

    @Override
    public <T> T[] onSuccess(T result) {
        confirmListener.menuListener.adapter.notifyDataSetChanged();
        return null;
    }

}
