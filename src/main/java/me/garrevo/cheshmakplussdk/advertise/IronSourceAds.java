/*
 * Wraps the IronSource mediation SDK to serve banner, interstitial and rewarded video ads under
 * the network tag "is". Each load first runs canLoad's gates: the app must be in the foreground,
 * ClassUtils must be available, advertising must be switched on and an app key must be stored. The
 * first failing gate is reported to the AdEventListener. After that the load initializes
 * IronSource once per process and registers a listener that turns SDK events into AdEventListener
 * events and the caller's callbacks. Interstitial and rewarded loads keep their callback and
 * listener in fields that the registered SDK listeners read at event time, so the most recent
 * load's objects get later events; the listener field is shared by both ad types.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;

public class IronSourceAds {
    /**
     * Static and shared by every instance, so IronSource.init runs at most once per process, on
     * whichever load gets there first; nothing here resets it.
     */
    private static boolean initialized;
    private AdEventListener listener;
    /**
     * Used when readAttributes gets a null or empty size; readAttributes may replace it with null
     * for an unknown code, which loadBanner then rejects.
     */
    private ISBannerSize bannerSize = ISBannerSize.BANNER;
    /**
     * True from the moment a rewarded video is reported for the current load until the next load
     * call clears it; while it is true, availability changes are ignored.
     */
    private boolean rewardedLoaded;
    /**
     * Read by the interstitial listener at event time rather than captured, so a later
     * loadInterstitial sends events to its own callback.
     */
    InterstitialCallback interstitialCallback;
    RewardedCallback rewardedCallback;

    /**
     * Maps the size code: "0" gives the standard banner, "5" gives a 728x90 banner, and any other
     * value, including "1", gives null.
     */
    private ISBannerSize parseBannerSize(String size) {
        if ("0".equals(size)) {
            return ISBannerSize.BANNER;
        } else if ("5".equals(size)) {
            return new ISBannerSize(728, 90);
        }
        return null;
    }

    private static void initIronSource(Activity activity) {
        if (initialized)
            return;
        // Consent is set ahead of init as the inverse of the opt-out flag, so a user who opted out
        // is reported as not consenting.
        IronSource.setConsent(!ConsentSettings.optedOut);
        // Registers all three ad units in one call, so later banner, interstitial and rewarded
        // requests all rely on this single initialization.
        IronSource.init(activity, ConfigManager.getInstance().getIronSourceAppKey(),
                IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        // The flag is set only after init returns; if init throws, it stays false and the next
        // load tries again.
        initialized = true;
    }

    /**
     * Runs the shared gates in a fixed order and stops at the first failure, reporting only that
     * reason. For example, if the app is in the background and advertising is also off, the
     * listener gets "app in background". With a null listener the result is still false, just with
     * no report.
     */
    private boolean canLoad(Context context, AdEventListener listener) {
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            // isAppInBackground is read a second time to pick the message; the other branch means
            // ClassUtils reported unavailable.
            if (listener != null)
                listener.onError("is", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
            return false;
        }

        PreferenceStore core = PreferenceStore.getInstance(context);

        if (!core.isAdvertiseState()) {
            if (listener != null)
                listener.onError("is", "Advertise not enable");
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so either one blocks loading.
        if (TextUtils.isEmpty(core.getIronSourceAppKey())) {
            if (listener != null)
                listener.onError("is", "token not available");
            return false;
        }
        return true;
    }

    void readAttributes(String mAdSizeValue) {
        // Null or empty input keeps the current size, so an absent attribute leaves the default
        // banner in place.
        if (mAdSizeValue != null && !mAdSizeValue.equals("")) {
            bannerSize = parseBannerSize(mAdSizeValue);
        }
    }

    void loadBanner(Activity activity, final GarrevoBannerAd bannerAd, final AdEventListener listener) {
        // The size error is raised here only while the app is in the foreground and ClassUtils is
        // available; otherwise canLoad below reports the background or availability reason
        // instead.
        if (!ReadyChecker.isAppInBackground() && ClassUtils.isAvailable() && bannerSize == null) {
            if (listener != null)
                listener.onError("is", "Banner size not available");
            return;
        }
        if (!canLoad(bannerAd.getContext(), listener))
            return;

        // Init comes after the gates, so a blocked load never starts the SDK.
        initIronSource(activity);
        // Reaching this line means bannerSize is non-null, because the check above rejects null in
        // every case where canLoad could pass.
        final IronSourceBannerLayout banner = IronSource.createBanner(activity, bannerSize);
        banner.setBannerListener(new BannerListener() {
            @Override
            public void onBannerAdLoaded() {
                // A banner flagged as failed gets neither the view nor the loaded callback, but
                // the listener below is still told about the load.
                if (!bannerAd.isFailed()) {
                    bannerAd.removeAllViews();
                    bannerAd.addView(banner);
                    if (bannerAd.getBannerCallback() != null)
                        bannerAd.getBannerCallback().onAdLoaded();
                }
                if (listener != null) {
                    // Each banner load sends two events: the data event first, then the plain
                    // event, both tagged "is".
                    listener.onEventWithData("is", null);
                    listener.onEvent("is");
                }
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError error) {
                if (listener != null)
                    listener.onError("is", error.getErrorMessage());
            }

            @Override
            public void onBannerAdClicked() {
                // Clicks are forwarded as request events, not as opened callbacks.
                if (listener != null)
                    listener.onRequestEvent("is", null);
            }

            @Override
            public void onBannerAdScreenPresented() {
                // Full-screen presentation and dismissal map to the banner callback's opened and
                // closed calls.
                if (bannerAd.getBannerCallback() != null)
                    bannerAd.getBannerCallback().onAdOpened();
            }

            @Override
            public void onBannerAdScreenDismissed() {
                if (bannerAd.getBannerCallback() != null)
                    bannerAd.getBannerCallback().onAdClosed();
            }

            @Override
            public void onBannerAdLeftApplication() {

            }
        });
        // Loading starts only after the listener is attached, so the load result has a receiver.
        IronSource.loadBanner(banner);
    }

    void loadInterstitial(final Activity activity, InterstitialCallback callback, AdEventListener listener) {
        // The fields are set before the gates, so even a rejected load replaces the listener and
        // callback that pending IronSource events will reach.
        this.listener = listener;
        this.interstitialCallback = callback;

        if (!canLoad(activity, listener))
            return;

        // Replaces any interstitial listener registered by an earlier call; its methods reach the
        // fields through IronSourceAds.this, not through this method's parameters.
        IronSource.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialAdReady() {
                if (interstitialCallback != null)
                    interstitialCallback.onAdLoaded();
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onEventWithData("is", null);
            }

            @Override
            public void onInterstitialAdLoadFailed(IronSourceError error) {
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onError("is", error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdOpened() {
                // Counts each opened interstitial in the shared store, for example turning a
                // stored 3 into 4; the other providers bump the same counter.
                PreferenceStore core = PreferenceStore.getInstance(activity);
                if (interstitialCallback != null)
                    interstitialCallback.onAdOpened();
                core.setLastInterstitialShowCount(core.getLastInterstitialShowCount() + 1);
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onEvent("is");
            }

            @Override
            public void onInterstitialAdClosed() {
                if (interstitialCallback != null)
                    interstitialCallback.onAdClosed();
            }

            @Override
            public void onInterstitialAdShowSucceeded() {

            }

            @Override
            public void onInterstitialAdShowFailed(IronSourceError error) {
                // Show failures go through the same onError path as load failures, so the listener
                // cannot tell them apart by method.
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onError("is", error.getErrorMessage());
            }

            @Override
            public void onInterstitialAdClicked() {
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onRequestEvent("is", null);
            }
        });
        // The listener is registered before init and the load request, so ready or failure events
        // from this load have a receiver.
        initIronSource(activity);
        IronSource.loadInterstitial();
    }

    /**
     * Both arguments are ignored; the answer comes straight from the SDK and is boxed into a
     * Boolean.
     */
    Boolean isInterstitialReady(Activity activity, InterstitialCallback callback) {
        return IronSource.isInterstitialReady();
    }

    void showInterstitial(InterstitialCallback callback) {
        // Nothing is shown while ConfigManager reports the app-open delay. The callback argument
        // is unused, and an ad that is not ready is skipped without any event.
        if (ConfigManager.getInstance().isInAppOpenDelay())
            return;
        if (IronSource.isInterstitialReady())
            IronSource.showInterstitial();
    }

    void load(Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        this.rewardedCallback = callback;
        // Cleared before the gates, so each load starts unreported, even one that canLoad then
        // rejects.
        rewardedLoaded = false;

        if (!canLoad(activity, listener))
            return;

        IronSource.setRewardedVideoListener(new RewardedVideoListener() {
            @Override
            public void onRewardedVideoAdOpened() {
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdOpened();
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onEvent("is");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdClosed();
            }

            @Override
            public void onRewardedVideoAvailabilityChanged(boolean available) {
                // Once this load has reported a video, further availability changes, including a
                // drop to unavailable, are ignored until the next load.
                if (rewardedLoaded)
                    return;
                if (available) {
                    rewardedVideoLoaded();
                } else {
                    // Each false change that comes before a video arrives reports an error, so a
                    // listener may see several errors for one load.
                    if (IronSourceAds.this.listener != null)
                        IronSourceAds.this.listener.onError("is", "rewarded video not available");
                }
            }

            @Override
            public void onRewardedVideoAdStarted() {

            }

            @Override
            public void onRewardedVideoAdEnded() {

            }

            @Override
            public void onRewardedVideoAdRewarded(Placement placement) {
                if (rewardedCallback != null)
                    rewardedCallback.onRewarded();
            }

            @Override
            public void onRewardedVideoAdShowFailed(IronSourceError error) {
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onError("is", error.getErrorMessage());
            }

            @Override
            public void onRewardedVideoAdClicked(Placement placement) {
                if (IronSourceAds.this.listener != null)
                    IronSourceAds.this.listener.onRequestEvent("is", null);
            }
        });
        initIronSource(activity);
        // IronSource fetches rewarded videos by itself: one may be waiting already
        if (IronSource.isRewardedVideoAvailable())
            rewardedVideoLoaded();
    }

    /**
     * Marks the load as reported, then tells the rewarded callback and the shared listener. It is
     * reached both from availability changes and from the immediate check in load.
     */
    private void rewardedVideoLoaded() {
        rewardedLoaded = true;
        if (rewardedCallback != null)
            rewardedCallback.onRewardedVideoAdLoaded();
        if (listener != null)
            listener.onEventWithData("is", null);
    }

    /**
     * Ignores its arguments and asks the SDK directly, so it can return true before load has
     * reported anything.
     */
    Boolean isLoaded(Activity activity, RewardedCallback callback) {
        return IronSource.isRewardedVideoAvailable();
    }

    void show(final Activity activity, RewardedCallback callback) {
        // When no video is available, nothing happens and no event is sent.
        if (!IronSource.isRewardedVideoAvailable())
            return;
        // Off the main thread the show is posted to the activity's UI thread; on the main thread
        // it runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    IronSource.showRewardedVideo();
                }
            });
        } else {
            IronSource.showRewardedVideo();
        }
    }
}
