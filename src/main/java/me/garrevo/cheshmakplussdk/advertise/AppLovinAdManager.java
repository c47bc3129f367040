/*
 * Wraps the AppLovin SDK to load and show banner, interstitial and rewarded ads for an Activity,
 * reporting to an AdEventListener under the "al" tag and to per-format callbacks. The SDK object
 * and its initialized flag are static, so only the first initSdk call across all instances sets
 * consent and creates the SDK; later calls just record the activity. loadBanner, loadInterstitial
 * and loadRewarded check app state, settings and configured ids, initialize the SDK, then request
 * an ad after a delay. The load listeners store received ads in interstitialAd or rewardedAd. The
 * show methods display only when that field is set, and each displayed ad clears the field and
 * starts loading the next one.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.Map;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.GarrevoPlus;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.TimeHelper;
import me.garrevo.cheshmakplussdk.core.log.Logger;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;

public class AppLovinAdManager {
    /**
     * Static and shared by every instance; initSdk sets it together with sdk, and nothing here
     * resets it.
     */
    private static boolean initialized;
    private static AppLovinSdk sdk;
    /**
     * Package-visible so BannerLoadListener can render into it; each createBannerView call
     * replaces it with a new view.
     */
    AppLovinAdView bannerView;
    private Activity activity;
    private AdEventListener listener;
    /**
     * Starts as BANNER; readBannerSizeAttr can change it to LEADER or to null, and null makes
     * loadBanner report "Banner size not available".
     */
    private AppLovinAdSize bannerSize = AppLovinAdSize.BANNER;
    /**
     * Non-null means an interstitial is ready; requestInterstitial and showInterstitialAd test it,
     * and loadNextInterstitial clears it before each new request.
     */
    private AppLovinAd interstitialAd;
    private AppLovinAd rewardedAd;
    AppLovinIncentivizedInterstitial incentivizedAd;
    /**
     * On success the ad is stored first, so readiness checks see it before onAdLoaded runs;
     * failures only reach the listener, with the numeric code in the message.
     */
    AppLovinAdLoadListener interstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            interstitialAd = ad;
            if (interstitialCallback != null) {
                interstitialCallback.onAdLoaded();
            }
            if (listener != null) {
                listener.onEventWithData("al", null);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            if (listener != null) {
                listener.onError("al", "Failed code is :" + errorCode);
            }
        }
    };
    /**
     * Mirrors interstitialLoadListener for rewarded ads: it fills rewardedAd and calls
     * onRewardedVideoAdLoaded.
     */
    AppLovinAdLoadListener rewardedLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            rewardedAd = ad;
            if (rewardedCallback != null) {
                rewardedCallback.onRewardedVideoAdLoaded();
            }
            if (listener != null) {
                listener.onEventWithData("al", null);
            }
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            if (listener != null) {
                listener.onError("al", "Failed code is :" + errorCode);
            }
        }
    };
    InterstitialCallback interstitialCallback;
    RewardedCallback rewardedCallback;
    /**
     * Reset at the start of each displayRewarded and set only by userRewardVerified; adHidden
     * reads it, so onRewarded follows onRewardedVideoAdClosed only for a verified reward.
     */
    private boolean rewardEarned = false;

    /**
     * "0" gives BANNER and "1" gives LEADER; any other text, e.g. "2", gives null, which stops
     * banners from loading.
     */
    private AppLovinAdSize parseBannerSize(String sizeStr) {
        if ("0".equals(sizeStr)) return AppLovinAdSize.BANNER;
        if ("1".equals(sizeStr)) return AppLovinAdSize.LEADER;
        return null;
    }

    /**
     * Uses the already-created store when there is one; otherwise getInstance builds it from the
     * given context.
     */
    private PreferenceStore getSettings2(Context ct) {
        PreferenceStore settings = PreferenceStore.currentInstance();
        if (settings == null) {
            return PreferenceStore.getInstance(ct);
        }
        return settings;
    }

    /**
     * Clearing the field first makes readiness checks return false until the new ad arrives. The
     * request itself is always issued on the main thread: callers on other threads post it with
     * runOnUiThread and return at once.
     */
    private void loadNextInterstitial(final Activity ctx) {
        TimeHelper.now();
        interstitialAd = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    sdk.getAdService().loadNextAdForZoneId(ConfigManager.getInstance().getApplovinAdsInterstitialId(), interstitialLoadListener);
                }
            });
            return;
        }
        sdk.getAdService().loadNextAdForZoneId(ConfigManager.getInstance().getApplovinAdsInterstitialId(), interstitialLoadListener);
    }

    /**
     * Builds a view at the current bannerSize, routes its display, click and error events to cAd's
     * callback and the listener, and then requests an ad. BannerLoadListener renders that ad and
     * attaches the view. When the banner id is empty, the view is still built, but nothing is
     * requested and no error is sent.
     */
    final void createBannerView(Activity ctx, final GarrevoBannerAd cAd, final AdEventListener listener) {
        bannerView = new AppLovinAdView(sdk, bannerSize, ctx);
        bannerView.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                if (listener != null)
                    listener.onEvent("al");
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                if (cAd.getBannerCallback() != null) {
                    cAd.getBannerCallback().onAdClosed();
                }
            }
        });
        // A banner click is reported to the banner callback as onAdOpened and to the listener as a
        // request event.
        bannerView.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                if (cAd.getBannerCallback() != null) {
                    cAd.getBannerCallback().onAdOpened();
                }
                if (listener != null)
                    listener.onRequestEvent("al", null);
            }
        });
        bannerView.setAdViewEventListener(new AppLovinAdViewEventListener() {
            @Override
            public void adOpenedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            @Override
            public void adClosedFullscreen(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {

            }

            @Override
            public void adLeftApplication(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView) {
            }

            // Display failures reach the listener with the error code's text in the message.
            @Override
            public void adFailedToDisplay(AppLovinAd appLovinAd, AppLovinAdView appLovinAdView, AppLovinAdViewDisplayErrorCode appLovinAdViewDisplayErrorCode) {
                if (listener != null) listener.onError("al", "Failed number is :" + appLovinAdViewDisplayErrorCode);
            }
        });
        if (!TextUtils.isEmpty(ConfigManager.getInstance().getApplovinAdsBannerId())) {
            sdk.getAdService().loadNextAdForZoneId(ConfigManager.getInstance().getApplovinAdsBannerId(), new BannerLoadListener(this, listener, ctx, cAd));
        }
    }

    /**
     * Each call creates a new AppLovinIncentivizedInterstitial for the rewarded id and preloads
     * it, on the main thread. rewardedAd stays null until rewardedLoadListener fires.
     */
    private void loadNextRewarded(final Activity ctx) {
        TimeHelper.now();
        rewardedAd = null;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ctx.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    incentivizedAd = AppLovinIncentivizedInterstitial.create(ConfigManager.getInstance().getApplovinAdsRewardedId(), sdk);
                    incentivizedAd.preload(rewardedLoadListener);
                }
            });
            return;
        }
        incentivizedAd = AppLovinIncentivizedInterstitial.create(ConfigManager.getInstance().getApplovinAdsRewardedId(), sdk);
        incentivizedAd.preload(rewardedLoadListener);
    }

    /**
     * Runs only while the SDK reports itself enabled; otherwise nothing is shown and no callback
     * fires.
     */
    private void displayInterstitial(final Activity ctx) {
        if (sdk.isEnabled()) {
            AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, ctx);
            dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    // Starting the next load here clears interstitialAd during this display, so
                    // another showInterstitialAd call now returns without effect. The show count
                    // is then stored plus one, e.g. 3 becomes 4.
                    loadNextInterstitial(ctx);
                    // The store is looked up with the activity field saved by initSdk or
                    // loadBanner, not with ctx.
                    PreferenceStore settings = getSettings2(activity);
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdOpened();
                    }
                    settings.setLastInterstitialShowCount(settings.getLastInterstitialShowCount() + 1);
                    if (listener != null)
                        listener.onEvent("al");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    if (interstitialCallback != null)
                        interstitialCallback.onAdClosed();
                }
            });

            dialog.setAdClickListener(new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (listener != null)
                        listener.onRequestEvent("al", null);
                }
            });
            // Renders the stored ad object; the dialog does not fetch one itself.
            dialog.showAndRender(interstitialAd);
        }
    }

    /**
     * Plays the preloaded incentivizedAd; rewardEarned starts false, so a reward verified in an
     * earlier display cannot carry over.
     */
    private void displayRewarded(final Activity ctx) {
        if (sdk.isEnabled()) {
            rewardEarned = false;
            incentivizedAd.show(ctx, new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                    rewardEarned = true;
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                }
            }, null, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    // Replaces incentivizedAd with a new preloaded object while the current one is
                    // still showing, and clears rewardedAd until that preload finishes.
                    loadNextRewarded(ctx);
                    getSettings2(activity);
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdOpened();
                    }
                    if (listener != null)
                        listener.onEvent("al");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // The closed callback always comes before onRewarded, and neither runs without
                    // a rewardedCallback.
                    if (rewardedCallback != null) {
                        rewardedCallback.onRewardedVideoAdClosed();
                        if (rewardEarned) {
                            rewardedCallback.onRewarded();
                        }
                    }
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    if (listener != null)
                        listener.onRequestEvent("al", null);
                }
            });
        }
    }

    /**
     * Returns true only when an interstitial is already stored. Otherwise it starts a load with
     * the stored listener and returns false, so the caller must retry or wait for onAdLoaded.
     */
    Boolean requestInterstitial(Activity ctx, InterstitialCallback cb) {
        if (interstitialAd == null) {
            loadInterstitial(ctx, cb, listener);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same contract as requestInterstitial, for the rewarded ad.
     */
    Boolean requestRewarded(Activity ctx, RewardedCallback cb) {
        if (rewardedAd == null) {
            loadRewarded(ctx, cb, listener);
            return false;
        } else {
            return true;
        }
    }

    /**
     * The activity is recorded on every call. Consent, taken from ConsentSettings.optedOut, is
     * applied before the SDK instance is created, and verbose logging is turned on.
     */
    public void initSdk(Activity ctx) throws Exception {
        activity = ctx;

        if (!initialized && sdk == null) {
            if (ConsentSettings.optedOut) {
                AppLovinPrivacySettings.setHasUserConsent(false, GarrevoPlus.applicationContext);
            } else {
                AppLovinPrivacySettings.setHasUserConsent(true, GarrevoPlus.applicationContext);
            }


            sdk = AppLovinSdk.getInstance(ConfigManager.getInstance().getApplovinAdsGameId(), new AppLovinSdkSettings(), activity);
            sdk.getSettings().setVerboseLogging(true);
            AppLovinSdk.initializeSdk(ctx);
            initialized = true;
        }
    }

    /**
     * Runs three checks in order: app in the foreground, ClassUtils availability and a non-null
     * bannerSize. It then needs the game and banner ids in the store. On the main thread it
     * initializes the SDK and builds the banner 1500 ms later. Other threads hand the same work to
     * DelayedInitTask on the UI thread.
     */
    void loadBanner(final Activity ctx, final GarrevoBannerAd cAd, final AdEventListener listener) {
        TimeHelper.now();
        if (!ReadyChecker.isAppInBackground() && ClassUtils.isAvailable() && bannerSize != null) {
            PreferenceStore settings2 = getSettings2(activity);

            if (settings2.getApplovinAdsGameId() != null && !settings2.getApplovinAdsGameId().isEmpty()
                    && settings2.getApplovinAdsBannerId() != null && !settings2.getApplovinAdsBannerId().isEmpty()) {

            } else {
                if (listener != null)
                    listener.onError("al", "token not available");
                return;
            }
            // The activity is replaced before ctx is null-checked, so a null ctx still overwrites
            // it.
            activity = ctx;
            if (ctx == null || ctx.getResources() == null) {
                return;
            }
            // new Handler() binds to the current thread's looper, so this path has to be on the
            // main thread before posting the delayed build.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ctx.runOnUiThread(new DelayedInitTask(this, ctx, cAd, listener));
                return;
            }
            try {
                initSdk(ctx);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createBannerView(ctx, cAd, listener);
                    }
                }, 1500);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onError("al", e.toString());
            }
        } else if (listener != null) {
            // Only the first failed check is reported: background, then availability, then banner
            // size.
            listener.onError("al", ReadyChecker.isAppInBackground() ? "app in background"
                    : !ClassUtils.isAvailable() ? "Garrevo not available" : "Banner size not available");
        }
    }

    /**
     * Stores the listener and callback in shared fields, overwriting any earlier ones, because the
     * load listener and display code read them later. It then checks the advertise flag and ids,
     * initializes the SDK and requests the ad after 500 ms on the calling thread's looper.
     */
    void loadInterstitial(final Activity ctx, InterstitialCallback cb, AdEventListener listener) {
        this.listener = listener;
        this.interstitialCallback = cb;

        TimeHelper.now();
        if (!ReadyChecker.isAppInBackground() && ClassUtils.isAvailable()) {
            PreferenceStore settings2 = getSettings2(activity);
            if (!settings2.isAdvertiseState()) {
                if (listener != null)
                    listener.onError("al", "Advertise not enable");
                return;
            }
            if (settings2.getApplovinAdsGameId() != null && !settings2.getApplovinAdsGameId().isEmpty()
                    && settings2.getApplovinAdsInterstitialId() != null && !settings2.getApplovinAdsInterstitialId().isEmpty()) {

            } else {
                if (listener != null)
                    listener.onError("al", "token not available");
                return;
            }

            try {
                initSdk(ctx);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onError("al", e.toString());
                return;
            }
            // The Handler uses the calling thread's looper, so the caller's thread must have one;
            // loadNextInterstitial moves to the UI thread itself if needed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNextInterstitial(ctx);
                }
            }, 500);

        } else {
            Logger.logError("Interstitial", "isBackground");
            if (listener != null)
                listener.onError("al", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
        }
    }

    /**
     * Same sequence as loadInterstitial for rewarded ads, except the store is looked up with ctx
     * instead of the saved activity.
     */
    void loadRewarded(final Activity ctx, RewardedCallback cb, AdEventListener listener) {
        this.listener = listener;
        this.rewardedCallback = cb;

        TimeHelper.now();
        if (!ReadyChecker.isAppInBackground() && ClassUtils.isAvailable()) {
            PreferenceStore settings2 = getSettings2(ctx);
            if (!settings2.isAdvertiseState()) {
                if (listener != null)
                    listener.onError("al", "Advertise not enable");
                return;
            }
            if (settings2.getApplovinAdsGameId() != null && !settings2.getApplovinAdsGameId().isEmpty()
                    && settings2.getApplovinAdsRewardedId() != null && !settings2.getApplovinAdsRewardedId().isEmpty()) {

            } else {
                if (listener != null)
                    listener.onError("al", "token not available");
                return;
            }
            try {
                initSdk(ctx);
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null)
                    listener.onError("al", e.toString());
                return;
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadNextRewarded(ctx);
                }
            }, 500);

        } else if (listener != null)
            listener.onError("al", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
    }

    /**
     * Null or empty text leaves bannerSize unchanged; any other text goes through parseBannerSize,
     * including text that maps to null.
     */
    void readBannerSizeAttr(String sizeStr) {
        if (sizeStr != null && !sizeStr.equals("")) {
            bannerSize = parseBannerSize(sizeStr);
        }
    }

    /**
     * Does nothing unless cAd and the banner view both exist and cAd is not marked failed. Old
     * children are removed first, so repeated calls leave a single banner view.
     */
    void attachBannerView(GarrevoBannerAd cAd) {
        if (cAd != null) {
            if (bannerView != null && !cAd.isFailed()) {
                cAd.removeAllViews();
                cAd.addView(bannerView);
                if (cAd.getBannerCallback() != null) {
                    cAd.getBannerCallback().onAdLoaded();
                }
            }
        }
    }

    /**
     * Does nothing, without any callback, when no interstitial is loaded or while the app-open
     * delay is active; otherwise it displays on the UI thread.
     */
    void showInterstitialAd(final Activity ctx, final InterstitialCallback cb) {
        if (interstitialAd != null) {
            if (ConfigManager.getInstance().isInAppOpenDelay())
                return;
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayInterstitial(ctx);
                    }
                });
            } else {
                displayInterstitial(ctx);
            }
        }
    }

    /**
     * Unlike the interstitial path, there is no app-open delay check; it shows only if a rewarded
     * ad is loaded.
     */
    void showRewardedAd(final Activity ctx, RewardedCallback cb) {
        if (rewardedAd != null) {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        displayRewarded(ctx);
                    }
                });
            } else {
                displayRewarded(ctx);
            }
        }
    }

}
