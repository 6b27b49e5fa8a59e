package unified.vpn.sdk;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import unified.vpn.sdk.AppPolicy;
import unified.vpn.sdk.ConnectionStatus;
import unified.vpn.sdk.IRemoteCompletableCallback;
import unified.vpn.sdk.IRemoteServerMessageListener;
import unified.vpn.sdk.IRemoteTrafficListener;
import unified.vpn.sdk.IRemoteVpnDataCallback;
import unified.vpn.sdk.IRemoteVpnStateListener;
import unified.vpn.sdk.NotificationData;
import unified.vpn.sdk.TrafficStats;
import unified.vpn.sdk.VpnServiceCredentials;
import unified.vpn.sdk.VpnState;

interface IVpnControlService {
    void listenVpnState(IRemoteVpnStateListener vpnStateListener);
    void removeVpnStateListener(IRemoteVpnStateListener vpnStateListener);
    void listenVpnCallback(IRemoteVpnDataCallback vpnCallback);
    void removeVpnCallback(IRemoteVpnDataCallback vpnCallback);
    void listenTraffic(IRemoteTrafficListener trafficListener);
    void removeTrafficListener(IRemoteTrafficListener trafficListener);
    void listenMessages(IRemoteServerMessageListener messageListener);
    void removeMessageListener(IRemoteServerMessageListener messageListener);
    void enableS2Channel();
    void requestVpnPermission(IRemoteCompletableCallback callback);
    void start(String configSource, String carrierId, in AppPolicy policy, in Bundle bundle, IRemoteCompletableCallback remoteCallback);
    void performStartVpnAlwaysOn();
    void stop(String reason, IRemoteCompletableCallback remoteCallback);
    void abortPerformanceTest();
    void startPerformanceTest(String configSource, String configPath);
    boolean bypassSocket(in ParcelFileDescriptor socket);
    VpnState getState();
    ConnectionStatus getConnectionStatus();
    TrafficStats getTrafficStats();
    void update(in NotificationData notificationData);
    String getLogDump();
    void updateConfig(String clientApiUrl, String partnerApiUrl, in Bundle config, IRemoteCompletableCallback callback);
    void callVoidOperation(int operation, in Bundle info);
    int getSessionScannedConnectionsCount();
    int getScannedConnectionsCount(String carrierId);
    void resetScannedConnectionsCount();
    VpnServiceCredentials getLastStartCredentials();
    long getStartVpnTimestamp();
}
