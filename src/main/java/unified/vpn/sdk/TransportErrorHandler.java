/*
 * Reconnect rule that accepts a VpnException only when it is a VpnTransportException or one of its
 * subclasses.
 */
package unified.vpn.sdk;

/**
 * Reconnects after any error that the transport reports.
 */
public class TransportErrorHandler implements ReconnectExceptionHandler {
    @Override
    public boolean canHandle(VpnException e) {
        return e instanceof VpnTransportException;
    }
}
