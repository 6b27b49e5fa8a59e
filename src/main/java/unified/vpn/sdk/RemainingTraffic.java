/*
 * Traffic allowance built from a limit and the amount used. getTrafficRemaining never goes below
 * zero: a limit of 100 with 40 used gives 60, and with 130 used gives 0.
 */
package unified.vpn.sdk;

public class RemainingTraffic {
    private final long trafficLimit;
    private final long trafficUsed;

    /**
     * A limit of 0 or less is an unlimited plan.
     */
    public RemainingTraffic(long trafficLimit, long trafficUsed) {
        this.trafficLimit = trafficLimit;
        this.trafficUsed = trafficUsed;
    }

    public boolean isUnlimited() {
        return trafficLimit <= 0;
    }

    public long getTrafficRemaining() {
        return Math.max(0, trafficLimit - trafficUsed);
    }
}
