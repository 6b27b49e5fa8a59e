/*
 * Result callback without a value. EMPTY ignores both outcomes for callers that need no answer, as
 * the timeout stop in Utilis does.
 */
package unified.vpn.sdk;

public interface CompletableCallback {
    CompletableCallback EMPTY = new CompletableCallback() {
        @Override
        public void complete() {
        }

        @Override
        public void error(VpnException e) {
        }
    };

    void complete();

    void error(VpnException e);
}
