/*
 * Checks that Wi-Fi, mobile and no network get three distinct labels. Only WIFI is pinned by its
 * exact text; the other two are compared with it and with each other.
 */
package com.cytenia.base.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.cytenia.adapter.max.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    @Test
    public void wifiOnlyOnWifi() {
        Activity activity = Host.activity();
        Host.network(activity, ConnectivityManager.TYPE_WIFI);
        assertEquals("WIFI", NetworkUtils.getNetworkType(activity));
        Host.network(activity, ConnectivityManager.TYPE_MOBILE);
        String mobile = NetworkUtils.getNetworkType(activity);
        // The mobile label is kept to compare it with the no-network one.
        assertNotEquals("WIFI", mobile);
        // null clears the active network, the no-connection case.
        Host.network(activity, null);
        String none = NetworkUtils.getNetworkType(activity);
        assertNotEquals("WIFI", none);
        assertNotEquals(mobile, none);
    }
}
