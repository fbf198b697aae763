/*
 * Offers two connectivity checks. isNetworkConnected only asks ConnectivityManager whether an
 * active network is connected. isOnline also needs an active network, but then requires an HTTP
 * 200 from AppConfig.CONNECTIVITY_CHECK_URL, so it does blocking network I/O and belongs off the
 * main thread.
 */
package com.jallanex.hk.util;

import com.jallanex.hk.c.app.AppConfig;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkUtils {

    public static boolean isOnline(Context context){
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() != null) {
            try {

                URL url = new URL(AppConfig.CONNECTIVITY_CHECK_URL);
                HttpURLConnection urlc = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                try {
                    // Only the connect step is limited to 300 ms; no read timeout is set, so
                    // waiting for the response is not bounded here.
                    urlc.setConnectTimeout(300);
                    urlc.connect();
                    // Any other status, such as 204 or 500, falls through to return false.
                    if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        return true;
                    }
                } finally {
                    // Runs both when true is returned and when the status check fails, so the
                    // connection is always released.
                    urlc.disconnect();
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
        return false;
    }
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
}
