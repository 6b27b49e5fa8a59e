/*
 * The exception VPN errors are reported with; cast keeps an existing VpnException, subclasses
 * included, and wraps any other throwable as the cause.
 */
package unified.vpn.sdk;

public class VpnException extends Exception {
    public VpnException(String message) {
        super(message);
    }

    public VpnException(Throwable cause) {
        super(cause);
    }

    public static VpnException cast(Throwable e) {
        return e instanceof VpnException ? (VpnException) e : new VpnException(e);
    }

    public static VpnException fromReason(String reason) {
        return new VpnException("Vpn stopped with reason " + reason);
    }
}
