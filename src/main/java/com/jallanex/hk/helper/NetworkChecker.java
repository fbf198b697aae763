package com.jallanex.hk.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jallanex.hk.c.app.AppConfig;
import com.jallanex.hk.c.app.MyApplication;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Network checks: a connected network, and whether the connectivity check page answers within a time
 * limit (the same probe as NetworkUtils.isOnline).
 */
public class NetworkChecker {

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when a network is connected and AppConfig's check page answers 200 within timeoutMs. */
    public static boolean isOnline(int timeoutMs) {
        if (!isConnected(MyApplication.getAppContext())) {
            return false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.CONNECTIVITY_CHECK_URL).openConnection();
            connection.setConnectTimeout(timeoutMs);
            connection.setReadTimeout(timeoutMs);
            try {
                return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return false;
        }
    }
}
