/*
 * Events the transport sends back: traffic counts, opaque data, connects and disconnects.
 */
package unified.vpn.sdk;

import android.os.Parcelable;

public interface VpnTransportCallback {
    void onTrafficUpdate(long rx, long tx);

    void onVpnCall(Parcelable data);

    void onVpnTransportConnected();

    void onVpnTransportDisconnected(VpnTransportException e);
}
