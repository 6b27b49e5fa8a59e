/*
 * Drives a connect attempt after the login check, reporting each step to the dashboard through
 * updateConnectionState with state names such as "authenticationCheck", "loading", "invalidDevice"
 * and "tryDifferentServer". A logged-in result goes straight to startVpn. Otherwise a backend
 * login runs first and its access token is saved. startVpn stops early while the system VPN
 * permission is still missing and hands over to the permission screen.
 */
package callbacks;

import android.content.Intent;
import android.net.VpnService;

import com.garvevan.apps.studio.libertyvpn.view.activites.DashboardActivity;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;

import unified.vpn.sdk.Callback;
import unified.vpn.sdk.CompletableCallback;
import unified.vpn.sdk.UnifiedSdk;
import unified.vpn.sdk.User;
import unified.vpn.sdk.VpnException;

/**
 * Logs in when needed, asks for the VPN permission, then starts the VPN for the chosen server.
 * CONNECTED itself arrives through the dashboard's state listener.
 */
public class LoginCheckCallback implements Callback<Boolean> {
    /**
     * Request code for the permission screen; the dashboard's result handling has to use the same
     * value to recognise this request.
     */
    private static final int VPN_PERMISSION_REQUEST = 1;
    private final DashboardActivity dashboard;

    public LoginCheckCallback(DashboardActivity dashboard) {
        this.dashboard = dashboard;
    }

    @Override
    public void success(Boolean loggedIn) {
        if (loggedIn) {
            startVpn();
            return;
        }
        dashboard.updateConnectionState("authenticationCheck");
        UnifiedSdk.getInstance().getBackend().login(new Callback<User>() {
            @Override
            public void success(User user) {
                // The token is saved before the start, so later reads of Preference.getUser_state
                // already see the logged-in user.
                Preference.setUser_state(user.getAccessToken());
                startVpn();
            }

            @Override
            public void failure(VpnException e) {
                dashboard.updateConnectionState("invalidDevice");
            }
        });
    }

    @Override
    public void failure(VpnException e) {
        // A failed login check is reported with the same state as a failed login.
        dashboard.updateConnectionState("invalidDevice");
    }

    private void startVpn() {
        // VpnService.prepare returns null once the user has granted this app VPN permission, so
        // the tunnel can start at once.
        Intent permission = VpnService.prepare(dashboard);
        if (permission != null) {
            // onActivityResult carries on once the user answers.
            dashboard.startActivityForResult(permission, VPN_PERMISSION_REQUEST);
            return;
        }
        dashboard.updateConnectionState("loading");
        // The server is the country code ChangeServerActivity last saved in Preference.
        UnifiedSdk.getInstance().getVpn().start(Preference.getServer_short(), new CompletableCallback() {
            @Override
            public void complete() {
            }

            @Override
            public void error(VpnException e) {
                // Any start error, including an SDK that is not yet bound to its service, asks the
                // user to try another server.
                dashboard.updateConnectionState("tryDifferentServer");
            }
        });
    }
}
