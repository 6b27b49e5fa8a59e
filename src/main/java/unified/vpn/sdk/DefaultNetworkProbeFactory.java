/*
 * Empty implementation of the method-free NetworkProbeFactory interface; it adds no behaviour.
 */
package unified.vpn.sdk;

public class DefaultNetworkProbeFactory implements NetworkProbeFactory {
}
