/*
 * Wraps a VpnConfigChangeListener so that each of its three callbacks is passed to an executor
 * instead of running on the caller's thread. The arguments are captured as given, and the order in
 * which queued calls run depends on the executor.
 */
package unified.vpn.sdk;

import java.util.concurrent.Executor;

class VpnConfigChangeThreadWrapListener implements VpnConfigChangeListener {
    private final Executor executor;
    private final VpnConfigChangeListener listener;

    public VpnConfigChangeThreadWrapListener(Executor executor, VpnConfigChangeListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    @Override
    public void onCaptivePortalChanged(CaptivePortalChecker checker) {
        // Returns at once; the wrapped listener runs later, on the executor's thread.
        executor.execute(() -> listener.onCaptivePortalChanged(checker));
    }

    @Override
    public void onReconnectionSettingChanged(ReconnectSettings reconnectionSettings) {
        executor.execute(() -> listener.onReconnectionSettingChanged(reconnectionSettings));
    }

    @Override
    public void onVpnTransportChanged(TransportFactory vpnTransportCls, NetworkProbeFactory networkProbeFactory) {
        executor.execute(() -> listener.onVpnTransportChanged(vpnTransportCls, networkProbeFactory));
    }
}
