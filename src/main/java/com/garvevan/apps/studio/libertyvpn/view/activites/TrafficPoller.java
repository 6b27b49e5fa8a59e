/*
 * Runnable that asks the SDK backend for the remaining traffic, passing the result to a
 * RemainingTrafficCallback. It then reposts itself on the dashboard's handler every 10 seconds.
 */
package com.garvevan.apps.studio.libertyvpn.view.activites;

import android.widget.Toast;

import com.garvevan.apps.studio.libertyvpn.vpnData.Appcontroller;

import callbacks.RemainingTrafficCallback;

import unified.vpn.sdk.UnifiedSdk;

// Queries the remaining traffic and schedules itself again every 10 seconds.
public final class TrafficPoller implements Runnable {
    public final DashboardActivity dashboard;

    @Override
    public final void run() {

        if (Appcontroller.unifiedSDK != null) {
            UnifiedSdk.getInstance().getBackend().remainingTraffic(new RemainingTrafficCallback(dashboard));
        } else {
            Toast.makeText(dashboard, "Try after some times", Toast.LENGTH_SHORT).show();
        }

        // It reposts even when the SDK is missing, so the chain ends only when
        // updateConnectionState removes it.
        dashboard.handler.postDelayed(dashboard.trafficPoller, 10000);

    }

    public TrafficPoller(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

}
