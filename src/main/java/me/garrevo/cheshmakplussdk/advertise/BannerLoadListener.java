/*
 * Handles the result of one banner request: it renders the received ad into the manager's banner
 * view and attaches that view to the GarrevoBannerAd on the main thread.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class BannerLoadListener
        implements AppLovinAdLoadListener {
    final AppLovinAdManager manager;
    
    final AdEventListener listener;
    
    final Activity activity;
    
    final GarrevoBannerAd bannerAd;
    
    BannerLoadListener(AppLovinAdManager manager, AdEventListener listener, Activity activity, GarrevoBannerAd bannerAd) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
        this.bannerAd = bannerAd;
    }
    
    @Override
    public void adReceived(AppLovinAd ad) {
        // The listener hears about the load before rendering; renderAd runs on whatever thread
        // delivered the callback.
        if (listener != null) {
            listener.onEventWithData("al", null);
        }
        manager.bannerView.renderAd(ad);
        // Only the attach step is moved to the UI thread, through BannerRenderTask, when the
        // callback runs elsewhere.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new BannerRenderTask(this));
        } else {
            manager.attachBannerView(bannerAd);
        }
    }
    
    @Override
    public void failedToReceiveAd(int errorCode) {
        if (listener != null)
            listener.onError("al", "Failed number is :" + errorCode);
    }
}
