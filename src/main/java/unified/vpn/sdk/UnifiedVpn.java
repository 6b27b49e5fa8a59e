/*
 * Runs the VPN as an Android VpnService. The bound IVpnControlServiceImpl turns remote calls into
 * start, stop and query calls here, the config controller supplies the transport, captive portal
 * checker and reconnect settings, and the transport reports connects, traffic and disconnects
 * back. A start moves the state to WAIT while the captive portal is checked, then AUTH while the
 * transport starts, then CONNECTED when the transport reports in. A disconnect that the reconnect
 * settings accept moves it to RECONNECTING. Each state change and error goes to remote listeners
 * through the UnifiedVpnListener, and the start's callback is answered at most once, by whichever
 * of connect, failure or stop comes first.
 */
package unified.vpn.sdk;

import android.content.Intent;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.RemoteException;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The VPN service. Its binder is an IVpnControlServiceImpl; every state change runs on the
 * single-thread executor, where config and transport events arrive too.
 */
public class UnifiedVpn extends VpnService implements VpnRouter, VpnTunFactory, VpnTransportCallback,
        VpnConfigChangeListener {
    private static final String NOTIFICATION_CHANNEL = "vpn";
    private final Logger logger = Logger.create("UnifiedVpn");
    /**
     * The state fields below are used without locks, so their ordering relies on every handler
     * that touches them being posted to this one thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final UnifiedVpnListener vpnListener = new UnifiedVpnListener();
    private IVpnControlServiceImpl binder;
    private VpnConfigController configController;
    private CaptivePortalChecker captivePortalChecker;
    private ReconnectSettings reconnectSettings;
    /**
     * Null until the config controller delivers a transport factory; each later change replaces it
     * with a new instance.
     */
    VpnTransport transport;
    private VpnState state = VpnState.DISCONNECTED;
    /**
     * Kept after the start ends, because reconnects, always-on restarts and updateConfig build on
     * it.
     */
    private VpnServiceCredentials lastStartCredentials;
    /**
     * Set by start and cleared by finishStart, so a second finish finds null and does nothing.
     */
    private CompletableCallback startCallback;
    /**
     * Set only while no captive portal checker has arrived; a stop clears it, so a queued start
     * never runs after a stop.
     */
    private Runnable pendingStart;
    private TrafficStats trafficStats = new TrafficStats(0, 0);
    /**
     * Wall-clock milliseconds of the latest move to CONNECTED, set again on each reconnect; 0
     * before the first.
     */
    private long startVpnTimestamp;

    @Override
    public void onCreate() {
        super.onCreate();
        // The binder and the controller both get this executor, so binder calls and config events
        // are ordered with transport events.
        binder = new IVpnControlServiceImpl(this, this, vpnListener, executor, logger);
        configController = new VpnConfigControllerImpl(this, new ConfigControllerChangeListener(this), executor);
        // The wrapper posts each config event to the executor, so the transport and checker fields
        // are only assigned on that thread.
        configController.registerChangeListener(new VpnConfigChangeThreadWrapListener(executor, this));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        configController.unregisterChangeListener();
        // Posted rather than run directly so it comes after any work already queued; shutdown then
        // lets queued tasks finish but takes no new ones.
        executor.execute(() -> {
            if (transport != null) {
                transport.stopVpn();
            }
        });
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onRevoke() {
        // The system took the VPN away; this ends like a user stop, and any start still waiting
        // fails with the "a_revoked" exception.
        executor.execute(() -> stopVpn("a_revoked", CompletableCallback.EMPTY, VpnException.fromReason("a_revoked")));
    }

    @Override
    public void onCaptivePortalChanged(CaptivePortalChecker checker) {
        captivePortalChecker = checker;
        // The checker comes last with the first config: a start that waited for it goes on.
        Runnable start = pendingStart;
        pendingStart = null;
        if (start != null) {
            start.run();
        }
    }

    @Override
    public void onReconnectionSettingChanged(ReconnectSettings reconnectionSettings) {
        reconnectSettings = reconnectionSettings;
    }

    @Override
    public void onVpnTransportChanged(TransportFactory vpnTransportCls, NetworkProbeFactory networkProbeFactory) {
        // The factory is handed this service, which is also the tun factory and the socket router.
        transport = vpnTransportCls.create(this);
        // Transport callbacks may fire on the transport's own threads, and the wrapper reposts
        // them to the executor.
        transport.addTransportCallback(new VpnTransportThreadWrapCallback(this, executor));
    }

    void start(String configSource, String carrierId, boolean fromAlwaysOn, AppPolicy policy, Bundle bundle,
               CompletableCallback callback) {
        if (captivePortalChecker == null) {
            // The captured arguments replay the same call once the checker arrives; only the
            // latest deferred start is kept.
            pendingStart = () -> start(configSource, carrierId, fromAlwaysOn, policy, bundle, callback);
            return;
        }
        VpnServiceCredentials credentials = new VpnServiceCredentials(configSource, carrierId, policy, bundle);
        // Stored before the check so a reconnect or an always-on restart can reuse them even if
        // this attempt fails.
        lastStartCredentials = credentials;
        startCallback = callback;
        setState(VpnState.WAIT);
        // The checker's result can come from another thread, so both outcomes are posted to the
        // executor instead of acting in place.
        captivePortalChecker.check(this, this, new CompletableCallback() {
            @Override
            public void complete() {
                executor.execute(() -> connect(credentials));
            }

            @Override
            public void error(VpnException e) {
                executor.execute(() -> fail(e));
            }
        }, bundle);
    }

    private void connect(VpnServiceCredentials credentials) {
        // A stop while the captive portal was checked ends the attempt.
        if (state != VpnState.WAIT) {
            return;
        }
        // AUTH is one of the two states in which onVpnTransportConnected accepts the connected
        // event.
        setState(VpnState.AUTH);
        startTransport(credentials);
    }

    // Connected arrives from the transport; an error here ends the attempt.
    private void startTransport(VpnServiceCredentials credentials) {
        try {
            // Custom params reach the transport before it starts, so the start already sees them.
            transport.prepareStartVpn(credentials.getCustomParams());
            transport.startVpn(credentials, this);
        } catch (Exception e) {
            fail(VpnException.cast(e));
        }
    }

    /**
     * The state goes to DISCONNECTED before the error is broadcast, so listeners see the state
     * first; finishStart then fails any start still waiting.
     */
    private void fail(VpnException e) {
        logger.error(e);
        setState(VpnState.DISCONNECTED);
        vpnListener.onVpnError(e);
        finishStart(e);
    }

    private void finishStart(VpnException e) {
        // The callback is read and cleared before it is called, so a call that leads back here
        // cannot answer twice.
        CompletableCallback callback = startCallback;
        startCallback = null;
        if (callback == null) {
            return;
        }
        if (e == null) {
            callback.complete();
        } else {
            callback.error(e);
        }
    }

    private void setState(VpnState newState) {
        state = newState;
        vpnListener.onVpnStateChanged(newState);
    }

    /**
     * The exception goes to finishStart, so a start still in progress ends with it as an error
     * while the stop's own callback completes. e must not be null because its message is logged;
     * from onRevoke that message is "Vpn stopped with reason a_revoked".
     */
    void stopVpn(String reason, CompletableCallback callback, VpnException e) {
        logger.info(e.getMessage());
        // Dropping a deferred start keeps it from running after this stop.
        pendingStart = null;
        if (transport != null) {
            transport.stopVpn();
        }
        setState(VpnState.DISCONNECTED);
        finishStart(e);
        callback.complete();
    }

    void performStartVpnAlwaysOn() {
        VpnServiceCredentials last = lastStartCredentials;
        // Does nothing until a start has run in this service instance.
        if (last != null) {
            start(last.getConfigSource(), last.getCarrierId(), true, last.getAppPolicy(), last.getCustomParams(),
                    CompletableCallback.EMPTY);
        }
    }

    @Override
    public void onVpnTransportConnected() {
        // A late connect is ignored, for example one after a stop set DISCONNECTED, so it cannot
        // bring the state back to CONNECTED.
        if (state != VpnState.AUTH && state != VpnState.RECONNECTING) {
            return;
        }
        startVpnTimestamp = System.currentTimeMillis();
        setState(VpnState.CONNECTED);
        // A null error means success, so a waiting start callback completes.
        finishStart(null);
    }

    @Override
    public void onVpnTransportDisconnected(VpnTransportException e) {
        // A disconnect during WAIT or AUTH is ignored here; those attempts end through fail or a
        // stop.
        if (state != VpnState.CONNECTED) {
            return;
        }
        // With no settings delivered yet, every disconnect fails; otherwise the settings'
        // canHandle decides.
        if (reconnectSettings != null && reconnectSettings.canHandle(e)) {
            setState(VpnState.RECONNECTING);
            // Restarts with the latest credentials, including any bundle that updateConfig swapped
            // in; success comes back through onVpnTransportConnected from RECONNECTING.
            startTransport(lastStartCredentials);
        } else {
            fail(e);
        }
    }

    @Override
    public void onTrafficUpdate(long rx, long tx) {
        // The transport's figures replace the snapshot rather than being added to it.
        trafficStats = new TrafficStats(rx, tx);
        vpnListener.onTrafficUpdate(rx, tx);
    }

    @Override
    public void onVpnCall(Parcelable data) {
        vpnListener.onVpnCall(data);
    }

    @Override
    public VpnTunParams createVpnTunParams() {
        // Each call makes a fresh VpnService.Builder, so tun settings do not carry over from one
        // tun to the next.
        return new VpnTunParams(new Builder());
    }

    @Override
    public ParcelFileDescriptor establish(VpnTunParams params) {
        return params.getBuilder().establish();
    }

    @Override
    public boolean bypassSocket(int socket) {
        // VpnService.protect keeps the socket's traffic outside the tunnel.
        return protect(socket);
    }

    void enableS2Channel() {
        logger.info("S2 channel enabled");
    }

    void requestVpnPermission(IRemoteCompletableCallback callback) {
        try {
            // VpnService.prepare returns null once the user has allowed this app's VPN. Otherwise
            // it returns an intent to ask the user, and that case is reported here as an error.
            if (VpnService.prepare(this) == null) {
                callback.onComplete();
            } else {
                callback.onError(new ExceptionContainer(new VpnPermissionNotGrantedExeption()));
            }
        } catch (RemoteException e) {
            // The caller's process is gone, so there is no one left to answer.
            logger.error(e);
        }
    }

    void update(NotificationData notificationData) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(this);
        // Creating a channel that already exists with this id leaves it in place, so running this
        // on every update is harmless.
        manager.createNotificationChannel(new NotificationChannelCompat.Builder(NOTIFICATION_CHANNEL,
                NotificationManagerCompat.IMPORTANCE_LOW).setName("VPN").build());
        // The fixed id 1 makes each update replace the previous notification.
        manager.notify(1, new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(notificationData.getTitle())
                .setContentText(notificationData.getText())
                .build());
    }

    void updateConfig(String clientApiUrl, String partnerApiUrl, Bundle config, IRemoteCompletableCallback callback)
            throws RemoteException {
        // Builds on the last start: source, carrier and policy stay, and the bundle is replaced by
        // config.
        VpnServiceCredentials last = lastStartCredentials;
        VpnServiceCredentials credentials = new VpnServiceCredentials(last.getConfigSource(), last.getCarrierId(),
                last.getAppPolicy(), config);
        transport.updateConfig(credentials);
        // Stored only after the transport accepted it, so an updateConfig that throws leaves the
        // old credentials in place.
        lastStartCredentials = credentials;
        callback.onComplete();
    }

    void startPerformanceTest(String configSource, String configPath) {
        transport.startPerformanceTest(configSource, configPath);
    }

    void abortPerformanceTest() {
        transport.abortPerformanceTest();
    }

    void callVoidOperation(int operation, Bundle info) {
        transport.performVoidOperation(operation, info);
    }

    int getSessionScannedConnectionsCount() {
        return transport.getSessionScannedConnectionsCount();
    }

    int getScannedConnectionsCount(String carrierId) {
        return transport.getScannedConnectionsCount(carrierId);
    }

    void resetScannedConnectionsCount() {
        transport.resetScannedConnectionsCount();
    }

    VpnState getState() {
        return state;
    }

    ConnectionStatus getConnectionStatus() {
        return transport.getConnectionStatus();
    }

    TrafficStats getTrafficStats() {
        // (0, 0) until the transport sends its first update.
        return trafficStats;
    }

    String getLogDump() {
        return Logger.getLogDump();
    }

    VpnServiceCredentials getLastStartCredentials() {
        return lastStartCredentials;
    }

    long getStartVpnTimestamp() {
        return startVpnTimestamp;
    }
}
