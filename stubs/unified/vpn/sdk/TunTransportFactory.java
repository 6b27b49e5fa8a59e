package unified.vpn.sdk;

import android.content.Context;

/**
 * Makes the stand-in TunTransport; the default config names this class.
 */
public class TunTransportFactory implements TransportFactory {
    @Override
    public VpnTransport create(Context context) {
        return new TunTransport(context);
    }
}
