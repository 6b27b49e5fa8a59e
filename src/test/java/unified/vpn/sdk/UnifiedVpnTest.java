/*
 * Tests the UnifiedVpn service through its AIDL interface. bind() obtains IVpnControlService and
 * registers listeners that collect every state, error and traffic update into lists. Calls that
 * answer through a remote callback go through call(), which waits up to 5 s on a future. Each test
 * first grants VPN permission, then usually starts with a country in the custom Bundle. The tests
 * cover states and stats, always-on and revoke, permission and notification calls, unsupported
 * operations, both transport-error paths, and a config whose transport cannot be loaded.
 */
package unified.vpn.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UnifiedVpnTest {
    /**
     * Copy-on-write lists, because the listeners add from the tun and service threads while the
     * test thread reads.
     */
    private final List<VpnState> states = new CopyOnWriteArrayList<>();
    private final List<VpnException> errors = new CopyOnWriteArrayList<>();
    private final List<long[]> traffic = new CopyOnWriteArrayList<>();
    private UnifiedVpn service;
    private IVpnControlService binder;

    @Before
    public void grantVpnPermission() {
        ShadowVpnService.setPrepareResult(null);
    }

    private void bind() throws Exception {
        service = Robolectric.setupService(UnifiedVpn.class);
        // asInterface finds the local Stub in the same process and returns it, so calls reach the
        // service directly instead of through a Parcel.
        binder = IVpnControlService.Stub.asInterface(service.onBind(new Intent(service, UnifiedVpn.class)));
        binder.listenVpnState(new IRemoteVpnStateListener.Stub() {
            @Override
            public void vpnStateChanged(VpnState state) {
                states.add(state);
            }

            @Override
            public void vpnError(ExceptionContainer exceptionContainer) {
                errors.add(exceptionContainer.getException());
            }
        });
        binder.listenTraffic(new IRemoteTrafficListener.Stub() {
            @Override
            public void onTrafficUpdate(long rx, long tx) {
                traffic.add(new long[] {rx, tx});
            }
        });
    }

    private static class RemoteResult extends IRemoteCompletableCallback.Stub {
        /**
         * One future carries both outcomes: null on completion, or the reported exception on
         * error.
         */
        final CompletableFuture<VpnException> error = new CompletableFuture<>();

        @Override
        public void onComplete() {
            error.complete(null);
        }

        @Override
        public void onError(ExceptionContainer exceptionContainer) {
            error.complete(exceptionContainer.getException());
        }
    }

    /** Runs the call with a new remote callback and returns the error it reported, null on completion. */
    private static VpnException call(RemoteCall call) throws Exception {
        RemoteResult callback = new RemoteResult();
        call.run(callback);
        // Throws TimeoutException after 5 s if the service never answers, which fails the test.
        return callback.error.get(5, TimeUnit.SECONDS);
    }

    private interface RemoteCall {
        void run(IRemoteCompletableCallback callback) throws Exception;
    }

    private void start(String country) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("country", country);
        // The "country" custom param names the tun session, and getConnectionStatus reports it
        // back. A start that reports an error fails this assert.
        assertNull(call(cb -> binder.start("m_ui", "carrier", AppPolicy.forAll(), bundle, cb)));
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 10 ms for about 5 s at most, without running the main looper, then asserts
        // the condition.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void startQueriesAndStop() throws Exception {
        bind();
        start("DE");
        // By the time start returns, the list must already hold exactly these three states in this
        // order.
        assertEquals(List.of(VpnState.WAIT, VpnState.AUTH, VpnState.CONNECTED), states);
        assertEquals(VpnState.CONNECTED, binder.getState());
        assertEquals("DE", binder.getConnectionStatus().getCountry());
        assertEquals("DE", binder.getLastStartCredentials().getCustomParams().getString("country"));
        assertTrue(binder.getStartVpnTimestamp() > 0);

        assertNull(call(cb -> binder.stop("m_ui", cb)));
        assertEquals(VpnState.DISCONNECTED, binder.getState());
        assertEquals(VpnState.DISCONNECTED, states.get(states.size() - 1));
        // The log dump must record the "m_ui" tag that was passed to start and stop.
        assertTrue(binder.getLogDump().contains("m_ui"));
    }

    @Test
    public void trafficSentIntoTheTunReachesListenersAndStats() throws Exception {
        bind();
        start("US");
        ((TunTransport) service.transport).appSide.write(ByteBuffer.allocate(1500));
        await(() -> !traffic.isEmpty());
        // Each update is rx then tx. The tun counts what apps write as sent, so rx is 0 and tx is
        // the 1500 bytes written.
        assertEquals(0, traffic.get(0)[0]);
        assertEquals(1500, traffic.get(0)[1]);
        assertEquals(1500, binder.getTrafficStats().getBytesTx());
    }

    @Test
    public void alwaysOnStartsWithLastArgumentsAndRevokeStops() throws Exception {
        bind();
        start("JP");
        assertNull(call(cb -> binder.stop("m_ui", cb)));
        // After a stop, the always-on start must reuse the last start's arguments, so the JP
        // country comes back.
        binder.performStartVpnAlwaysOn();
        await(() -> states.get(states.size() - 1) == VpnState.CONNECTED);
        assertEquals("JP", binder.getConnectionStatus().getCountry());

        Parcel data = Parcel.obtain();
        // Sends a bare transaction with code LAST_CALL_TRANSACTION, the code VpnService uses for a
        // revoke. transact must return true, and the states must end in DISCONNECTED.
        assertTrue(binder.asBinder().transact(Binder.LAST_CALL_TRANSACTION, data, null, 0));
        data.recycle();
        await(() -> states.get(states.size() - 1) == VpnState.DISCONNECTED);
    }

    @Test
    public void permissionNotificationAndConfigCalls() throws Exception {
        bind();
        assertNull(call(binder::requestVpnPermission));
        // A non-null prepare result means permission is missing, so the request fails with
        // VpnPermissionNotGrantedExeption. The result is reset right after, so the later start can
        // build the tun.
        ShadowVpnService.setPrepareResult(new Intent());
        assertTrue(call(binder::requestVpnPermission) instanceof VpnPermissionNotGrantedExeption);
        ShadowVpnService.setPrepareResult(null);

        binder.update(new NotificationData("VPN", "Connected to Japan"));
        // Reads the update back from the shadow NotificationManager; get(0) relies on it being the
        // only notification posted.
        Notification notification = shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("Connected to Japan", shadowOf(notification).getContentText());

        start("US");
        Bundle config = new Bundle();
        config.putString("country", "DE");
        // updateConfig swaps the credentials that the transport reports from, so the country
        // changes from US to DE without a restart.
        assertNull(call(cb -> binder.updateConfig("client", "partner", config, cb)));
        assertEquals("DE", binder.getConnectionStatus().getCountry());
    }

    @Test
    public void callsTheTransportLacksReachTheCaller() throws Exception {
        bind();
        start("US");
        // These calls fail with UnsupportedOperationException. The exception reaches the test as
        // thrown, because the binder is the local Stub.
        assertThrows(UnsupportedOperationException.class, () -> binder.callVoidOperation(1, new Bundle()));
        assertThrows(UnsupportedOperationException.class, () -> binder.getSessionScannedConnectionsCount());
        assertThrows(UnsupportedOperationException.class, () -> binder.resetScannedConnectionsCount());
    }

    @Test
    public void transportErrorReconnectsWhenAHandlerTakesIt() throws Exception {
        bind();
        start("US");
        ((TunTransport) service.transport).appSide.close();
        // Closing appSide ends the tun reader while it is still the current input, so the
        // transport reports a VpnTransportException. With the default handlers the service goes
        // through RECONNECTING back to CONNECTED, and no error reaches the listener.
        await(() -> states.get(states.size() - 1) == VpnState.CONNECTED && states.contains(VpnState.RECONNECTING));
        assertTrue(errors.isEmpty());
    }

    @Test
    public void transportErrorWithoutHandlersDisconnectsWithTheError() throws Exception {
        // An empty exception_handlers setting leaves no handler. The same close then ends in
        // DISCONNECTED, and the error is delivered.
        config().edit().putString("exception_handlers", "").commit();
        bind();
        start("US");
        ((TunTransport) service.transport).appSide.close();
        await(() -> !errors.isEmpty());
        assertTrue(errors.get(0) instanceof VpnTransportException);
        assertEquals(VpnState.DISCONNECTED, binder.getState());
        assertFalse(states.contains(VpnState.RECONNECTING));
    }

    @Test
    public void configThatCannotBeInflatedIsResetToDefault() throws Exception {
        // Names a factory class that cannot be loaded. The service must then fall back to the tun
        // transport and empty its vpn_config preferences.
        config().edit().putString("transport", "no.such.TransportFactory").commit();
        bind();
        start("US");
        assertTrue(service.transport instanceof TunTransport);
        assertTrue(config().getAll().isEmpty());
    }

    /**
     * The preferences file the service reads its config from. Tests write to it before bind() so
     * the setting is in place when the service starts.
     */
    private static android.content.SharedPreferences config() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("vpn_config", Context.MODE_PRIVATE);
    }
}
