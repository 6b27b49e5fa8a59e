/*
 * Creates tun settings, then turns them into the tunnel's file descriptor.
 */
package unified.vpn.sdk;

import android.os.ParcelFileDescriptor;

public interface VpnTunFactory {
    VpnTunParams createVpnTunParams();

    /**
     * Null where the system gives no tun.
     */
    ParcelFileDescriptor establish(VpnTunParams params);
}
