package unified.vpn.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.UUID;

/**
 * Stand-in for the partner backend (sign-in and traffic accounting), which cannot be had here.
 * Login needs a network and issues a new token, kept in the "backend" preferences. The free plan's
 * limit in bytes is the setting "traffic_limit" there; the used traffic is what the VPN service
 * counted. Answers arrive on the main thread.
 */
public class Backend {
    private static final long DEFAULT_TRAFFIC_LIMIT = 500L * 1024 * 1024;
    private final Context context;
    private final UnifiedSdk sdk;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    Backend(Context context, UnifiedSdk sdk) {
        this.context = context;
        this.sdk = sdk;
        this.preferences = context.getSharedPreferences("backend", Context.MODE_PRIVATE);
    }

    public void isLoggedIn(Callback<Boolean> callback) {
        boolean loggedIn = preferences.contains("access_token");
        mainHandler.post(() -> callback.success(loggedIn));
    }

    public void login(Callback<User> callback) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            mainHandler.post(() -> callback.failure(new VpnException("No network")));
            return;
        }
        String token = UUID.randomUUID().toString();
        preferences.edit().putString("access_token", token).apply();
        mainHandler.post(() -> callback.success(new User(token)));
    }

    public void remainingTraffic(Callback<RemainingTraffic> callback) {
        try {
            TrafficStats stats = sdk.getService().getTrafficStats();
            RemainingTraffic remaining = new RemainingTraffic(preferences.getLong("traffic_limit", DEFAULT_TRAFFIC_LIMIT),
                    stats.getBytesRx() + stats.getBytesTx());
            mainHandler.post(() -> callback.success(remaining));
        } catch (RemoteException | VpnException e) {
            mainHandler.post(() -> callback.failure(VpnException.cast(e)));
        }
    }
}
