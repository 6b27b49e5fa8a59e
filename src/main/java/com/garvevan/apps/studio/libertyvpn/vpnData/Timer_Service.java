/*
 * Started service that measures the time since its creation on the elapsed-realtime clock.
 * Starting one second after creation, it broadcasts that time every second to this app's own
 * package. A Runnable on the main looper reposts itself to keep the ticks going. onDestroy removes
 * it, so no broadcast follows the service's end.
 */
package com.garvevan.apps.studio.libertyvpn.vpnData;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Locale;

/**
 * Broadcasts the time since it was created, as "HH:MM:SS" in extra "time", every second; a
 * repeated start keeps counting.
 */
public class Timer_Service extends Service {
    public static String str_receiver = "com.vvpn.logyvpn.timer";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long startTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: 3725 seconds give 01:02:05 (3725/3600 = 1, 3725/60%60 = 2, 3725%60 = 5).
            // Hours keep growing past 24.
            long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
            // setPackage limits delivery to receivers inside this app's package.
            Intent intent = new Intent(str_receiver).setPackage(getPackageName());
            intent.putExtra("time", String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    seconds / 3600, seconds / 60 % 60, seconds % 60));
            sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // elapsedRealtime keeps counting through deep sleep and is unaffected by wall-clock
        // changes.
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
