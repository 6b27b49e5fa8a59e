/*
 * A config source with a single change listener, which an argument-free call removes.
 */
package unified.vpn.sdk;

public interface VpnConfigController {
    void registerChangeListener(VpnConfigChangeListener listener);

    void unregisterChangeListener();
}
