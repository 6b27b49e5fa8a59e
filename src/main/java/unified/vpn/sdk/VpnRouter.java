/*
 * Implemented by the VPN service so the transport can bypass sockets.
 */
package unified.vpn.sdk;

public interface VpnRouter {
    /**
     * Lets the socket's traffic go around the tunnel.
     */
    boolean bypassSocket(int socket);
}
