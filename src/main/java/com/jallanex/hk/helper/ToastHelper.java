/*
 * Shows a short toast from any thread by posting it to the UI thread of the context that
 * BaseActivity.getAppContext() returns. That context must be an Activity, or the cast throws
 * ClassCastException.
 */
package com.jallanex.hk.helper;

import android.app.Activity;
import android.widget.Toast;

import com.jallanex.hk.c.base.BaseActivity;

class ToastHelper {
    public static void showToast(final String message){
        Activity activity =(Activity) BaseActivity.getAppContext() ;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.getAppContext(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
