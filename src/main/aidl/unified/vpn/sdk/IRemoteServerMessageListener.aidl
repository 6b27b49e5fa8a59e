package unified.vpn.sdk;

interface IRemoteServerMessageListener {
}
