/*
 * Hands a one-off VPN state read to the dashboard as the enum constant's name, so
 * applyVpnStateName decides what each state means. A failed read is only logged.
 */
package com.garvevan.apps.studio.libertyvpn.view.activites;

import android.util.Log;

import unified.vpn.sdk.Callback;
import unified.vpn.sdk.VpnException;
import unified.vpn.sdk.VpnState;

public class VpnStateCallback implements Callback<VpnState> {
    private final DashboardActivity dashboard;

    public VpnStateCallback(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void success(VpnState state) {
        dashboard.applyVpnStateName(state.name());
    }

    @Override
    public void failure(VpnException e) {
        Log.w("VpnStateCallback", "state not read", e);
    }
}
