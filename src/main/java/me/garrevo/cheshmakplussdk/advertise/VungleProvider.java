/*
 * Wraps the Vungle SDK to load and play interstitial, rewarded and banner ads, and passes its
 * events to the caller's callbacks and to an AdEventListener under the tag "vn". Each request
 * method checks app state, the advertise switch and the configured ids, then sets a pending flag
 * for its ad kind and calls requestAds. requestAds either initializes Vungle or, once it is
 * initialized, loads every flagged placement and clears the flags. One LoadAdCallback and one
 * PlayAdCallback are created lazily and route each event by comparing its placement id with the
 * interstitial, rewarded and banner ids from ConfigManager. Show and reload paths move onto the UI
 * thread through the Activity when called from another thread.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.vungle.warren.AdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;

import org.json.JSONObject;

public class VungleProvider {
    /**
     * Static, so it is shared by all instances. It is set just before Vungle.init and cleared in
     * both onSuccess and onError. While it is true, requestAds reschedules itself instead of
     * starting a second init.
     */
    static boolean initializing;
    /**
     * Activity from the latest requestAds call, overwritten by each request. initVungle uses it,
     * and so does the play callback when it reloads ads after they close.
     */
    private Activity activity;
    private AdEventListener reporter;
    /**
     * Pending-load flags, one per ad kind. A request method sets its flag only after all its
     * checks pass. initVungle reads the flags to decide which placements to load, then resets all
     * three together.
     */
    private boolean rewardedRequested = false;
    private boolean interstitialRequested = false;
    private boolean bannerRequested = false;
    private GarrevoBannerAd bannerAd;
    InterstitialCallback interstitialCallback;
    RewardedCallback rewardedCallback;
    private PlayAdCallback playAdCallback;
    private LoadAdCallback loadAdCallback;

    /**
     * Size used both to load the banner and to fetch its view. It defaults to BANNER and becomes
     * null when readBannerSize gets an unknown value, which makes requestBanner fail early.
     */
    private AdConfig.AdSize adSize;

    public VungleProvider() {
        new ArrayList<>();
        adSize = AdConfig.AdSize.BANNER;
    }

    /**
     * "0" gives BANNER and "5" gives BANNER_LEADERBOARD; any other string gives null. For example,
     * "3" returns null and later triggers "Banner size not available".
     */
    private AdConfig.AdSize parseAdSize(String size) {
        if ("0".equals(size)) {
            return AdConfig.AdSize.BANNER;
        } else if ("5".equals(size)) {
            return AdConfig.AdSize.BANNER_LEADERBOARD;
        }
        return null;
    }

    /**
     * Created once and reused for every load, so all placements share one router. Each configured
     * id is tested in its own if, so when two configured ids are equal, both branches run for the
     * same event.
     */
    private LoadAdCallback getLoadCallback() {
        if (loadAdCallback != null) return loadAdCallback;
        return loadAdCallback = new LoadAdCallback() {
            @Override
            public void onAdLoad(String id) {
                if (id.equals(ConfigManager.getInstance().getVungleAdsInterstitialId())) {
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdLoaded();
                    }
                    if (reporter != null)
                        reporter.onEventWithData("vn", (JSONObject) null);
                }
                if (id.equals(ConfigManager.getInstance().getVungleAdsRewardedId())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdLoaded();
                    }
                    if (reporter != null)
                        reporter.onEventWithData("vn", (JSONObject) null);
                }
                if (id.equals(ConfigManager.getInstance().getVungleAdsBannerId())) {
                    if (bannerAd.getBannerCallback() != null) {
                        bannerAd.getBannerCallback().onAdLoaded();
                    }
                    if (reporter != null) {
                        reporter.onEventWithData("vn", (JSONObject) null);
                    }
                    // The banner view is fetched only after the load succeeds, using the same
                    // adSize it was loaded with, and is then added to the GarrevoBannerAd
                    // container. A null view leaves the container unchanged.
                    VungleBanner vungleBanner = Banners.getBanner(id, adSize, getPlayCallback());
                    if (vungleBanner != null)
                        bannerAd.addView(vungleBanner);
                }
            }

            // A load failure for any placement is reported to the listener, but no per-type
            // callback is notified.
            @Override
            public void onError(String id, VungleException e) {
                if (reporter != null)
                    reporter.onError("vn", e.getMessage());
            }
        };
    }

    /**
     * Reuses the existing PreferenceStore and builds one from the given context only when none
     * exists yet.
     */
    private PreferenceStore getCore(Context context) {
        PreferenceStore core = PreferenceStore.currentInstance();
        if (core == null)
            core = PreferenceStore.getInstance(context);

        return core;
    }

    /**
     * Checks run in order: background or availability, then the advertise switch, then the game id
     * and rewarded id. The first failing check reports one reason and returns, leaving
     * rewardedRequested untouched. Only when all checks pass is the flag set and initialization or
     * loading started.
     */
    private void loadRewarded(final Activity activity, RewardedCallback callback) {
        TimeHelper.now();

        // isAppInBackground is read again to pick the message. If the app is in the foreground,
        // the failure came from ClassUtils.isAvailable.
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            if (reporter != null) {
                reporter.onError("vn", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
            }
            return;
        }

        PreferenceStore core = getCore(activity);

        if (!core.isAdvertiseState()) {
            if (reporter != null) {
                reporter.onError("vn", "Advertise not enable");
            }
            return;
        }

        if (core.getVungleAdsGameId() == null || core.getVungleAdsGameId().isEmpty() || core.getVungleAdsRewardedId() == null || core.getVungleAdsRewardedId().isEmpty()) {
            if (reporter != null) {
                reporter.onError("vn", "token not available");
            }
            return;
        }

        rewardedRequested = true;
        requestAds(activity);

    }

    /**
     * The banner placement must go through Banners.loadBanner with a size, while every other id
     * uses the full-screen Vungle.loadAd. Both report to the same shared load callback.
     */
    private void loadAd(String id, Activity activity) {
        if (id.equals(ConfigManager.getInstance().getVungleAdsBannerId())) {
            Banners.loadBanner(id, adSize, getLoadCallback());
        } else {
            Vungle.loadAd(id, getLoadCallback());
        }
    }

    /**
     * One play callback, built lazily, is shared by playAd and Banners.getBanner, so banner clicks
     * and ends are routed here as well.
     */
    private PlayAdCallback getPlayCallback() {
        if (playAdCallback != null) return playAdCallback;
        return playAdCallback = new PlayAdCallback() {
            @Override
            public void onAdClick(String id) {
                if (reporter != null)
                    reporter.onRequestEvent("vn", null);
                if (id.equals(ConfigManager.getInstance().getVungleAdsBannerId())) {
                    if (bannerAd.getBannerCallback() != null)
                        bannerAd.getBannerCallback().onAdOpened();
                }
            }

            // After an interstitial ends, the next one is requested at once, but only when
            // interstitialCallback is set. Rewarded is reloaded whether or not a callback exists,
            // reusing the current rewardedCallback.
            @Override
            public void onAdEnd(String id) {
                if (id.equals(ConfigManager.getInstance().getVungleAdsInterstitialId())) {
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                        reloadInterstitial(activity);
                    }
                }
                if (id.equals(ConfigManager.getInstance().getVungleAdsRewardedId())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdClosed();
                    }
                    reloadRewarded(activity, rewardedCallback);
                }
                if (id.equals(ConfigManager.getInstance().getVungleAdsBannerId())) {
                    if (bannerAd.getBannerCallback() != null)
                        bannerAd.getBannerCallback().onAdClosed();
                }
            }

            // This overload does nothing; close handling and reloads happen only in the
            // one-argument onAdEnd.
            @Override
            public void onAdEnd(String id, boolean completed, boolean isCTAClicked) {

            }

            @Override
            public void onAdLeftApplication(String id) {

            }

            @Override
            public void onAdRewarded(String id) {
                if (id.equals(ConfigManager.getInstance().getVungleAdsRewardedId())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewarded();
                    }
                }
            }

            @Override
            public void onAdStart(String id) {
                if (id.equals(ConfigManager.getInstance().getVungleAdsInterstitialId())) {
                    PreferenceStore core = getCore(activity);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdOpened();
                    }
                    // Each interstitial start raises the stored show count by one, so 3 becomes 4.
                    // Rewarded starts do not change it.
                    core.setLastInterstitialShowCount(core.getLastInterstitialShowCount() + 1);
                    if (reporter != null)
                        reporter.onEvent("vn");
                }
                if (id.equals(ConfigManager.getInstance().getVungleAdsRewardedId())) {
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdOpened();
                    }
                    if (reporter != null)
                        reporter.onEvent("vn");
                }
            }

            @Override
            public void onAdViewed(String id) {
                if (reporter != null)
                    reporter.onEvent("vn");
            }

            // Play errors are reported only for the interstitial and rewarded ids; a banner play
            // error produces no report.
            @Override
            public void onError(String id, VungleException e) {
                if (id.equals(ConfigManager.getInstance().getVungleAdsInterstitialId())) {
                    if (reporter != null) {
                        reporter.onError("vn", e.getMessage());
                    }
                }
                if (id.equals(ConfigManager.getInstance().getVungleAdsRewardedId())) {
                    if (reporter != null) {
                        reporter.onError("vn", e.getMessage());
                    }
                }
            }
        };
    }

    /**
     * A reload runs the full requestInterstitial checks again with the stored callback and
     * reporter. When called off the main thread, it is posted through the Activity.
     */
    private void reloadInterstitial(final Activity activity) {
        TimeHelper.now();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestInterstitial(activity, interstitialCallback, reporter);
                }
            });
        } else {
            requestInterstitial(activity, interstitialCallback, reporter);
        }
    }

    /**
     * Each play uses a new default AdConfig and the shared play callback.
     */
    private void playAd(String id) {
        final AdConfig config = new AdConfig();
        PlayAdCallback callback = getPlayCallback();
        Vungle.playAd(id, config, callback);
    }

    /**
     * If the SDK is already initialized, loads start at once; otherwise loads wait for onSuccess.
     * In both cases the three flags are cleared after the loads start, so a later call does not
     * load the same placements again.
     */
    private void initVungle() {
        if (Vungle.isInitialized()) {
            if (interstitialRequested)
                loadAd(ConfigManager.getInstance().getVungleAdsInterstitialId(), activity);
            if (rewardedRequested)
                loadAd(ConfigManager.getInstance().getVungleAdsRewardedId(), activity);
            if (bannerRequested)
                loadAd(ConfigManager.getInstance().getVungleAdsBannerId(), activity);
            interstitialRequested = rewardedRequested = bannerRequested = false;
        } else {
            // Consent follows ConsentSettings.optedOut and is set before Vungle.init is called.
            Vungle.updateConsentStatus(ConsentSettings.optedOut ? Vungle.Consent.OPTED_OUT : Vungle.Consent.OPTED_IN, "1.0.0");
            initializing = true;
            Vungle.init(ConfigManager.getInstance().getVungleAdsGameId(), activity.getApplicationContext(), new InitCallback() {
                @Override
                public void onSuccess() {
                    initializing = false;
                    if (interstitialRequested)
                        loadAd(ConfigManager.getInstance().getVungleAdsInterstitialId(), activity);
                    if (rewardedRequested)
                        loadAd(ConfigManager.getInstance().getVungleAdsRewardedId(), activity);
                    if (bannerRequested)
                        loadAd(ConfigManager.getInstance().getVungleAdsBannerId(), activity);
                    interstitialRequested = rewardedRequested = bannerRequested = false;
                }

                @Override
                public void onError(VungleException e) {
                    // On init failure the flags are not cleared, so the pending kinds stay flagged
                    // and are loaded by the next successful requestAds.
                    initializing = false;
                    if (reporter != null)
                        reporter.onError("vn", e.getMessage());
                }

                @Override
                public void onAutoCacheAdAvailable(String s) {

                }
            });
        }
    }

    /**
     * Plays only when the SDK is initialized and canPlayAd reports the interstitial as ready.
     * Otherwise it reports the reason, or returns without a report when there is no reporter.
     */
    private void playInterstitial(final Activity activity) {
        if (Vungle.isInitialized()) {
            if (Vungle.canPlayAd(ConfigManager.getInstance().getVungleAdsInterstitialId())) {
                playAd(ConfigManager.getInstance().getVungleAdsInterstitialId());
            } else {
                if (reporter == null)
                    return;
                reporter.onError("vn", "Cannot play" + ConfigManager.getInstance().getVungleAdsInterstitialId());
            }
        } else {
            if (reporter == null)
                return;
            reporter.onError("vn", "Vungle not Initialized");
        }
    }

    private void reloadRewarded(final Activity activity, final RewardedCallback callback) {
        TimeHelper.now();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requestRewarded(activity, callback, reporter);
                }
            });
        } else {
            requestRewarded(activity, callback, reporter);
        }
    }

    /**
     * Same flow as playInterstitial, applied to the rewarded placement id.
     */
    private void playRewarded(final Activity activity, RewardedCallback callback) {
        if (Vungle.isInitialized()) {
            if (Vungle.canPlayAd(ConfigManager.getInstance().getVungleAdsRewardedId())) {
                playAd(ConfigManager.getInstance().getVungleAdsRewardedId());
            } else {
                if (reporter == null)
                    return;
                reporter.onError("vn", "Cannot play" + ConfigManager.getInstance().getVungleAdsRewardedId());
            }
        } else {
            if (reporter == null)
                return;
            reporter.onError("vn", "Vungle not Initialized");
        }

    }


    /**
     * Returns false before Vungle is initialized; after that, it returns whether canPlayAd reports
     * the interstitial placement as ready.
     */
    Boolean canShowInterstitial(Activity activity, InterstitialCallback callback) {
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(ConfigManager.getInstance().getVungleAdsInterstitialId());
        }
        return false;
    }


    /**
     * Shared entry point for every request path. It stores the activity, then starts initVungle,
     * or retries after 200 ms while another init is running.
     */
    public void requestAds(final Activity activity) {
        this.activity = activity;
        if (!initializing) {
            initVungle();
        } else {
            // Another Vungle init is in progress; retry shortly
            final Handler handler = new Handler();
            // A Handler built with no arguments uses the calling thread's Looper, so the retry
            // runs on the same thread that called requestAds.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestAds(activity);
                }
            }, 200);
        }
    }

    /**
     * The banner container is stored before any check, so load and play callbacks can reach it
     * even when this request is rejected. The reporter is stored only after all checks pass.
     */
    void requestBanner(final Activity activity, GarrevoBannerAd bannerAd, AdEventListener reporter) {
        TimeHelper.now();

        this.bannerAd = bannerAd;

        // A null adSize, left by an unknown readBannerSize value, rejects the request. The message
        // is chosen in priority order: background first, then availability, then size.
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable() || adSize == null) {
            if (reporter != null)
                reporter.onError("vn", ReadyChecker.isAppInBackground() ? "app in background" : !ClassUtils.isAvailable() ? "Garrevo not available" : "Banner size not available");
            return;
        }

        // Preferences are read through the banner view's context, not the Activity.
        PreferenceStore core = getCore(bannerAd.getContext());

        if (!core.isAdvertiseState()) {
            if (reporter != null)
                reporter.onError("vn", "Advertise not enable");
            return;
        }

        if (core.getVungleAdsGameId() == null || core.getVungleAdsGameId().isEmpty() || core.getVungleAdsBannerId() == null || core.getVungleAdsBannerId().isEmpty()) {
            if (reporter != null)
                reporter.onError("vn", "token not available");
            return;
        }

        this.reporter = reporter;
        this.bannerRequested = true;

        requestAds(activity);
    }

    /**
     * Unlike requestBanner, the reporter and callback are stored before any check, so play events
     * and reloads keep using them even when this request is rejected.
     */
    void requestInterstitial(final Activity activity, InterstitialCallback callback, AdEventListener reporter) {
        this.reporter = reporter;
        this.interstitialCallback = callback;

        TimeHelper.now();

        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            Logger.logError("Interstitial", "isBackground");
            if (reporter != null)
                reporter.onError("vn", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
            return;
        }

        PreferenceStore core = getCore(this.activity);

        if (!core.isAdvertiseState()) {
            if (reporter != null)
                reporter.onError("vn", "Advertise not enable");
            return;
        }

        if (core.getVungleAdsGameId() == null || core.getVungleAdsGameId().isEmpty() || core.getVungleAdsInterstitialId() == null || core.getVungleAdsInterstitialId().isEmpty()) {
            if (reporter != null)
                reporter.onError("vn", "token not available");
            return;
        }
        interstitialRequested = true;

        requestAds(activity);
    }

    /**
     * Stores the reporter and callback, then runs loadRewarded on the main thread, posting it
     * through the Activity if needed.
     */
    void requestRewarded(final Activity activity, final RewardedCallback callback, @Nullable AdEventListener reporter) {
        this.reporter = reporter;
        this.rewardedCallback = callback;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadRewarded(activity, callback);
                }
            });
        } else {
            loadRewarded(activity, callback);
        }
    }

    /**
     * A null or empty value keeps the current size; any other value replaces it, possibly with
     * null.
     */
    void readBannerSize(String mAdSizeValue) {
        if (mAdSizeValue != null && !mAdSizeValue.equals("")) {
            adSize = parseAdSize(mAdSizeValue);
        }
    }

    /**
     * Returns false before Vungle is initialized; after that, it returns whether canPlayAd reports
     * the rewarded placement as ready.
     */
    Boolean canShowRewarded(Activity activity, RewardedCallback callback) {
        if (Vungle.isInitialized()) {
            return Vungle.canPlayAd(ConfigManager.getInstance().getVungleAdsRewardedId());
        }
        return false;
    }

    /**
     * Does nothing while ConfigManager reports the in-app open delay, and reports no error in that
     * case.
     */
    void showInterstitial(final Activity activity, InterstitialCallback callback) {
        if (ConfigManager.getInstance().isInAppOpenDelay())
            return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playInterstitial(activity);
                }
            });
        } else {
            playInterstitial(activity);
        }
    }

    /**
     * Runs playRewarded on the main thread, posting it through the Activity when called from
     * another thread.
     */
    void playRewardedOnUi(final Activity activity, final RewardedCallback callback) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playRewarded(activity, callback);
                }
            });
        } else {
            playRewarded(activity, callback);
        }
    }
}
