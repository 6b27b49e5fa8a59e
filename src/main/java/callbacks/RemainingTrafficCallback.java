/*
 * Handles the traffic allowance read from the backend. An unlimited plan is ignored. An exhausted
 * plan stops the VPN with reason "a_traffic_exceed", and VpnStopCallback then resets the
 * dashboard. Any other plan shows what is left in a short toast.
 */
package callbacks;

import android.util.Log;
import android.widget.Toast;

import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;

import unified.vpn.sdk.Callback;
import unified.vpn.sdk.RemainingTraffic;
import unified.vpn.sdk.UnifiedSdk;
import unified.vpn.sdk.VpnException;

/**
 * On a limited plan, shows what is left and stops the VPN once nothing is.
 */
public class RemainingTrafficCallback implements Callback<RemainingTraffic> {
    private final DashboardActivity dashboard;

    public RemainingTrafficCallback(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void success(RemainingTraffic remainingTraffic) {
        if (remainingTraffic.isUnlimited()) {
            return;
        }
        long remaining = remainingTraffic.getTrafficRemaining();
        // getTrafficRemaining never goes below zero, so <= 0 means the limit is reached or passed.
        // For example, a limit of 100 with 130 used gives 0, and the VPN is stopped.
        if (remaining <= 0) {
            UnifiedSdk.getInstance().getVpn().stop("a_traffic_exceed", new VpnStopCallback(dashboard));
        } else {
            // formatMegabytes receives the raw remaining count exactly as RemainingTraffic returns
            // it.
            Toast.makeText(dashboard, "Remaining traffic: " + DashboardActivity.formatMegabytes(remaining) + " MB",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void failure(VpnException e) {
        // A failed read is only logged; the connection is left as it is.
        Log.w("RemainingTraffic", "not read", e);
    }
}
