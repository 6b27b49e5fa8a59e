/*
 * Receives the config controller's updates: the captive portal checker, reconnect settings and
 * transport factories.
 */
package unified.vpn.sdk;

public interface VpnConfigChangeListener {
    void onCaptivePortalChanged(CaptivePortalChecker checker);

    void onReconnectionSettingChanged(ReconnectSettings reconnectionSettings);

    void onVpnTransportChanged(TransportFactory vpnTransportCls, NetworkProbeFactory networkProbeFactory);
}
