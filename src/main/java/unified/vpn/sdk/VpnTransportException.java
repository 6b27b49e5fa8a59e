/*
 * The error a transport passes when its connection drops.
 */
package unified.vpn.sdk;

public class VpnTransportException extends VpnException {
    public VpnTransportException(String message) {
        super(message);
    }
}
