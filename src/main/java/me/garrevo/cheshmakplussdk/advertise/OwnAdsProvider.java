/*
 * Serves the SDK's web-view ads under the tag "chsh": an interstitial shown in a full-screen
 * dialog, and a banner web view sized from a stored size code. load builds the interstitial view
 * with a close hook; the hook dismisses the dialog on the main thread and sends a close request.
 * show displays that view once per loaded flag. loadBanner creates the banner view and hands its
 * request to AdLoader, and onLoaded then places the view into the banner container.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.network.ApiRequest;

import org.json.JSONObject;

/**
 * The SDK's own web ads, the network "chsh".
 */
public class OwnAdsProvider {
    /**
     * Read by isLoaded and show; show clears it, so one loaded interstitial is shown at most once.
     */
    boolean loaded = false;
    private InterstitialAdView interstitialView;
    private Dialog dialog;
    private AdEventListener listener;
    private String bannerSize;
    private BannerAdView bannerView;
    /**
     * Main-thread handler: dialog dismissal and banner attachment run through it, whatever thread
     * triggers them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    void load(Activity activity, final InterstitialCallback callback, AdEventListener listener) {
        this.listener = listener;
        interstitialView = new InterstitialAdView(activity, callback, listener, new AdClosedListener() {
            @Override
            public void onAdClosed() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) dialog.dismiss();
                        if (callback != null) callback.onAdClosed();
                    }
                });
                // The close request is sent from the calling thread right after posting, without
                // waiting for the dismissal to run.
                new ApiRequest(AdUrls.interstitialCloseCallbackUrl, 2, null, null, "close").send();
            }
        });
    }

    boolean isLoaded(Activity activity, InterstitialCallback callback) {
        return loaded;
    }

    void show(Activity activity, InterstitialCallback callback) {
        PreferenceStore store = PreferenceStore.getInstance(activity);
        // The delay check and the loaded check come before the flag is cleared, so a skipped show
        // keeps the ad available.
        if (ConfigManager.getInstance().isInAppOpenDelay())
            return;
        if (!loaded) return;
        loaded = false;
        dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // Not cancelable, so the back key does not close it; only the view's close hook dismisses
        // it.
        dialog.setCancelable(false);
        dialog.setContentView(interstitialView);
        dialog.show();
        if (callback != null) callback.onAdOpened();
        // Uses the same interstitial counter as the other providers; for example, 0 becomes 1.
        store.setLastInterstitialShowCount(store.getLastInterstitialShowCount() + 1);
        if (listener != null) listener.onEvent("chsh");
    }

    void readAttributes(String bannerSize) {
        this.bannerSize = bannerSize;
    }

    void loadBanner(AttributeSet attrs, GarrevoBannerAd bannerAd, AdEventListener listener, Activity activity) {
        Context context = bannerAd.getContext();
        // Codes "1" and "5" select the wide 728x90 size; any other value, including null, keeps
        // the base view's size.
        bannerView = new BannerAdView(context, bannerAd, listener,
                "1".equals(bannerSize) || "5".equals(bannerSize));
        AdLoader.getInstance().loadBanner(AdRequestBuilder.createBannerRequestBody(context), bannerView);
    }

    void onLoaded(final GarrevoBannerAd bannerAd) {
        // Does nothing if loadBanner has not run yet.
        if (bannerView == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                bannerAd.removeAllViews();
                bannerAd.addView(bannerView);
            }
        });
    }

    /**
     * The banner web view: requests its page and loads it.
     */
    private static class BannerAdView extends BaseAdWebView implements AdResponseListener {
        private AdEventListener listener;
        private boolean wide;

        BannerAdView(Context context, GarrevoBannerAd bannerAd, AdEventListener listener, boolean wide) {
            super(context, null, 0, bannerAd, listener, null, true);
            this.listener = listener;
            this.wide = wide;
        }

        @Override
        public int[] getSize() {
            if (!wide) return super.getSize();
            // Converts dp to pixels and truncates; with a density of 1.5 the size is 1092x135, and
            // with 2.0 it is 1456x180.
            float density = getResources().getDisplayMetrics().density;
            return new int[]{(int) (728 * density), (int) (90 * density)};
        }

        @Override
        public void onResponse(String response) {
            // Malformed JSON and errors thrown by loadAnswer both end up in the catch, which logs
            // them and reports the message as a "chsh" error.
            try {
                loadAnswer(new JSONObject(response), listener);
            } catch (Exception e) {
                Logger.logDebug("Adv/Banner", "CallbackFailure", e);
                if (listener != null) {
                    listener.onError("chsh", e.getMessage());
                }
            }
        }

        @Override
        public void onFailure(Exception exception) {
            if (listener != null) {
                listener.onError("chsh", exception.getMessage());
            }
        }
    }
}
