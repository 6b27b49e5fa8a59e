package unified.vpn.sdk;

interface IRemoteTrafficListener {
    void onTrafficUpdate(long rx, long tx);
}
