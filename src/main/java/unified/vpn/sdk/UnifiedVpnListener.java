/*
 * Keeps the service's remote listeners in four RemoteCallbackLists and fans events out to them.
 * State changes and errors go to state listeners, traffic goes to traffic listeners, and transport
 * data goes to data callbacks. Each event is one broadcast pass over the matching list through
 * notify. Message listeners can be registered and removed, but no method here sends to them.
 */
package unified.vpn.sdk;

import android.os.Bundle;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

/**
 * The service's remote listeners; a listener whose process is gone is dropped by its list.
 */
class UnifiedVpnListener {
    private final RemoteCallbackList<IRemoteVpnStateListener> stateListeners = new RemoteCallbackList<>();
    private final RemoteCallbackList<IRemoteTrafficListener> trafficListeners = new RemoteCallbackList<>();
    private final RemoteCallbackList<IRemoteVpnDataCallback> dataCallbacks = new RemoteCallbackList<>();
    private final RemoteCallbackList<IRemoteServerMessageListener> messageListeners = new RemoteCallbackList<>();

    /**
     * Lets notify take a lambda whose binder call can throw RemoteException.
     */
    private interface Call<T extends IInterface> {
        void call(T listener) throws RemoteException;
    }

    private static <T extends IInterface> void notify(RemoteCallbackList<T> list, Call<T> call) {
        // beginBroadcast fixes the item count for this pass and must be matched by
        // finishBroadcast, hence the finally; otherwise the list stays mid-broadcast and the next
        // beginBroadcast throws.
        int count = list.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                // The catch is per listener, so one dead process does not stop the others from
                // getting the event.
                try {
                    call.call(list.getBroadcastItem(i));
                } catch (RemoteException e) {
                    // The list drops the dead listener itself.
                }
            }
        } finally {
            list.finishBroadcast();
        }
    }

    void listenVpnState(IRemoteVpnStateListener listener) {
        stateListeners.register(listener);
    }

    void removeVpnStateListener(IRemoteVpnStateListener listener) {
        stateListeners.unregister(listener);
    }

    void listenTraffic(IRemoteTrafficListener listener) {
        trafficListeners.register(listener);
    }

    void removeTrafficListener(IRemoteTrafficListener listener) {
        trafficListeners.unregister(listener);
    }

    void listenVpnCallback(IRemoteVpnDataCallback callback) {
        dataCallbacks.register(callback);
    }

    void removeVpnCallback(IRemoteVpnDataCallback callback) {
        dataCallbacks.unregister(callback);
    }

    void listenMessages(IRemoteServerMessageListener listener) {
        messageListeners.register(listener);
    }

    void removeMessageListener(IRemoteServerMessageListener listener) {
        messageListeners.unregister(listener);
    }

    void onVpnStateChanged(VpnState state) {
        notify(stateListeners, l -> l.vpnStateChanged(state));
    }

    void onVpnError(VpnException e) {
        // The exception travels over binder inside an ExceptionContainer.
        notify(stateListeners, l -> l.vpnError(new ExceptionContainer(e)));
    }

    void onTrafficUpdate(long rx, long tx) {
        notify(trafficListeners, l -> l.onTrafficUpdate(rx, tx));
    }

    void onVpnCall(Parcelable data) {
        // The data is wrapped once under the key "data", and the same bundle goes to every
        // callback.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", data);
        notify(dataCallbacks, l -> l.onVpnCall(bundle));
    }
}
