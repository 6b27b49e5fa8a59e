/*
 * Decides for each VpnException whether the connection should be restarted.
 */
package unified.vpn.sdk;

public interface ReconnectExceptionHandler {
    /**
     * True when the connection is to be started again after this error.
     */
    boolean canHandle(VpnException e);
}
