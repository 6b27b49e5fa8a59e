/*
 * App-wide flags and helpers: a connect timeout, one progress dialog and an internet check. The
 * timeout is a single Runnable on the main looper. startcountdown restarts it and stoptimer
 * cancels it, so it must be stopped once a connection comes up or the VPN is stopped 30 s after
 * the last start. Only one progress dialog is tracked at a time.
 */
package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import unified.vpn.sdk.CompletableCallback;
import unified.vpn.sdk.UnifiedSdk;

public class Utilis {
    public static boolean vpnStart;
    public static boolean isVpnConnect;
    public static boolean isChangeServer;

    /**
     * 30 seconds between startcountdown and the automatic stop.
     */
    private static final long CONNECT_TIMEOUT_MS = 30000;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    // A connection still not up when the timeout runs out is stopped, so the dashboard shows
    // CONNECT again.
    private static final Runnable connectTimeout =
            () -> UnifiedSdk.getInstance().getVpn().stop("a_timeout", CompletableCallback.EMPTY);
    private static ProgressDialog progressDialog;

    public interface OnCheckNet {
        void OnCheckNet(boolean result);
    }

    public static void isConnectingToInternet(Context context, OnCheckNet onCheckNet) {
        // The check runs synchronously, so the callback fires before this method returns.
        onCheckNet.OnCheckNet(MyAppConstant.isConnectedInternet(context));
    }

    public static void startcountdown() {
        // Removing first means repeated calls restart the 30 s window instead of queuing several
        // stops.
        handler.removeCallbacks(connectTimeout);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT_MS);
    }

    public static void stoptimer() {
        handler.removeCallbacks(connectTimeout);
    }

    public static void ProgressDialog_Simpleloading(Activity activity) {
        // Closes any dialog still open, so the static field never loses track of one that is
        // showing.
        dismissProgressDialog();
        progressDialog = ProgressDialog.show(activity, null, "Loading...");
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared in every case, so a second dismiss does nothing.
        progressDialog = null;
    }
}
