/*
 * The error reported when the user has not allowed this app's VPN.
 */
package unified.vpn.sdk;

public class VpnPermissionNotGrantedExeption extends VpnException {
    public VpnPermissionNotGrantedExeption() {
        super("Vpn permission not granted");
    }
}
