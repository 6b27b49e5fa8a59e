package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network check: true only when ConnectivityManager reports an active network that is connected.
 * No active network gives false.
 */
public class MyAppConstant {
    public static boolean isConnectedInternet(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
