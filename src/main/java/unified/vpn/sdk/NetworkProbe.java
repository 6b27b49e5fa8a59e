/*
 * Marker interface with no methods.
 */
package unified.vpn.sdk;

public interface NetworkProbe {
}
