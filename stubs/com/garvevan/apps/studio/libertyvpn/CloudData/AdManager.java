package com.garvevan.apps.studio.libertyvpn.CloudData;

import android.app.Activity;

/**
 * Stand-in for the ad network and its remote config, which cannot be had here: it shows no ad and
 * finishes each callback at once. Config.mode is 0 unless set.
 */
public class AdManager {
    public static final AdManager instance = new AdManager();

    public interface AdCallback {
        void onFinished();
    }

    public static class Config {
        public static int mode = 0;
    }

    public void showInterstitialAd(Activity activity, AdCallback callback) {
        callback.onFinished();
    }

    public void showrewarded(Activity activity, AdCallback callback) {
        callback.onFinished();
    }

    public void refreshAds(Activity activity, boolean force) {
    }

    public void loadAds(Activity activity) {
    }
}
