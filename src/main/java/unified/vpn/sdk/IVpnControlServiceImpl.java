/*
 * Serves VPN control requests from other processes by running each one on an executor and
 * delegating to UnifiedVpn, UnifiedVpnListener or VpnRouter. Most methods submit a task and block
 * the binder thread on its Future through waitForResult, which turns task failures into exceptions
 * for the caller; waitForNotNullResult also rejects null results. start, stop and updateConfig
 * return at once and report through an IRemoteCompletableCallback, which also receives any
 * throwable from the task. abortPerformanceTest, startPerformanceTest and callVoidOperation call
 * the service directly on the binder thread. onTransact intercepts LAST_CALL_TRANSACTION to
 * trigger a revoke.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.ObjectsCompat;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

class IVpnControlServiceImpl extends IVpnControlService.Stub {

    /**
     * Every delegated call except three goes through here; the caller either waits on the Future
     * or returns at once.
     */
    private final ExecutorService executor;

    private final UnifiedVpn vpnService;
    private final UnifiedVpnListener vpnListener;

    private final Logger logger;


    /**
     * Used only by bypassSocket.
     */
    private VpnRouter vpnRouter;

    public IVpnControlServiceImpl(@NonNull UnifiedVpn vpnService,
                           @NonNull VpnRouter vpnRouter,
                           @NonNull UnifiedVpnListener vpnListener,
                           @NonNull ExecutorService executor,
                           @NonNull Logger logger) {
        this.vpnService = vpnService;
        this.vpnRouter = vpnRouter;
        this.vpnListener = vpnListener;
        this.executor = executor;
        this.logger = logger;
    }

    private <T> T waitForNotNullResult(@NonNull Future<T> future)
            throws RemoteException {
        // requireNonNull throws a NullPointerException, a RuntimeException, on null. For the int,
        // long and boolean methods it replaces an unboxing failure with an explicit check.
        T result = waitForResult(future);
        // Rejects a null result
        ObjectsCompat.requireNonNull(result);
        return result;
    }

    /**
     * A RuntimeException cause is rethrown unchanged after logging. Any other cause becomes a
     * RemoteException whose text is built from the wrapper, not the cause, for example
     * "java.util.concurrent.ExecutionException[message]\nStackTrace:\n[...]". Interruption maps to
     * a RemoteException with a fixed message.
     */
    private <T> T waitForResult(@NonNull Future<T> future)
            throws RemoteException {
        try {
            return future.get();
        } catch (ExecutionException e) {
            Throwable th = e.getCause();
            logger.error(th);
            if (th instanceof RuntimeException) {
                throw (RuntimeException) th;
            }
            throw new RemoteException(e.getClass().getName() + "[" + e.getMessage() +
                    "]\nStackTrace:\n" + Arrays.toString(e.getStackTrace()));
        } catch (InterruptedException e) {
            throw new RemoteException("Execution was interrupted on the server side");
        }
    }

    @Override
    public void listenVpnState(IRemoteVpnStateListener vpnStateListener) throws RemoteException {
        // The binder call returns only after the registration task finishes, so its failures reach
        // the caller. The other listener methods follow the same pattern.
        waitForResult(executor.submit(() -> vpnListener.listenVpnState(vpnStateListener)));
    }

    @Override
    public void removeVpnStateListener(IRemoteVpnStateListener vpnStateListener)
            throws RemoteException {
        waitForResult(executor.submit(() -> vpnListener.removeVpnStateListener(vpnStateListener)));
    }

    @Override
    public void listenVpnCallback(IRemoteVpnDataCallback vpnCallback) throws RemoteException {
        waitForResult(executor.submit(() -> vpnListener.listenVpnCallback(vpnCallback)));
    }

    @Override
    public void removeVpnCallback(IRemoteVpnDataCallback vpnCallback) throws RemoteException {
        waitForResult(executor.submit(() -> vpnListener.removeVpnCallback(vpnCallback)));
    }

    @Override
    public void listenTraffic(IRemoteTrafficListener trafficListener) throws RemoteException {
        waitForResult(executor.submit(() -> vpnListener.listenTraffic(trafficListener)));
    }

    @Override
    public void removeTrafficListener(IRemoteTrafficListener trafficListener)
            throws RemoteException {
        waitForResult(executor.submit(() -> vpnListener.removeTrafficListener(trafficListener)));
    }

    @Override
    public void listenMessages(IRemoteServerMessageListener messageListener) throws RemoteException {
        waitForResult(executor.submit(() -> vpnListener.listenMessages(messageListener)));
    }

    @Override
    public void removeMessageListener(IRemoteServerMessageListener messageListener)
            throws RemoteException {
        waitForResult(executor.submit(() ->
                vpnListener.removeMessageListener(messageListener)));
    }

    @Override
    public void enableS2Channel() throws RemoteException {
        // A method reference to a void method is submitted as a Runnable, so the Future yields
        // null; waitForResult accepts that.
        waitForResult(executor.submit(vpnService::enableS2Channel));
    }

    @Override
    public void requestVpnPermission(IRemoteCompletableCallback callback) throws RemoteException {
        waitForResult(executor.submit(() -> vpnService.requestVpnPermission(callback)));
    }

    @WorkerThread
    @Override
    public void start(String configSource, String carrierId,
                      AppPolicy policy,
                      Bundle bundle,
                      IRemoteCompletableCallback remoteCallback) {
        // Adapts the remote callback for the service. A RemoteException while notifying the client
        // becomes an unchecked exception on the thread that completes the callback.
        CompletableCallback callback = new CompletableCallback() {

            @WorkerThread
            @Override
            public void complete() {
                try {
                    remoteCallback.onComplete();
                } catch (RemoteException e) {
                    throw new RuntimeException(e);
                }
            }

            @WorkerThread
            @Override
            public void error(@NonNull VpnException e) {
                try {
                    remoteCallback.onError(new ExceptionContainer(e));
                } catch (RemoteException ex) {
                    throw new RuntimeException(ex);
                }
            }
        };
        // execute does not wait, so start returns before the VPN starts. A throwable from
        // vpnService.start is cast to VpnException and sent to onError. If that delivery fails,
        // the original throwable, not the RemoteException, is wrapped and rethrown.
        executor.execute(() -> {
            try {
                vpnService.start(configSource,
                        carrierId,
                        false,
                        policy,
                        bundle,
                        callback);
            } catch (Throwable e) {
                try {
                    logger.error(e);
                    remoteCallback.onError(new ExceptionContainer(VpnException.cast(e)));
                } catch (RemoteException ex) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public void performStartVpnAlwaysOn() throws RemoteException {
        waitForResult(executor.submit(vpnService::performStartVpnAlwaysOn));
    }

    @Override
    public void stop(@Nullable @TrackingConstants.GprReason String reason, IRemoteCompletableCallback remoteCallback) {
        CompletableCallback callback;
        // remoteCallback may be null here. Then CompletableCallback.EMPTY is used and a failure is
        // only logged.
        if (remoteCallback != null) {
            callback = new CompletableCallback() {

                @WorkerThread
                @Override
                public void complete() {
                    try {
                        remoteCallback.onComplete();
                    } catch (RemoteException e) {
                        throw new RuntimeException(e);
                    }
                }

                @WorkerThread
                @Override
                public void error(@NonNull VpnException e) {
                    try {
                        remoteCallback.onError(new ExceptionContainer(e));
                    } catch (RemoteException ex) {
                        throw new RuntimeException(ex);
                    }
                }
            };
        } else {
            callback = CompletableCallback.EMPTY;
        }
        executor.execute(() -> {
            try {
                // The reason goes both as the raw string and as a VpnException built from it by
                // fromReason.
                vpnService.stopVpn(reason, callback, VpnException.fromReason(reason));
            } catch (Throwable throwable) {
                try {
                    logger.error(throwable);
                    if (remoteCallback != null) {
                        remoteCallback.onError(new ExceptionContainer(VpnException.cast(throwable)));
                    }
                } catch (RemoteException e) {
                    throw new RuntimeException(throwable);
                }
            }
        });
    }

    @Override
    public void abortPerformanceTest() throws RemoteException {
        // Runs synchronously on the binder thread; the executor is not used.
        vpnService.abortPerformanceTest();
    }

    @Override
    public void startPerformanceTest(String configSource, String configPath) throws RemoteException {
        vpnService.startPerformanceTest(configSource, configPath);
    }

    @Override
    public boolean bypassSocket(ParcelFileDescriptor socket) throws RemoteException {
        return waitForNotNullResult(executor.submit(() -> {
            // The raw fd is handed to the router first; the ParcelFileDescriptor is closed only
            // after the router returns.
            boolean result = vpnRouter.bypassSocket(socket.getFd());
            socket.close();
            return result;
        }));
    }

    @Override
    public VpnState getState() throws RemoteException {
        // Each getter fails with NullPointerException if the service returns null.
        return waitForNotNullResult(executor.submit(vpnService::getState));
    }

    @Override
    public ConnectionStatus getConnectionStatus() throws RemoteException {
        return waitForNotNullResult(executor.submit(vpnService::getConnectionStatus));
    }

    @Override
    public TrafficStats getTrafficStats() throws RemoteException {
        return waitForNotNullResult(executor.submit(vpnService::getTrafficStats));
    }

    @Override
    public void update(NotificationData notificationData) throws RemoteException {
        waitForResult(executor.submit(() -> vpnService.update(notificationData)));
    }

    @Override
    public String getLogDump() throws RemoteException {
        return waitForNotNullResult(executor.submit(() -> vpnService.getLogDump()));
    }

    @Override
    public void updateConfig(String clientApiUrl,
                             String partnerApiUrl,
                             Bundle config,
                             IRemoteCompletableCallback callback) throws RemoteException {
        // The caller's callback goes to the service unchanged; here it is used only when
        // updateConfig itself throws.
        executor.execute(() -> {
            try {
                vpnService.updateConfig(clientApiUrl, partnerApiUrl, config, callback);
            } catch (Throwable e) {
                try {
                    logger.error(e);
                    callback.onError(new ExceptionContainer(VpnException.cast(e)));
                } catch (RemoteException ex) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    @Override
    public void callVoidOperation(int operation, Bundle info) throws RemoteException {
        // Called directly, so the operation runs on the binder thread.
        vpnService.callVoidOperation(operation, info);
    }

    @Override
    public int getSessionScannedConnectionsCount() throws RemoteException {
        // The Integer is checked non-null before it is unboxed into the int return.
        return waitForNotNullResult(executor.submit(vpnService::getSessionScannedConnectionsCount));
    }

    @Override
    public int getScannedConnectionsCount(String carrierId) throws RemoteException {
        return waitForNotNullResult(executor.submit(() -> vpnService.getScannedConnectionsCount(carrierId)));
    }

    @Override
    public void resetScannedConnectionsCount() throws RemoteException {
        waitForResult(executor.submit(vpnService::resetScannedConnectionsCount));
    }

    @Override
    public VpnServiceCredentials getLastStartCredentials() throws RemoteException {
        // waitForResult allows null here, so the caller can receive null credentials.
        return waitForResult(executor.submit(() -> vpnService.getLastStartCredentials()));
    }

    @Override
    public long getStartVpnTimestamp() throws RemoteException {
        return waitForNotNullResult(executor.submit(vpnService::getStartVpnTimestamp));
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // The last call transaction code carries a revoke request
        if (code == LAST_CALL_TRANSACTION) {
            // The parcels are neither read nor answered. Every other code goes on to
            // IVpnControlService.Stub dispatch.
            vpnService.onRevoke();
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}
