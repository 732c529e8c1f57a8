/*
 * Sorts the active connection into one of three labels using ConnectivityManager.
 */
package com.cytenia.base.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reads the state of the device's network.
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * @return "WIFI" on Wi-Fi, "MOBILE" on any other connection, "NONE" with no connection
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is treated like no connection.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected also gives NONE.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Ethernet, Bluetooth, VPN and other types all fall to MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
