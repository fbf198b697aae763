package com.jallanex.hk.helper;

/** Whether the internet answers within a time limit; see NetworkChecker. */
public class ConnectivityHelper {

    public static boolean isConnected(int timeoutMs) {
        return NetworkChecker.isOnline(timeoutMs);
    }
}
