/*
 * Receives each VPN state change and each reported error.
 */
package unified.vpn.sdk;

public interface VpnStateListener {
    void vpnStateChanged(VpnState state);

    void vpnError(VpnException e);
}
