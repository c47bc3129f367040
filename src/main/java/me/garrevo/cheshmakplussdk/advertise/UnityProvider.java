/*
 * Serves Unity Ads banners, interstitials and rewarded videos under the tag "un". Unity Ads is
 * initialized once per process with one static listener. Each interstitial or rewarded load
 * registers its provider in a static slot, and the listener routes events by comparing placement
 * ids with ConfigManager's interstitial and rewarded ids. Loads run the shared gates (foreground,
 * ClassUtils availability, advertising switch, stored game and placement ids) and report the first
 * failing reason. Only after the gates pass do they claim the slot, mark loading and request the
 * placement. Banners use their own BannerView listener and never touch the static slots.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.unity3d.ads.IUnityAdsExtendedListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;

public class UnityProvider {
    /**
     * Static, so UnityAds.initialize runs at most once per process, using the activity of the
     * first load that passes its gates.
     */
    private static boolean initialized;
    // Unity Ads has one listener for the app: it hands each placement's events to the provider that loaded it
    private static UnityProvider interstitialProvider;
    private static UnityProvider rewardedProvider;

    /**
     * Set only after a load passes its gates; onUnityAdsStart uses it to reach the preference
     * store.
     */
    private Activity activity;
    private AdEventListener listener;
    /**
     * True from a passing load until the ad is ready or an SDK error arrives. onUnityAdsError
     * fails only providers with this flag set, so an error after ready is not reported.
     */
    private boolean loading;
    /**
     * Default when no size attribute is given; it is the same size parseBannerSize returns for
     * "0".
     */
    private UnityBannerSize bannerSize = new UnityBannerSize(320, 50);
    InterstitialCallback interstitialCallback;
    RewardedCallback rewardedCallback;

    /**
     * Each handler tests the interstitial and rewarded branches independently, so if both ids are
     * the same string, one event reaches both slots.
     */
    private static final IUnityAdsExtendedListener unityListener = new IUnityAdsExtendedListener() {
        @Override
        public void onUnityAdsReady(String placementId) {
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsInterstitialId()) && interstitialProvider != null) {
                UnityProvider provider = interstitialProvider;
                // Clearing loading here keeps a later onUnityAdsError from failing a load that has
                // already succeeded.
                provider.loading = false;
                if (provider.interstitialCallback != null)
                    provider.interstitialCallback.onAdLoaded();
                if (provider.listener != null)
                    provider.listener.onEventWithData("un", null);
            }
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsRewardedId()) && rewardedProvider != null) {
                UnityProvider provider = rewardedProvider;
                provider.loading = false;
                if (provider.rewardedCallback != null)
                    provider.rewardedCallback.onRewardedVideoAdLoaded();
                if (provider.listener != null)
                    provider.listener.onEventWithData("un", null);
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsInterstitialId()) && interstitialProvider != null) {
                UnityProvider provider = interstitialProvider;
                PreferenceStore core = PreferenceStore.getInstance(provider.activity);
                if (provider.interstitialCallback != null)
                    provider.interstitialCallback.onAdOpened();
                // Only interstitial starts raise the shared show counter (for example, 2 becomes
                // 3); rewarded starts do not count.
                core.setLastInterstitialShowCount(core.getLastInterstitialShowCount() + 1);
                if (provider.listener != null)
                    provider.listener.onEvent("un");
            }
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsRewardedId()) && rewardedProvider != null) {
                UnityProvider provider = rewardedProvider;
                if (provider.rewardedCallback != null)
                    provider.rewardedCallback.onRewardedVideoAdOpened();
                if (provider.listener != null)
                    provider.listener.onEvent("un");
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsInterstitialId()) && interstitialProvider != null) {
                UnityProvider provider = interstitialProvider;
                // An ERROR finish reports "Cannot play" followed directly by the id, with no
                // space, and skips the closed callback.
                if (result == UnityAds.FinishState.ERROR) {
                    if (provider.listener != null)
                        provider.listener.onError("un", "Cannot play" + placementId);
                } else if (provider.interstitialCallback != null) {
                    provider.interstitialCallback.onAdClosed();
                }
            }
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsRewardedId()) && rewardedProvider != null) {
                UnityProvider provider = rewardedProvider;
                if (result == UnityAds.FinishState.ERROR) {
                    if (provider.listener != null)
                        provider.listener.onError("un", "Cannot play" + placementId);
                } else if (provider.rewardedCallback != null) {
                    // A COMPLETED finish grants the reward before the closed callback; any other
                    // non-error finish only closes.
                    if (result == UnityAds.FinishState.COMPLETED)
                        provider.rewardedCallback.onRewarded();
                    provider.rewardedCallback.onRewardedVideoAdClosed();
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
            // Not tied to a placement: it fails the loads still waiting
            if (interstitialProvider != null && interstitialProvider.loading) {
                interstitialProvider.loading = false;
                if (interstitialProvider.listener != null)
                    interstitialProvider.listener.onError("un", message);
            }
            if (rewardedProvider != null && rewardedProvider.loading) {
                rewardedProvider.loading = false;
                if (rewardedProvider.listener != null)
                    rewardedProvider.listener.onError("un", message);
            }
        }

        @Override
        public void onUnityAdsClick(String placementId) {
            // Clicks become request events; the ad callbacks get nothing.
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsInterstitialId()) && interstitialProvider != null) {
                if (interstitialProvider.listener != null)
                    interstitialProvider.listener.onRequestEvent("un", null);
            }
            if (placementId.equals(ConfigManager.getInstance().getUnityAdsRewardedId()) && rewardedProvider != null) {
                if (rewardedProvider.listener != null)
                    rewardedProvider.listener.onRequestEvent("un", null);
            }
        }

        @Override
        public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {

        }
    };

    /**
     * Maps "0" to 320x50 and "5" to 728x90; any other code gives null, which loadBanner rejects.
     */
    private UnityBannerSize parseBannerSize(String size) {
        if ("0".equals(size)) {
            return new UnityBannerSize(320, 50);
        } else if ("5".equals(size)) {
            return new UnityBannerSize(728, 90);
        }
        return null;
    }

    private static void initUnity(Activity activity) {
        if (initialized)
            return;
        // The consent flag is committed to Unity's metadata before initialize, as the inverse of
        // the opt-out setting.
        MetaData gdprMetaData = new MetaData(activity);
        gdprMetaData.set("gdpr.consent", !ConsentSettings.optedOut);
        gdprMetaData.commit();
        // Test mode is off and per-placement loading is on, which is why each load calls
        // UnityAds.load for its own placement id.
        UnityAds.initialize(activity, ConfigManager.getInstance().getUnityAdsGameId(), unityListener, false, true);
        initialized = true;
    }

    /**
     * Uses the same gate order as the other providers, with rewarded choosing which placement id
     * must be stored; the first failing check is the one reported.
     */
    private boolean canLoad(Activity activity, AdEventListener listener, boolean rewarded) {
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            if (listener != null)
                listener.onError("un", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
            return false;
        }

        PreferenceStore core = PreferenceStore.getInstance(activity);

        if (!core.isAdvertiseState()) {
            if (listener != null)
                listener.onError("un", "Advertise not enable");
            return false;
        }

        if (TextUtils.isEmpty(core.getUnityAdsGameId()) || TextUtils.isEmpty(rewarded ? core.getUnityAdsRewardedId() : core.getUnityAdsInterstitialId())) {
            if (listener != null)
                listener.onError("un", "token not available");
            return false;
        }
        return true;
    }

    private void showPlacement(final Activity activity, final String placementId) {
        // A placement that is not ready is skipped silently, with no error event.
        if (!UnityAds.isReady(placementId))
            return;
        // Off the main thread the show is posted to the activity's UI thread; on the main thread
        // it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UnityAds.show(activity, placementId);
                }
            });
        } else {
            UnityAds.show(activity, placementId);
        }
    }

    void readAttributes(String mAdSizeValue) {
        // Null or empty input keeps the current size; an unknown code sets it to null.
        if (mAdSizeValue != null && !mAdSizeValue.equals("")) {
            bannerSize = parseBannerSize(mAdSizeValue);
        }
    }

    void loadBanner(Activity activity, final GarrevoBannerAd bannerAd, final AdEventListener listener) {
        // The message names the first failing reason in this order: background, then ClassUtils
        // availability, then a missing size.
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable() || bannerSize == null) {
            if (listener != null)
                listener.onError("un", ReadyChecker.isAppInBackground() ? "app in background" : !ClassUtils.isAvailable() ? "Garrevo not available" : "Banner size not available");
            return;
        }

        PreferenceStore core = PreferenceStore.getInstance(bannerAd.getContext());

        if (!core.isAdvertiseState()) {
            if (listener != null)
                listener.onError("un", "Advertise not enable");
            return;
        }

        // Banners need the banner id instead of an interstitial or rewarded one.
        if (TextUtils.isEmpty(core.getUnityAdsGameId()) || TextUtils.isEmpty(core.getUnityAdsBannerId())) {
            if (listener != null)
                listener.onError("un", "token not available");
            return;
        }

        // Initialization is shared with interstitial and rewarded loads, so a banner load may be
        // the one that starts the SDK.
        initUnity(activity);
        BannerView bannerView = new BannerView(activity, ConfigManager.getInstance().getUnityAdsBannerId(), bannerSize);
        bannerView.setListener(new BannerView.IListener() {
            @Override
            public void onBannerLoaded(BannerView bannerAdView) {
                // A banner flagged as failed skips attachment and the loaded callback, but the
                // listener still gets both events.
                if (!bannerAd.isFailed()) {
                    bannerAd.removeAllViews();
                    bannerAd.addView(bannerAdView);
                    if (bannerAd.getBannerCallback() != null)
                        bannerAd.getBannerCallback().onAdLoaded();
                }
                if (listener != null) {
                    listener.onEventWithData("un", null);
                    listener.onEvent("un");
                }
            }

            @Override
            public void onBannerClick(BannerView bannerAdView) {
                // A click sends a request event and also calls the banner callback's opened;
                // leaving the application calls its closed.
                if (listener != null)
                    listener.onRequestEvent("un", null);
                if (bannerAd.getBannerCallback() != null)
                    bannerAd.getBannerCallback().onAdOpened();
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
                if (listener != null)
                    listener.onError("un", errorInfo.errorMessage);
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
                if (bannerAd.getBannerCallback() != null)
                    bannerAd.getBannerCallback().onAdClosed();
            }
        });
        bannerView.load();
    }

    void load(Activity activity, InterstitialCallback callback, AdEventListener listener) {
        // Listener and callback are stored before the gates, so even a rejected load replaces what
        // this instance reports to; the listener field is shared with rewarded loads on the same
        // instance.
        this.listener = listener;
        this.interstitialCallback = callback;

        if (!canLoad(activity, listener, false))
            return;

        this.activity = activity;
        // Claiming the static slot here means the latest passing load, on any instance, receives
        // interstitial events.
        interstitialProvider = this;
        // Set before init and the request, so an SDK error raised during either is delivered to
        // this provider.
        loading = true;
        initUnity(activity);
        UnityAds.load(ConfigManager.getInstance().getUnityAdsInterstitialId());
    }

    Boolean isLoaded(Activity activity, InterstitialCallback callback) {
        // Ignores its arguments and asks Unity about the configured interstitial placement.
        return UnityAds.isReady(ConfigManager.getInstance().getUnityAdsInterstitialId());
    }

    void show(Activity activity, InterstitialCallback callback) {
        // Skipped without any event while ConfigManager reports the app-open delay; rewarded shows
        // have no such check.
        if (ConfigManager.getInstance().isInAppOpenDelay())
            return;
        showPlacement(activity, ConfigManager.getInstance().getUnityAdsInterstitialId());
    }

    void load(Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        this.rewardedCallback = callback;

        if (!canLoad(activity, listener, true))
            return;

        this.activity = activity;
        // Same steps as the interstitial path, but claims the rewarded slot.
        rewardedProvider = this;
        loading = true;
        initUnity(activity);
        UnityAds.load(ConfigManager.getInstance().getUnityAdsRewardedId());
    }

    Boolean isLoaded(Activity activity, RewardedCallback callback) {
        return UnityAds.isReady(ConfigManager.getInstance().getUnityAdsRewardedId());
    }

    void show(Activity activity, RewardedCallback callback) {
        showPlacement(activity, ConfigManager.getInstance().getUnityAdsRewardedId());
    }
}
