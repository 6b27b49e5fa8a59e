/*
 * Main VPN screen: it wires the menu, server and power buttons, follows the connection state
 * through SDK listeners, and shows the session time, traffic and IP data. In mode 1 the power
 * button never touches the SDK. It only flips colours and text after a rewarded ad, and keeps that
 * state in the "adduser" preference. In other modes a click goes through connectToVpn, which shows
 * the connecting state and sends a login check to LoginCheckCallback. State names are mapped by
 * applyVpnStateName into updateConnectionState, which starts or stops the timer service and the
 * traffic poller. Static flags in Utilis (vpnStart, isVpnConnect, isChangeServer) carry state
 * between clicks, resumes and state changes.
 */
package com.garvevan.apps.studio.libertyvpn.view.activites;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import api.IpApiService;

import callbacks.IpInfoCallback;
import callbacks.LoginCheckCallback;
import callbacks.VpnStopCallback;

import com.airbnb.lottie.LottieAnimationView;
import com.garvevan.apps.studio.libertyvpn.CloudData.AdManager;
import com.garvevan.apps.studio.libertyvpn.vpnData.Appcontroller;
import com.garvevan.apps.studio.libertyvpn.vpnData.MyAppConstant;
import com.garvevan.apps.studio.libertyvpn.vpnData.NoConnectionDialog;
import com.garvevan.apps.studio.libertyvpn.vpnData.Preference;
import com.garvevan.apps.studio.libertyvpn.vpnData.SessionManagement;
import com.garvevan.apps.studio.libertyvpn.vpnData.Timer_Service;
import com.garvevan.apps.studio.libertyvpn.vpnData.Utilis;
import com.google.gson.Gson;
import com.vvpn.logyvpn.R;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Locale;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import unified.vpn.sdk.CompletableCallback;
import unified.vpn.sdk.TrafficListener;
import unified.vpn.sdk.UnifiedSdk;
import unified.vpn.sdk.VpnException;
import unified.vpn.sdk.VpnState;
import unified.vpn.sdk.VpnStateListener;

/**
 * The activity receives SDK traffic and state callbacks only between onStart and onStop, where the
 * listeners are added and removed.
 */
public class DashboardActivity extends AppCompatActivity implements TrafficListener, VpnStateListener {
    public LottieAnimationView loaderAnimation;
    public LinearLayout contentLayout;
    /**
     * connectButtonText also holds state: the power click handler compares its text to decide
     * whether to connect, stop or ignore the click. Changing the labels set in
     * updateConnectionState or in the mode 1 branch therefore changes what a click does.
     */
    public TextView connectButtonText, serverNameText, serverDescText, connectionTimeText, uploadSpeedText, downloadSpeedText, connectionIpText;
    public CardView connectionButtonCard;
    public ImageView menuIcon, powerIcon, flagImage;
    public RelativeLayout serverSelectionBlock;
    /**
     * Main-looper handler on which the traffic poller is posted and removed; TrafficPoller reposts
     * itself through this same field.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    public final TrafficPoller trafficPoller;

    public DashboardActivity() {
        // A single poller instance is kept, so the removeCallbacks calls in updateConnectionState
        // match exactly what was posted.
        this.trafficPoller = new TrafficPoller(this);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        connectionTimeText = findViewById(R.id.vpn_connection_time);
        loaderAnimation = findViewById(R.id.lotti_loader);
        contentLayout = findViewById(R.id.linear_content);
        connectionIpText = findViewById(R.id.connection_ip);
        connectButtonText = findViewById(R.id.txt_connect);
        serverNameText = findViewById(R.id.server_flag_name);
        serverDescText = findViewById(R.id.server_flag_des);
        downloadSpeedText = findViewById(R.id.download_speed);
        uploadSpeedText = findViewById(R.id.upload_speed);
        connectionButtonCard = findViewById(R.id.connection_button_block);
        menuIcon = findViewById(R.id.img_menu);
        powerIcon = findViewById(R.id.img_power);
        serverSelectionBlock = findViewById(R.id.server_selection_block);
        flagImage = findViewById(R.id.img_flag);

        menuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation happens inside the ad callback, so the menu opens only once AdManager
                // calls onFinished.
                AdManager.instance.showInterstitialAd(DashboardActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(new Intent(DashboardActivity.this, MenuActivity.class));
                    }
                });

            }
        });

        serverSelectionBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the menu, the server list opens only after the interstitial callback
                // reports finished.
                AdManager.instance.showInterstitialAd(DashboardActivity.this, new AdManager.AdCallback() {
                    @Override
                    public void onFinished() {
                        startActivity(new Intent(DashboardActivity.this, ChangeServerActivity.class));
                    }
                });

            }
        });


        connectionButtonCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In mode 1 the VPN SDK is not used; the button only toggles the UI state.
                if (AdManager.Config.mode == 1) {

                    // An empty stored server name means no server has been chosen; both modes stop
                    // here with a toast.
                    if (Preference.getserver_name().equalsIgnoreCase("")) {
                        Toast.makeText(DashboardActivity.this, "Select Server First", Toast.LENGTH_SHORT).show();
                    } else {
                        // In mode 1 the label "DISCONNECTED" goes with the connected colours, so a
                        // click on it switches back to the grey look and stores false.
                        if (connectButtonText.getText().toString().equalsIgnoreCase("DISCONNECTED")) {
                            connectButtonText.setText("CONNECTED");
                            SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putBoolean("adduser", false);
                            editor.apply();
                            connectionButtonCard.setCardBackgroundColor(getResources().getColor(R.color.grey));
                            powerIcon.setColorFilter(ContextCompat.getColor(DashboardActivity.this, R.color.grey), PorterDuff.Mode.SRC_IN);
                            connectButtonText.setTextColor(getResources().getColor(R.color.grey));
                        } else {

                            SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            // adduser is stored as true before the delay, so onResume restores the
                            // connected colours even if the screen is left during the 5 s wait.
                            editor.putBoolean("adduser", true);
                            editor.apply();
                            contentLayout.setVisibility(View.GONE);
                            loaderAnimation.setVisibility(View.VISIBLE);

                            // The loader stays up for 5000 ms before a rewarded ad is shown. The
                            // connected look is applied only when that ad callback finishes. new
                            // Handler() binds to the calling thread's looper, here the main
                            // thread.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AdManager.instance.showrewarded(DashboardActivity.this, new AdManager.AdCallback() {
                                        @Override
                                        public void onFinished() {
                                            contentLayout.setVisibility(View.VISIBLE);
                                            loaderAnimation.setVisibility(View.GONE);
                                            connectionButtonCard.setCardBackgroundColor(getResources().getColor(R.color.connected));
                                            powerIcon.setColorFilter(ContextCompat.getColor(DashboardActivity.this, R.color.connected), PorterDuff.Mode.SRC_IN);
                                            connectButtonText.setTextColor(getResources().getColor(R.color.connected));
                                            connectButtonText.setText("DISCONNECTED");
                                        }
                                    });

                                }
                            }, 5000);
                        }
                    }

                } else {
                    if (Preference.getserver_name().equalsIgnoreCase("")) {
                        Toast.makeText(DashboardActivity.this, "Select Server First", Toast.LENGTH_SHORT).show();
                    } else {
                        // Without an SDK instance in Appcontroller no start or stop is tried and
                        // only a toast appears.
                        if (Appcontroller.unifiedSDK != null) {
                            if (connectButtonText.getText().toString().equalsIgnoreCase("DISCONNECTED")) {
                                // A connected tunnel shows "DISCONNECTED", so this click stops the
                                // VPN; the outcome is delivered to VpnStopCallback.
                                UnifiedSdk.getInstance().getVpn().stop("m_ui", new VpnStopCallback(DashboardActivity.this));
                            } else if (connectButtonText.getText().toString().equalsIgnoreCase("CONNECTED") ||
                                    connectButtonText.getText().toString().equalsIgnoreCase("CONNECT")) {
                                Log.d("VpnStartProcess", "connectToVpn: click");
                                if (MyAppConstant.isConnectedInternet(DashboardActivity.this)) {
                                    // Utilis.vpnStart is set at the first click and cleared when
                                    // the state returns to connect. This guard keeps a second
                                    // click from starting a second connection.
                                    if (!Utilis.vpnStart) {
                                        Utilis.vpnStart = true;
                                        // The connection attempt starts one second after the
                                        // click.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                connectToVpn(DashboardActivity.this);
                                            }
                                        }, 1000);
                                    }
                                } else {
                                    // With no internet, a dialog that cannot be cancelled is shown
                                    // instead of connecting.
                                    FragmentManager fm = getSupportFragmentManager();
                                    DialogFragment noConnectionFragment = NoConnectionDialog.newInstance();
                                    noConnectionFragment.show(fm, "No_Connection_Dialog");
                                    noConnectionFragment.setCancelable(false);
                                }
                            } else {
                                Toast.makeText(DashboardActivity.this, "Server connecting...", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(DashboardActivity.this, "Something wrong try after some time", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // This runs after every click outside mode 1, whatever branch was taken, so
                    // the IP labels switch to loading and are fetched again.
                    loadIpInfo(DashboardActivity.this);
                }

            }
        });
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is handled the same way; only the result code decides the path.
        if (resultCode == RESULT_OK) {

            Utilis.isConnectingToInternet(this, new Utilis.OnCheckNet() {
                @Override
                public void OnCheckNet(boolean result) {
                    if (!result) {
                        // With no internet the whole task is closed.
                        DashboardActivity.this.finishAffinity();
                    } else if (!Preference.getUser_state().isEmpty()) {
                        // A non-empty stored user state goes straight to connecting, without the
                        // interface scan.
                        connectToVpn(DashboardActivity.this);
                    } else {
                        // Look for a tunnel interface of another VPN that is already up.
                        boolean isLocalInterfaceExists = false;
                        try {
                            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                                // network interface name
                                String iface = "";
                                // only interfaces that are up are named
                                if (networkInterface.isUp()) iface = networkInterface.getName();
                                Log.d("DEBUG", "IFACE NAME: " + iface);
                                // The check uses contains rather than an exact match, so names
                                // such as "tun0" or "ppp1" match; the first match ends the scan.
                                if (iface.contains("tun") || iface.contains("ppp") || iface.contains("pptp")) {
                                    isLocalInterfaceExists = true;
                                    break;
                                }
                            }
                        } catch (SocketException e) {
                            // On SocketException the flag stays false, so the IP lookup path runs.
                            e.printStackTrace();
                        }
                        // If no tunnel interface is found, only the IP info is refreshed; if one
                        // is found, a connection is started.
                        if (!isLocalInterfaceExists) {
                            loadIpInfo(DashboardActivity.this);
                        } else {
                            connectToVpn(DashboardActivity.this);
                        }
                    }
                }
            });
        } else {
            Toast.makeText(this, "Permission Deny !! ", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public final void onBackPressed() {
        // Back never leaves directly. The exit screen opens and this activity finishes, which is
        // why the exit screen's No button must start a new dashboard.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Receives the elapsed-time string from Timer_Service broadcasts and is registered in onResume
     * outside mode 1. The value is stored as the duration and shown unchanged.
     */
    public final BroadcastReceiver timeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String time = intent.getStringExtra("time");
            Log.e("====", "onReceive: " + time);
            Preference.setduration(time);
            connectionTimeText.setText(time);
        }
    };

    @Override
    public final void onResume() {
        super.onResume();
        AdManager.instance.refreshAds(DashboardActivity.this, false);
        if (AdManager.Config.mode == 1) {
            // Mode 1 restores only the colours from adduser; the button text keeps whatever the
            // view already holds.
            SharedPreferences sharedPreferences = getSharedPreferences("MyPREFERENCES", MODE_PRIVATE);
            boolean showConnected = sharedPreferences.getBoolean("adduser", false);
            if (showConnected) {
                connectionButtonCard.setCardBackgroundColor(getResources().getColor(R.color.connected));
                powerIcon.setColorFilter(ContextCompat.getColor(DashboardActivity.this, R.color.connected), PorterDuff.Mode.SRC_IN);
                connectButtonText.setTextColor(getResources().getColor(R.color.connected));
            } else {
                connectionButtonCard.setCardBackgroundColor(getResources().getColor(R.color.grey));
                powerIcon.setColorFilter(ContextCompat.getColor(DashboardActivity.this, R.color.grey), PorterDuff.Mode.SRC_IN);
                connectButtonText.setTextColor(getResources().getColor(R.color.grey));
            }


        } else {
            // The receiver is registered on every resume outside mode 1.
            registerReceiver(timeReceiver, new IntentFilter(Timer_Service.str_receiver));

            // After a server change, the timer service stops, the time resets and the flag is
            // cleared before reconnecting, so a later resume does not switch servers again.
            if (Utilis.isChangeServer) {
                stopService(new Intent(DashboardActivity.this, Timer_Service.class));
                connectionTimeText.setText("00:00:00");
                // The flag is read before the branch because a live tunnel must be stopped first.
                // In that case the reconnect waits inside the stop callback, one second after
                // completion.
                boolean isConnected = Utilis.isVpnConnect;
                Utilis.isChangeServer = false;
                if (!isConnected) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectionTimeText.setText("00:00:00");
                            connectToVpn(DashboardActivity.this);
                        }
                    }, 1000);
                } else {
                    UnifiedSdk.getInstance().getVpn().stop("m_ui", new CompletableCallback() {
                        @Override
                        public void complete() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    connectionTimeText.setText("00:00:00");
                                    connectToVpn(DashboardActivity.this);
                                }
                            }, 1000);
                        }

                        @Override
                        public void error(VpnException e) {
                            // If the stop fails, only a toast appears and no reconnect is
                            // attempted.
                            Toast.makeText(DashboardActivity.this, "Disconnect error", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } else if (Utilis.isVpnConnect) {
                // Coming back while connected restarts the timer service and restores the
                // connected label that the click handler reads as stop.
                Utilis.isVpnConnect = true;
                startService(new Intent(DashboardActivity.this, Timer_Service.class));
                Utilis.stoptimer();
                connectButtonText.setText("DISCONNECTED");
            }
        }
        serverNameText.setText(Preference.getserver_name());
        // The flag drawable name is the lowercased short server code, for example "US" becomes
        // drawable/us. getIdentifier returns 0 when no such drawable exists.
        flagImage.setImageResource(getResources().getIdentifier("drawable/" + Preference.getServer_short().toLowerCase(), null, getPackageName()));
        connectionIpText.setText(Preference.getip_address());
        // The description line shows the IP address too, the same value as the IP label.
        serverDescText.setText(Preference.getip_address());
    }

    @Override
    public final void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(timeReceiver);
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // These listeners are removed in onStop, so traffic and state callbacks reach the activity
        // only while it is started.
        UnifiedSdk.addTrafficListener(this);
        UnifiedSdk.addVpnStateListener(this);
    }

    @Override
    public final void onStop() {
        // The "Select sever" key is written twice: first with an empty string, then with Gson's
        // JSON for null.
        SessionManagement.savePreferences(this, "Select sever", "");
        SessionManagement.savePreferences(this, "Select sever", new Gson().toJson(null));
        UnifiedSdk.removeTrafficListener(this);
        UnifiedSdk.removeVpnStateListener(this);
        super.onStop();
    }

    @Override
    public final void onTrafficUpdate(long rxBytes, long txBytes) {
        // Both counts go through formatBytes, for example 1536 rx bytes shows "1.5 KiB". While
        // Utilis.isVpnConnect is false both labels are forced to "0.0 Mb".
        String download = formatBytes(rxBytes);
        String upload = formatBytes(txBytes);

        if (Utilis.isVpnConnect) {
            if (download.isEmpty()) {
                downloadSpeedText.setText("0.0 Mb");
            } else {
                downloadSpeedText.setText(download);
            }

            if (upload.isEmpty()) {
                uploadSpeedText.setText("0.0 Mb");
            } else {
                uploadSpeedText.setText(upload);
            }
        } else {
            downloadSpeedText.setText("0.0 Mb");
            uploadSpeedText.setText("0.0 Mb");
        }
    }

    @Override
    public final void vpnStateChanged(VpnState state) {
        Log.d("vpnStateChanged12", "vpnState = " + state);
        // The passed state is only logged. The current state is requested again from the SDK and
        // delivered to a VpnStateCallback bound to this activity.
        UnifiedSdk.getVpnState(new VpnStateCallback(this));
    }

    @Override
    public final void vpnError(VpnException e) {
        // Errors are only printed; the UI is left as it is.
        e.printStackTrace();
    }

    /**
     * Maps an SDK state name to a code. Only DISCONNECTED (0), RECONNECTING (4) and CONNECTED (1)
     * change the UI. AUTH, WAIT, NONETWORK and unknown names, which get -1, are ignored.
     */
    public final void applyVpnStateName(String stateName) {
        int stateCode;
        switch (stateName) {
            case "AUTH":
                stateCode = 3;
                break;
            case "CONNECTED":
                stateCode = 1;
                break;
            case "DISCONNECTED":
                stateCode = 0;
                break;
            case "NONETWORK":
                stateCode = 5;
                break;
            case "RECONNECTING":
                stateCode = 4;
                break;
            case "WAIT":
                stateCode = 2;
                break;
            default:
                stateCode = -1;
        }
        // Disconnected clears vpnStart so the next click may connect again; connected sets it, so
        // the click guard blocks a second start.
        if (stateCode == 0) {
            updateConnectionState("connect");
            Utilis.vpnStart = false;
        } else if (stateCode == 4) {
            updateConnectionState("connecting");
        } else if (stateCode == 1) {
            Utilis.vpnStart = true;
            updateConnectionState("connected");
        }
    }

    /**
     * Static and given the activity, so callbacks and other code can call it. It sets both IP
     * labels to a loading text and shows a progress dialog. It then builds a fresh Retrofit client
     * with a Gson converter and sends the IP request, whose response goes to IpInfoCallback.
     */
    public static void loadIpInfo(DashboardActivity activity) {
        activity.connectionIpText.setText("IP:loading...");
        activity.serverDescText.setText("IP:loading...");

        Utilis.ProgressDialog_Simpleloading(activity);
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl("http://ip-api.com/json/");
        builder.addConverterFactory(GsonConverterFactory.create(new Gson()));
        // enqueue runs the request asynchronously and returns at once, so the labels stay on
        // loading until the callback runs.
        builder.build().create(IpApiService.class).getIpInfo().enqueue(new IpInfoCallback(activity));

    }

    /**
     * Applies a UI status and does nothing in mode 1. Only "connect" and "connected" reach the
     * shared tail that hides the loader. "connecting" shows the loader, the text-only statuses
     * leave it as it is, and unknown statuses change nothing.
     */
    public final void updateConnectionState(String status) {
        if (AdManager.Config.mode == 1) {
            return;
        }
        switch (status) {
            case "connect":
                stopService(new Intent(DashboardActivity.this, Timer_Service.class));
                connectionTimeText.setText("00:00:00");
                // stoptimer runs only if a start was pending; the flags then reset so the next
                // click can connect.
                if (Utilis.vpnStart) Utilis.stoptimer();
                Utilis.vpnStart = false;
                Utilis.isVpnConnect = false;
                // Ends the poller chain, which TrafficPoller would otherwise repost every 10 s.
                handler.removeCallbacks(trafficPoller);
                connectionButtonCard.setCardBackgroundColor(getResources().getColor(R.color.grey));
                powerIcon.setColorFilter(ContextCompat.getColor(DashboardActivity.this, R.color.grey), PorterDuff.Mode.SRC_IN);
                connectButtonText.setTextColor(getResources().getColor(R.color.grey));
                // "CONNECT" is one of the labels the click handler treats as a request to start.
                connectButtonText.setText("CONNECT");
                break;
            case "connecting":
                Utilis.isVpnConnect = false;
                connectButtonText.setText("Connecting...");
                loaderAnimation.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                return;
            case "tryDifferentServer":
                connectButtonText.setText("Try Different\nServer");
                return;
            case "loading":
                connectButtonText.setText("Loading Server..");
                return;
            case "invalidDevice":
                connectButtonText.setText("Invalid Device");
                return;
            case "authenticationCheck":
                connectButtonText.setText("Authentication \n Checking...");
                return;
            case "connected":
                Utilis.isVpnConnect = true;
                startService(new Intent(DashboardActivity.this, Timer_Service.class));
                Utilis.stoptimer();
                // The remaining traffic is polled while the tunnel is up.
                handler.removeCallbacks(trafficPoller);
                // Removing before posting keeps a repeated connected state from starting a second
                // poll chain.
                handler.post(trafficPoller);
                connectionButtonCard.setCardBackgroundColor(getResources().getColor(R.color.connected));
                powerIcon.setColorFilter(ContextCompat.getColor(DashboardActivity.this, R.color.connected), PorterDuff.Mode.SRC_IN);
                connectButtonText.setTextColor(getResources().getColor(R.color.connected));
                // The connected look uses the "DISCONNECTED" label, which the click handler reads
                // as a request to stop.
                connectButtonText.setText("DISCONNECTED");
                break;
            default:
                return;
        }
        loaderAnimation.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);
    }


    /**
     * Static so delayed runnables and callbacks can call it with the activity. It starts the
     * Utilis countdown and switches the UI to connecting, with the loader shown. It then asks the
     * SDK backend whether the user is logged in, and the answer goes to LoginCheckCallback.
     */
    public static void connectToVpn(DashboardActivity activity) {
        Utilis.startcountdown();

        activity.updateConnectionState("connecting");
        Log.d("VpnStartProcess", "connectToVpn: is start connecting");

        UnifiedSdk.getInstance().getBackend().isLoggedIn(new LoginCheckCallback(activity));
    }

    /**
     * Divides by 1024 twice and prints with no decimals, rounding half up in the device locale.
     * For example, 5242880 bytes gives "5" and 1572864 bytes (1.5 MiB) gives "2".
     */
    public static String formatMegabytes(long bytes) {
        return String.format(Locale.getDefault(), "%.0f", (double) bytes / 1024.0d / 1024.0d);
    }

    /**
     * Below 1024 bytes the raw count is printed, for example "512 B". Otherwise i is the floor of
     * log base 1024 of the byte count and picks the unit letter from "KMGTPE", where i=1 gives K.
     * The value is bytes/1024^i to one decimal: 1536 gives i=1 and "1.5 KiB", and 5242880 gives
     * i=2 and "5.0 MiB". Locale.ENGLISH keeps a dot as the decimal separator.
     */
    public static String formatBytes(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int i = (int) (Math.log(bytes) / Math.log(1024.0d));
        String str = "KMGTPE".charAt(i - 1) + "i";
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(1024.0d, i), str);
    }
}
