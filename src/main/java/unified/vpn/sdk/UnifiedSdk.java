/*
 * Keeps one process-wide instance that binds to the UnifiedVpn service and talks to it through
 * IVpnControlService. Binder threads deliver state, error, traffic and completion events, and each
 * is posted to the main looper before it reaches app code. The listener lists are static, so
 * registrations survive a new init. The service reference lives in the instance and is null until
 * binding finishes or after a disconnect. Calls made while unbound report a VpnException through
 * the callback instead of throwing.
 */
package unified.vpn.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's side of the SDK: binds to UnifiedVpn and hands its events to the app's listeners and
 * callbacks on the main thread.
 */
public class UnifiedSdk {
    /**
     * Copy-on-write lists let listeners be added or removed while a dispatch loop is iterating,
     * with no ConcurrentModificationException; each loop works on a snapshot.
     */
    private static final List<TrafficListener> trafficListeners = new CopyOnWriteArrayList<>();
    private static final List<VpnStateListener> vpnStateListeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced on every init; getInstance returns null before the first one.
     */
    private static UnifiedSdk instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final Backend backend;
    private final Vpn vpn = new Vpn();
    /**
     * Set only after both remote listeners are registered, and reset to null on disconnect;
     * getService reads it.
     */
    private IVpnControlService service;

    /**
     * Binder stub that the service calls on a binder thread. Every event is posted to mainHandler,
     * so listeners run on the UI thread in arrival order.
     */
    private final IRemoteVpnStateListener.Stub remoteStateListener = new IRemoteVpnStateListener.Stub() {
        @Override
        public void vpnStateChanged(VpnState state) {
            // The state is captured now, but the listener list is read when the post runs, so a
            // listener added in between also receives it.
            mainHandler.post(() -> {
                for (VpnStateListener listener : vpnStateListeners) {
                    listener.vpnStateChanged(state);
                }
            });
        }

        @Override
        public void vpnError(ExceptionContainer exceptionContainer) {
            mainHandler.post(() -> {
                for (VpnStateListener listener : vpnStateListeners) {
                    // Listeners get the unwrapped VpnException, not its container.
                    listener.vpnError(exceptionContainer.getException());
                }
            });
        }
    };

    private final IRemoteTrafficListener.Stub remoteTrafficListener = new IRemoteTrafficListener.Stub() {
        @Override
        public void onTrafficUpdate(long rx, long tx) {
            mainHandler.post(() -> {
                for (TrafficListener listener : trafficListeners) {
                    listener.onTrafficUpdate(rx, tx);
                }
            });
        }
    };

    private UnifiedSdk(Context context) {
        this.context = context;
        this.backend = new Backend(context, this);
    }

    /**
     * Binds to the VPN service; ready completes once the service answers.
     */
    public static UnifiedSdk init(Context context, CompletableCallback ready) {
        // The application context is kept, so the binding is not tied to the activity that called
        // init.
        instance = new UnifiedSdk(context.getApplicationContext());
        // bind returns at once; ready is answered later from onServiceConnected.
        instance.bind(ready);
        return instance;
    }

    public static UnifiedSdk getInstance() {
        return instance;
    }

    private void bind(CompletableCallback ready) {
        context.bindService(new Intent(context, UnifiedVpn.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                IVpnControlService bound = IVpnControlService.Stub.asInterface(binder);
                // asInterface returns null for a null binder, which is reported to ready as an
                // error instead of a bound service.
                if (bound == null) {
                    ready.error(new VpnException("Vpn service is not available"));
                    return;
                }
                try {
                    // Both listeners are registered before service is published, so no call
                    // through getService can run before events are wired. A RemoteException here
                    // leaves service null and sends the error to ready.
                    bound.listenVpnState(remoteStateListener);
                    bound.listenTraffic(remoteTrafficListener);
                    service = bound;
                    ready.complete();
                } catch (RemoteException e) {
                    ready.error(VpnException.cast(e));
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls then fail with "Vpn service is not bound" until the system
                // reconnects. onServiceConnected then registers the listeners again and answers
                // the same ready callback again.
                service = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    IVpnControlService getService() throws VpnException {
        // Read once into a local, so a disconnect between the check and the return cannot hand
        // back null.
        IVpnControlService bound = service;
        if (bound == null) {
            throw new VpnException("Vpn service is not bound");
        }
        return bound;
    }

    public Vpn getVpn() {
        return vpn;
    }

    public Backend getBackend() {
        return backend;
    }

    public static void addTrafficListener(TrafficListener listener) {
        trafficListeners.add(listener);
    }

    public static void addVpnStateListener(VpnStateListener listener) {
        vpnStateListeners.add(listener);
    }

    public static void removeTrafficListener(TrafficListener listener) {
        trafficListeners.remove(listener);
    }

    public static void removeVpnStateListener(VpnStateListener listener) {
        vpnStateListeners.remove(listener);
    }

    /**
     * Reads the service's current state.
     */
    public static void getVpnState(Callback<VpnState> callback) {
        UnifiedSdk sdk = instance;
        try {
            // The state is fetched synchronously over Binder on the calling thread.
            VpnState state = sdk.getService().getState();
            // The answer is always posted, so the callback never runs before this method returns,
            // even when called on the main thread.
            sdk.mainHandler.post(() -> callback.success(state));
        } catch (RemoteException | VpnException e) {
            // VpnException.cast turns either caught exception into the VpnException that the
            // callback expects.
            sdk.mainHandler.post(() -> callback.failure(VpnException.cast(e)));
        }
    }

    /**
     * Adapts an app callback to the AIDL callback type. A new stub is made for each request, and
     * both outcomes are posted to the main thread.
     */
    private IRemoteCompletableCallback remote(CompletableCallback callback) {
        return new IRemoteCompletableCallback.Stub() {
            @Override
            public void onComplete() {
                mainHandler.post(callback::complete);
            }

            @Override
            public void onError(ExceptionContainer exceptionContainer) {
                mainHandler.post(() -> callback.error(exceptionContainer.getException()));
            }
        };
    }

    /**
     * Inner class, so it shares the enclosing SDK's service, context and mainHandler.
     */
    public class Vpn {
        /**
         * Connects to the server of the given country code.
         */
        public void start(String country, CompletableCallback callback) {
            Bundle bundle = new Bundle();
            // The country code travels to the service in the bundle under the key "country".
            bundle.putString("country", country);
            try {
                // The reason is fixed to "m_ui" and the policy routes all apps; the package name
                // identifies this client to the service.
                getService().start("m_ui", context.getPackageName(), AppPolicy.forAll(), bundle, remote(callback));
            } catch (RemoteException | VpnException e) {
                // A failure before the request reaches the service is posted just like a
                // service-side error, so callers get one delivery path.
                mainHandler.post(() -> callback.error(VpnException.cast(e)));
            }
        }

        public void stop(@TrackingConstants.GprReason String reason, CompletableCallback callback) {
            try {
                // The reason is passed on unchanged, for example "a_traffic_exceed" from
                // RemainingTrafficCallback or "a_timeout" from Utilis.
                getService().stop(reason, remote(callback));
            } catch (RemoteException | VpnException e) {
                mainHandler.post(() -> callback.error(VpnException.cast(e)));
            }
        }
    }
}
