/*
 * Carries VPN state changes and errors across processes as one-way binder calls. Proxy is the
 * sending side: it writes the interface token, a presence flag and the parcelable into a Parcel,
 * then transacts. Stub is the receiving side: onTransact checks the token, rebuilds the argument
 * and dispatches to vpnStateChanged or vpnError. asInterface returns the local object when the
 * binder lives in the same process and wraps it in a Proxy otherwise. A process-wide fallback
 * implementation, settable once, gets the call when transact returns false.
 */
package unified.vpn.sdk;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemoteVpnStateListener extends IInterface {
    void vpnStateChanged(VpnState state) throws RemoteException;

    void vpnError(ExceptionContainer exceptionContainer) throws RemoteException;

    /**
     * No-op implementation; asBinder returns null, so it cannot be handed across processes.
     */
    class Default implements IRemoteVpnStateListener {
        @Override
        public void vpnStateChanged(VpnState state) {
        }

        @Override
        public void vpnError(ExceptionContainer exceptionContainer) {
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends Binder implements IRemoteVpnStateListener {
        /**
         * Proxy and onTransact must use the same codes: 1 carries a state, 2 carries an error.
         */
        public static final int TRANSACTION_vpnError = 2;
        public static final int TRANSACTION_vpnStateChanged = 1;
        private static final String DESCRIPTOR = "unified.vpn.sdk.IRemoteVpnStateListener";

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // finds it in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static IRemoteVpnStateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A null or foreign local interface means the binder is remote, so calls are
            // marshalled through a Proxy.
            if (!(queryLocalInterface instanceof IRemoteVpnStateListener)) {
                return new Proxy(binder);
            }
            return (IRemoteVpnStateListener) queryLocalInterface;
        }

        public static IRemoteVpnStateListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Only one assignment is allowed: once set, any later call throws, even with null; a null
         * argument while unset returns false and leaves it unset.
         */
        public static boolean setDefaultImpl(IRemoteVpnStateListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            ExceptionContainer exceptionContainer;
            VpnState vpnState;
            // Codes other than 1, 2 and INTERFACE_TRANSACTION go to Binder; INTERFACE_TRANSACTION
            // answers with the descriptor.
            if (code != TRANSACTION_vpnStateChanged) {
                if (code != TRANSACTION_vpnError) {
                    if (code != INTERFACE_TRANSACTION) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                // The token must match what Proxy wrote with writeInterfaceToken. The following
                // int is the presence flag: zero means null, anything else means a parcelable
                // follows.
                data.enforceInterface(DESCRIPTOR);
                if (data.readInt() != 0) {
                    exceptionContainer = ExceptionContainer.CREATOR.createFromParcel(data);
                } else {
                    exceptionContainer = null;
                }
                vpnError(exceptionContainer);
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            if (data.readInt() != 0) {
                vpnState = VpnState.CREATOR.createFromParcel(data);
            } else {
                vpnState = null;
            }
            vpnStateChanged(vpnState);
            return true;
        }

        public static class Proxy implements IRemoteVpnStateListener {
            /**
             * Static, so one fallback serves every Proxy in the process.
             */
            public static IRemoteVpnStateListener sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void vpnStateChanged(VpnState vpnState) throws RemoteException {
                // Layout is token, then 1 plus the state or 0 for null, matching what onTransact
                // reads.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (vpnState != null) {
                        data.writeInt(1);
                        vpnState.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY with a null reply returns without waiting for the receiver. Only
                    // a false result with a registered fallback reaches the fallback. The finally
                    // block recycles the Parcel on every path.
                    if (this.mRemote.transact(Stub.TRANSACTION_vpnStateChanged, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().vpnStateChanged(vpnState);
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void vpnError(ExceptionContainer exceptionContainer) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (exceptionContainer != null) {
                        data.writeInt(1);
                        exceptionContainer.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Same rule as vpnStateChanged: a false transact result goes to the fallback
                    // when one is set.
                    if (this.mRemote.transact(Stub.TRANSACTION_vpnError, data, null, IBinder.FLAG_ONEWAY) || Stub.getDefaultImpl() == null) {
                        return;
                    } else {
                        Stub.getDefaultImpl().vpnError(exceptionContainer);
                    }
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
