package unified.vpn.sdk;

import android.os.Bundle;

interface IRemoteVpnDataCallback {
    void onVpnCall(in Bundle data);
}
