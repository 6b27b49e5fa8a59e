/*
 * Completion callback for stopping the VPN. On success the dashboard returns to its "connect"
 * state. On failure a toast appears and the dashboard state is left unchanged.
 */
package callbacks;

import android.widget.Toast;

import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;

import unified.vpn.sdk.CompletableCallback;
import unified.vpn.sdk.VpnException;

public class VpnStopCallback implements CompletableCallback {
    private final DashboardActivity dashboard;

    public VpnStopCallback(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void complete() {
        dashboard.updateConnectionState("connect");
    }

    @Override
    public void error(VpnException e) {
        Toast.makeText(dashboard, "Disconnect error", Toast.LENGTH_SHORT).show();
    }
}
