package com.jallanex.hk.c.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jallanex.hk.c.app.MyApplication;
import com.jallanex.hk.helper.NetworkChecker;

/**
 * Registered by MyApplication for connectivity changes; posts the new state to MyApplication.networkConnectedLiveData.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication.networkConnectedLiveData.postValue(NetworkChecker.isConnected(context));
    }
}
