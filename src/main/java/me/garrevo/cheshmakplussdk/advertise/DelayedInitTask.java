/*
 * Carries loadBanner's arguments onto the UI thread, initializes the SDK there, and schedules
 * DelayedInitRetry 1500 ms later to build the banner view.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Handler;

class DelayedInitTask implements Runnable {
    final AppLovinAdManager manager;
    final Activity activity;

    final GarrevoBannerAd bannerAd;
    final AdEventListener listener;

    DelayedInitTask(AppLovinAdManager manager, Activity activity, GarrevoBannerAd bannerAd, AdEventListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.bannerAd = bannerAd;
        this.listener = listener;
    }

    @Override
    public void run() {
        // This runs on the UI thread, so new Handler() binds to the main looper. If initSdk
        // throws, the stack trace is printed, no banner is built, and the listener is not told.
        try {
            manager.initSdk(activity);
            new Handler().postDelayed(new DelayedInitRetry(this), 1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
