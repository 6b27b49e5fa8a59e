/*
 * Wraps a VpnTransportCallback so that each transport event is passed to an executor and delivered
 * there rather than on the transport's worker thread. Values such as the rx and tx counters are
 * captured at the time of the call.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

import java.util.concurrent.Executor;

class VpnTransportThreadWrapCallback implements VpnTransportCallback {
    private final VpnTransportCallback listener;
    private final Executor executor;

    public VpnTransportThreadWrapCallback(VpnTransportCallback listener, Executor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    @Override
    public void onTrafficUpdate(final long rx, final long tx) {
        executor.execute(() -> listener.onTrafficUpdate(rx, tx));
    }

    @Override
    public void onVpnCall(Parcelable data) {
        executor.execute(() -> listener.onVpnCall(data));
    }

    @Override
    public void onVpnTransportConnected() {
        // The method reference binds to the listener now, and the callback runs when the executor
        // gets to it.
        executor.execute(listener::onVpnTransportConnected);
    }

    @Override
    public void onVpnTransportDisconnected(final VpnTransportException e) {
        executor.execute(() -> listener.onVpnTransportDisconnected(e));
    }
}
