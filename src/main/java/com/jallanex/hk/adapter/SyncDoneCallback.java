/*
 * Ends an account save started by ToggleActiveCallback: success pops the back stack, and errors
 * are ignored.
 */
package com.jallanex.hk.adapter;

import com.jallanex.hk.c.base.BaseActivity;
import com.jallanex.hk.c.callback.ArrayProvider;

class SyncDoneCallback implements ArrayProvider {

    SyncDoneCallback(ToggleActiveCallback toggleActiveCallback) {
    }

    @Override
    public void onError(String msg) {

    }

    @Override
    public <T> T[] onSuccess(T param) {
        BaseActivity.clearBackStack();
        return null;
    }
}
