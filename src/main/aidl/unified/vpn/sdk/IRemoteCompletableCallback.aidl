package unified.vpn.sdk;

import unified.vpn.sdk.ExceptionContainer;

interface IRemoteCompletableCallback {
    void onComplete();
    void onError(in ExceptionContainer exceptionContainer);
}
