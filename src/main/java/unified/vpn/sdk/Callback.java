/*
 * Result callback that receives either a success with a value or a failure with a VpnException.
 */
package unified.vpn.sdk;

public interface Callback<T> {
    void success(T result);

    void failure(VpnException e);
}
