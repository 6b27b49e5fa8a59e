/*
 * Receives rx and tx totals, delivered by UnifiedSdk on the main thread.
 */
package unified.vpn.sdk;

public interface TrafficListener {
    /**
     * Totals of the current session, received first.
     */
    void onTrafficUpdate(long rx, long tx);
}
