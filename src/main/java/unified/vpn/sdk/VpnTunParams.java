/*
 * Wraps a VpnService.Builder so tunnel settings such as addresses, routes, DNS, MTU and session
 * can be set through a fluent interface.
 */
package unified.vpn.sdk;

import android.app.PendingIntent;
import android.net.Network;
import android.net.VpnService;
import android.os.Build;

import java.net.InetAddress;

public class VpnTunParams {
    private final VpnService.Builder builder;

    public VpnTunParams(VpnService.Builder builder) {
        this.builder = builder;
    }

    /**
     * Each setter forwards to the wrapped builder and returns this for chaining; the builder's own
     * argument checks and exceptions pass through unchanged.
     */
    public VpnTunParams setSession(String session) {
        builder.setSession(session);
        return this;
    }

    public VpnTunParams setConfigureIntent(PendingIntent intent) {
        builder.setConfigureIntent(intent);
        return this;
    }

    public VpnTunParams setMtu(int mtu) {
        builder.setMtu(mtu);
        return this;
    }

    public VpnTunParams addAddress(String address, int prefixLength) {
        builder.addAddress(address, prefixLength);
        return this;
    }

    public VpnTunParams addRoute(String address, int prefix) {
        builder.addRoute(address, prefix);
        return this;
    }

    public VpnTunParams addDnsServer(String address) {
        builder.addDnsServer(address);
        return this;
    }

    public VpnTunParams addSearchDomain(String domain) {
        builder.addSearchDomain(domain);
        return this;
    }

    public VpnTunParams addAddress(InetAddress address, int prefixLength) {
        builder.addAddress(address, prefixLength);
        return this;
    }

    public VpnTunParams addRoute(InetAddress address, int prefix) {
        builder.addRoute(address, prefix);
        return this;
    }

    public VpnTunParams addDnsServer(InetAddress address) {
        builder.addDnsServer(address);
        return this;
    }

    public VpnTunParams setUnderlynedNetworks(Network[] networks) {
        // Below API level 22, where VpnService.Builder.setUnderlyingNetworks does not exist, the
        // networks are ignored and no error is raised.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            builder.setUnderlyingNetworks(networks);
        }
        return this;
    }

    /**
     * Exposes the same builder instance, so settings made here and directly on it accumulate
     * together.
     */
    public VpnService.Builder getBuilder() {
        return this.builder;
    }
}
