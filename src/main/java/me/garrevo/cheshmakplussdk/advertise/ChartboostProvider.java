/*
 * Loads and shows Chartboost interstitials and rewarded videos at the default location. Chartboost
 * is started once per process with the consent setting, the app id and signature from
 * ConfigManager, and one static delegate. Static fields pass the delegate's events to the provider
 * that last loaded each format, and that provider passes them to its callback and its listener
 * under "ch". canLoad runs the same foreground, availability, advertising and credential checks
 * before each load. isLoaded and show ask Chartboost's own cache, not a field.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.chartboost.sdk.CBLocation;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;

public class ChartboostProvider {
    /**
     * Set after the first start, so later loads skip startChartboost, and consent is applied only
     * at that first start.
     */
    private static boolean started;
    // Chartboost has one delegate for the app: it hands each format's events to the provider that loaded it
    private static ChartboostProvider interstitialProvider;
    /**
     * Each format's provider is set only by a load that passed canLoad; a later load of the same
     * format takes over its events.
     */
    private static ChartboostProvider rewardedProvider;

    /**
     * Used by didDisplayInterstitial to reach the preferences; set only after canLoad passes.
     */
    private Activity activity;
    private AdEventListener listener;
    InterstitialCallback interstitialCallback;
    RewardedCallback rewardedCallback;

    /**
     * Every handler reads the static provider field once into a local and does nothing when no
     * provider is registered.
     */
    private static final ChartboostDelegate delegate = new ChartboostDelegate() {
        @Override
        public void didCacheInterstitial(String location) {
            ChartboostProvider provider = interstitialProvider;
            if (provider == null)
                return;
            if (provider.interstitialCallback != null)
                provider.interstitialCallback.onAdLoaded();
            if (provider.listener != null)
                provider.listener.onEventWithData("ch", null);
        }

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            ChartboostProvider provider = interstitialProvider;
            // String.valueOf turns the error into its text, or "null" when none is given.
            if (provider != null && provider.listener != null)
                provider.listener.onError("ch", String.valueOf(error));
        }

        @Override
        public void didDisplayInterstitial(String location) {
            ChartboostProvider provider = interstitialProvider;
            if (provider == null)
                return;
            PreferenceStore core = PreferenceStore.getInstance(provider.activity);
            if (provider.interstitialCallback != null)
                provider.interstitialCallback.onAdOpened();
            // Each displayed interstitial adds one to the stored show count, matching the AdMob
            // path.
            core.setLastInterstitialShowCount(core.getLastInterstitialShowCount() + 1);
            if (provider.listener != null)
                provider.listener.onEvent("ch");
        }

        @Override
        public void didClickInterstitial(String location) {
            ChartboostProvider provider = interstitialProvider;
            if (provider != null && provider.listener != null)
                provider.listener.onRequestEvent("ch", null);
        }

        @Override
        public void didDismissInterstitial(String location) {
            ChartboostProvider provider = interstitialProvider;
            if (provider != null && provider.interstitialCallback != null)
                provider.interstitialCallback.onAdClosed();
        }

        @Override
        public void didCacheRewardedVideo(String location) {
            ChartboostProvider provider = rewardedProvider;
            if (provider == null)
                return;
            if (provider.rewardedCallback != null)
                provider.rewardedCallback.onRewardedVideoAdLoaded();
            if (provider.listener != null)
                provider.listener.onEventWithData("ch", null);
        }

        @Override
        public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
            ChartboostProvider provider = rewardedProvider;
            if (provider != null && provider.listener != null)
                provider.listener.onError("ch", String.valueOf(error));
        }

        @Override
        public void didDisplayRewardedVideo(String location) {
            ChartboostProvider provider = rewardedProvider;
            if (provider == null)
                return;
            if (provider.rewardedCallback != null)
                provider.rewardedCallback.onRewardedVideoAdOpened();
            if (provider.listener != null)
                provider.listener.onEvent("ch");
        }

        @Override
        public void didClickRewardedVideo(String location) {
            ChartboostProvider provider = rewardedProvider;
            if (provider != null && provider.listener != null)
                provider.listener.onRequestEvent("ch", null);
        }

        @Override
        public void didCompleteRewardedVideo(String location, int reward) {
            // The reward amount is not passed on; the callback only hears that the video was
            // completed.
            ChartboostProvider provider = rewardedProvider;
            if (provider != null && provider.rewardedCallback != null)
                provider.rewardedCallback.onRewarded();
        }

        @Override
        public void didDismissRewardedVideo(String location) {
            ChartboostProvider provider = rewardedProvider;
            if (provider != null && provider.rewardedCallback != null)
                provider.rewardedCallback.onRewardedVideoAdClosed();
        }
    };

    private static void startChartboost(Activity activity) {
        if (started)
            return;
        // Opting out gives NO_BEHAVIORAL; otherwise behavioral data use is allowed.
        Chartboost.setPIDataUseConsent(activity, ConsentSettings.optedOut ? Chartboost.CBPIDataUseConsent.NO_BEHAVIORAL : Chartboost.CBPIDataUseConsent.YES_BEHAVIORAL);
        Chartboost.startWithAppId(activity, ConfigManager.getInstance().getChartboostAdsAppId(), ConfigManager.getInstance().getChartboostAdsAppSignature());
        // The delegate is installed right after the start and stays for the rest of the process.
        Chartboost.setDelegate(delegate);
        started = true;
    }

    private boolean canLoad(Activity activity, AdEventListener listener) {
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            if (listener != null)
                listener.onError("ch", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
            return false;
        }

        PreferenceStore core = PreferenceStore.getInstance(activity);

        if (!core.isAdvertiseState()) {
            if (listener != null)
                listener.onError("ch", "Advertise not enable");
            return false;
        }

        // Both the stored app id and the signature must be non-empty, else the load is refused.
        if (TextUtils.isEmpty(core.getChartboostAdsAppId()) || TextUtils.isEmpty(core.getChartboostAdsAppSignature())) {
            if (listener != null)
                listener.onError("ch", "token not available");
            return false;
        }
        return true;
    }

    void load(Activity activity, InterstitialCallback callback, AdEventListener listener) {
        // Stored before canLoad, so a refused load still replaces this provider's listener and
        // callback.
        this.listener = listener;
        this.interstitialCallback = callback;

        if (!canLoad(activity, listener))
            return;

        this.activity = activity;
        // Registering only after the checks means a refused load leaves the earlier provider
        // receiving interstitial events.
        interstitialProvider = this;
        startChartboost(activity);
        // Caches at the default location; the outcome arrives later through the delegate's
        // didCache or didFailToLoad methods.
        Chartboost.cacheInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    Boolean isLoaded(Activity activity, InterstitialCallback callback) {
        // Both arguments are ignored; Chartboost's cache at the default location decides.
        return Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT);
    }

    void show(final Activity activity, InterstitialCallback callback) {
        // During the in-app-open delay nothing is shown or reported; the cached interstitial
        // stays.
        if (ConfigManager.getInstance().isInAppOpenDelay())
            return;
        if (!Chartboost.hasInterstitial(CBLocation.LOCATION_DEFAULT))
            return;
        // Called off the main thread, the show is posted to the activity's UI thread; on it, it
        // runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
                }
            });
        } else {
            Chartboost.showInterstitial(CBLocation.LOCATION_DEFAULT);
        }
    }

    void load(Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        this.rewardedCallback = callback;

        if (!canLoad(activity, listener))
            return;

        this.activity = activity;
        // Rewarded events go to this provider from now on, whatever provider handles
        // interstitials.
        rewardedProvider = this;
        startChartboost(activity);
        Chartboost.cacheRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    Boolean isLoaded(Activity activity, RewardedCallback callback) {
        return Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT);
    }

    void show(final Activity activity, RewardedCallback callback) {
        // With no cached video, this returns without telling the callback or the listener.
        if (!Chartboost.hasRewardedVideo(CBLocation.LOCATION_DEFAULT))
            return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
                }
            });
        } else {
            Chartboost.showRewardedVideo(CBLocation.LOCATION_DEFAULT);
        }
    }
}
