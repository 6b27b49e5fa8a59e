package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Callbacks live in a CopyOnWriteArrayList, so adding or removing them during a notify loop is
 * allowed; each loop iterates over a snapshot.
 */
public abstract class VpnTransport {

    private List<VpnTransportCallback> transportCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Optional hook before startVpn; by default it does nothing.
     */
    @WorkerThread
    public void prepareStartVpn(Bundle configuration) {
        // No-op
    }

    /**
     * Called when we must establish vpn connection over this transport ({@link VpnTransport#getTransportName()})
     *
     * @param credentials instance of vpn servers credentials {@link VpnServiceCredentials}
     * @param builder     method that allow to create tun interface for traffic.
     * @throws VpnPermissionNotGrantedExeption class for indicate permission exception
     */
    @WorkerThread
    public abstract void startVpn(VpnServiceCredentials credentials, VpnTunFactory builder)
            throws VpnPermissionNotGrantedExeption;

    /**
     * Stops vpn connection immediately.
     */
    @WorkerThread
    public abstract void stopVpn();

    /**
     * @return connection status {@link ConnectionStatus}
     */
    public abstract ConnectionStatus getConnectionStatus();

    /**
     * Returns name of that transport
     *
     * @return name of transport that implement {@link VpnTransport#startVpn(VpnServiceCredentials,
     * VpnTunFactory)} method
     */
    public abstract String getTransportName();

    /**
     * Returns version of that transport
     *
     * @return version of transport
     */
    public abstract String version();

    public boolean isSupportsPersistTun() {
        return true;
    }

    /**
     * By default there are no extra probes; the result is empty, never null.
     */
    @NonNull
    public List<NetworkProbe> getTransportSpecificProbes() {
        return Collections.emptyList();
    }

    @WorkerThread
    public void startPerformanceTest(@Nullable String configSource, String configPath) {
        // Not supported by default
    }

    @WorkerThread
    public void abortPerformanceTest() {
        // Not supported by default
    }

    /**
     * Unlike the other notify methods, this one is not final, so subclasses may override it.
     */
    @WorkerThread
    public void notifyConnected() {
        for (VpnTransportCallback c : transportCallbacks) {
            c.onVpnTransportConnected();
        }
    }

    /**
     * Notifies registered callbacks that the transport was disconnected.
     *
     * @param e exception that handled by transport.
     */
    @WorkerThread
    public final void notifyDisconnected(final VpnTransportException e) {
        // Callbacks run synchronously on the calling thread in registration order; a callback that
        // throws stops the ones after it.
        for (VpnTransportCallback c : transportCallbacks) {
            c.onVpnTransportDisconnected(e);
        }
    }

    @WorkerThread
    public final void notifyTrafficUpdated(final long rx, final long tx) {
        for (VpnTransportCallback c : transportCallbacks) {
            c.onTrafficUpdate(rx, tx);
        }
    }

    @WorkerThread
    public final void notifyVpnCall(Parcelable data) {
        for (VpnTransportCallback c : transportCallbacks) {
            c.onVpnCall(data);
        }
    }

    /**
     * Returns the total number of connection attempts.
     * Not supported by default.
     *
     * @return The total number of connection attempts.
     */
    public int getSessionScannedConnectionsCount() {
        // The counter methods throw unless a subclass overrides them, so callers must know the
        // transport supports them.
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the number of connections on the given network.
     * Not supported by default.
     *
     * @param networkName name of the network for which the connection was established
     * @return The number of connections on the given network.
     */
    public int getScannedConnectionsCount(String networkName) {
        throw new UnsupportedOperationException();
    }

    /**
     * Resets the connections counter.
     */
    public void resetScannedConnectionsCount() {
        throw new UnsupportedOperationException();
    }

    /**
     * Updates the transport configuration with the given credentials.
     * Not supported by default.
     */
    @WorkerThread
    public void updateConfig(VpnServiceCredentials credentials) {
        throw new UnsupportedOperationException();
    }

    public void performVoidOperation(int id, @Nullable Bundle data) {
        // Throws for every id unless overridden.
        throw new UnsupportedOperationException();
    }

    public void addTransportCallback(VpnTransportCallback callback) {
        // Duplicates are kept, so a callback added twice is notified twice; remove drops one
        // occurrence.
        transportCallbacks.add(callback);
    }

    public void removeTransportCallback(VpnTransportCallback callback) {
        transportCallbacks.remove(callback);
    }
}
