/*
 * Factory contract that creates a VpnTransport for a given Context.
 */
package unified.vpn.sdk;

import android.content.Context;

public interface TransportFactory {
    VpnTransport create(Context context);
}
