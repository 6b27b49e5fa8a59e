/*
 * Application start-up: it prepares Preference before anything can read it, then starts binding
 * the VPN SDK. The static unifiedSDK is filled only when binding succeeds. On error it stays null
 * and the failure is logged.
 */
package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.app.Application;
import android.util.Log;

import unified.vpn.sdk.CompletableCallback;
import unified.vpn.sdk.UnifiedSdk;
import unified.vpn.sdk.VpnException;

public class Appcontroller extends Application {
    /**
     * Set once the SDK is bound to its VPN service; null until then.
     */
    public static UnifiedSdk unifiedSDK;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first because every Preference getter and setter uses the store set up here.
        Preference.init(this);
        UnifiedSdk.init(this, new CompletableCallback() {
            @Override
            public void complete() {
                unifiedSDK = UnifiedSdk.getInstance();
            }

            @Override
            public void error(VpnException e) {
                Log.e("Appcontroller", "VPN SDK not ready", e);
            }
        });
    }
}
