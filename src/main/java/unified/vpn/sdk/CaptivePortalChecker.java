/*
 * Contract for a network check before connecting, given the router and the connection's parameter
 * bundle, with the answer reported through a CompletableCallback.
 */
package unified.vpn.sdk;

import android.content.Context;
import android.os.Bundle;

public interface CaptivePortalChecker {
    /**
     * Completes when the network lets the tunnel through, else errors.
     */
    void check(Context context, VpnRouter router, CompletableCallback callback, Bundle connectionParams);
}
