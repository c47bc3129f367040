/*
 * Loads and shows Google Mobile Ads banners, medium rectangles, native ads, interstitials and
 * rewarded ads for the SDK's containers. Every load first passes checkState (foreground,
 * availability, advertising enabled, an app id stored), then checkUnitId on the unit id chosen by
 * ConfigManager, then initSdk, which applies the consent tag, initializes MobileAds and builds the
 * request. Outcomes go both to the format's own callback and to the AdEventListener under "admob":
 * onEventWithData on load, onEvent when shown or placed, onRequestEvent on a click and onError on
 * any failure. Interstitial and rewarded ads are held in fields from load until shown. The
 * listener field is shared by both full-screen formats.
 */
package me.garrevo.cheshmakplussdk.advertise;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import me.garrevo.cheshmakplussdk.R;
import me.garrevo.cheshmakplussdk.core.ConfigManager;
import me.garrevo.cheshmakplussdk.core.PreferenceStore;
import me.garrevo.cheshmakplussdk.core.ReadyChecker;
import me.garrevo.cheshmakplussdk.core.utils.ClassUtils;
import me.garrevo.cheshmakplussdk.core.utils.ConsentSettings;

/**
 * One instance keeps the last loaded interstitial and rewarded ad. A later load of either format
 * replaces the listener that both formats report to.
 */
public class AdMobProvider {
    /**
     * Starts as BANNER. readAttributes can replace it, even with null for an unknown size code,
     * which loadBanner then reports.
     */
    private AdSize adSize = AdSize.BANNER;
    private AdEventListener listener;
    /**
     * Set when a load succeeds and cleared when the ad is shown or fails to show; isLoaded tests
     * it against null.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Read when each event fires, so after a new load, events of an earlier ad reach the newer
     * callback.
     */
    InterstitialCallback interstitialCallback;
    RewardedCallback rewardedCallback;

    /**
     * Maps size codes: "0" gives BANNER, "1" and "5" give LEADERBOARD, and any other code, such as
     * "2", gives null.
     */
    private AdSize parseAdSize(String size) {
        if ("0".equals(size)) {
            return AdSize.BANNER;
        } else if ("1".equals(size) || "5".equals(size)) {
            return AdSize.LEADERBOARD;
        }
        return null;
    }

    // The checks every load starts with; false when one failed (and was reported).
    private boolean checkState(Context context, AdEventListener listener) {
        // The background test comes first; the message asks isAppInBackground again to name which
        // of the two checks failed.
        if (ReadyChecker.isAppInBackground() || !ClassUtils.isAvailable()) {
            if (listener != null)
                listener.onError("admob", ReadyChecker.isAppInBackground() ? "app in background" : "Garrevo not available");
            return false;
        }

        PreferenceStore core = PreferenceStore.getInstance(context);

        if (!core.isAdvertiseState()) {
            if (listener != null)
                listener.onError("admob", "Advertise not enable");
            return false;
        }

        // A null or empty Google app id stops the load before any unit id is looked up.
        if (core.getGoogleAdsApplicationId() == null || core.getGoogleAdsApplicationId().isEmpty()) {
            if (listener != null)
                listener.onError("admob", "token not available");
            return false;
        }
        return true;
    }

    // False when the unit id chosen by ConfigManager is missing or is an "error:..." message (reported).
    private boolean checkUnitId(String unitId, AdEventListener listener) {
        if (unitId == null || unitId.isEmpty()) {
            if (listener != null)
                listener.onError("admob", "token not available");
            return false;
        }
        // Such a value is passed on whole as the error message, for example "error:..." as given.
        if (unitId.startsWith("error:")) {
            if (listener != null)
                listener.onError("admob", unitId);
            return false;
        }
        return true;
    }

    private AdRequest initSdk(Context context) {
        // no consent: the requests are tagged so that only non-personalized ads are served
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
                .setTagForUnderAgeOfConsent(ConsentSettings.optedOut
                        ? RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                        : RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_UNSPECIFIED)
                .build());
        // Initializes with the application context, so the SDK is not tied to the calling
        // activity. This runs on every load.
        MobileAds.initialize(context.getApplicationContext());
        return new AdRequest.Builder().build();
    }

    void readAttributes(String sizeStr) {
        // A null or empty code keeps the current size; any other code overwrites it, possibly with
        // null.
        if (sizeStr != null && !sizeStr.equals("")) {
            adSize = parseAdSize(sizeStr);
        }
    }

    void loadBanner(final GarrevoBannerAd bannerAd, final AdEventListener listener, Activity activity) {
        Context context = bannerAd.getContext();
        if (!checkState(context, listener))
            return;
        // Only a size parsed by readAttributes can be null here; the default is BANNER.
        if (adSize == null) {
            if (listener != null)
                listener.onError("admob", "Banner size not available");
            return;
        }
        String unitId = ConfigManager.getInstance().getBannerUnitId(context);
        if (checkUnitId(unitId, listener))
            loadAdView(bannerAd, adSize, unitId, listener);
    }

    void loadMrecAd(final GarrevoMrecAd mrecAd, final AdEventListener listener, Activity activity) {
        Context context = mrecAd.getContext();
        if (!checkState(context, listener))
            return;
        String unitId = ConfigManager.getInstance().getMrecUnitId(context);
        if (checkUnitId(unitId, listener))
            loadAdView(mrecAd, AdSize.MEDIUM_RECTANGLE, unitId, listener);
    }

    // An AdView loaded into the banner or the medium rectangle, which is told what happened.
    private void loadAdView(final LinearLayout container, AdSize size, String unitId, final AdEventListener listener) {
        // A fresh AdView is created for each load, so repeated loads each add another view once
        // they succeed.
        AdRequest request = initSdk(container.getContext());
        final AdView adView = new AdView(container.getContext());
        adView.setAdSize(size);
        adView.setAdUnitId(unitId);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // the ad gave up (its timeout) before this load ended
                if (container instanceof GarrevoBannerAd ? ((GarrevoBannerAd) container).isFailed() : ((GarrevoMrecAd) container).isFailed())
                    return;
                // The container's callback hears of the load first, then the listener's data
                // event. The view is added after that, and onEvent follows once it is in the
                // layout.
                tell(container, "loaded");
                if (listener != null)
                    listener.onEventWithData("admob", null);
                // The view joins the container only after a successful load, so a failed load
                // leaves the container unchanged.
                container.addView(adView);
                if (listener != null)
                    listener.onEvent("admob");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A load failure reaches only the listener; the container's BannerCallback or
                // MrecCallback is not told.
                if (listener != null)
                    listener.onError("admob", error.getMessage());
            }

            @Override
            public void onAdOpened() {
                tell(container, "opened");
            }

            @Override
            public void onAdClicked() {
                // A click is reported as a request event, with no data.
                if (listener != null)
                    listener.onRequestEvent("admob", null);
            }

            @Override
            public void onAdClosed() {
                tell(container, "closed");
            }
        });
        adView.loadAd(request);
    }

    private static void tell(LinearLayout container, String event) {
        // Any container that is not a GarrevoBannerAd is cast to GarrevoMrecAd; loadBanner and
        // loadMrecAd pass only these two types.
        if (container instanceof GarrevoBannerAd) {
            BannerCallback callback = ((GarrevoBannerAd) container).getBannerCallback();
            if (callback == null)
                return;
            // Any event other than "loaded" or "opened" is treated as closed.
            if ("loaded".equals(event)) callback.onAdLoaded();
            else if ("opened".equals(event)) callback.onAdOpened();
            else callback.onAdClosed();
        } else {
            MrecCallback callback = ((GarrevoMrecAd) container).getMrecCallback();
            if (callback == null)
                return;
            if ("loaded".equals(event)) callback.onAdLoaded();
            else if ("opened".equals(event)) callback.onAdOpened();
            else callback.onAdClosed();
        }
    }

    void loadNativeBannerAd(final GarrevoNativeBannerAd nativeAd, final AdEventListener listener) {
        final Activity activity = nativeAd.getActivity();
        if (!checkState(activity, listener))
            return;
        // The native unit id also depends on the container's own token.
        String unitId = ConfigManager.getInstance().getNativeUnitId(activity, nativeAd.token);
        if (!checkUnitId(unitId, listener))
            return;

        AdRequest request = initSdk(activity);
        AdLoader adLoader = new AdLoader.Builder(activity, unitId)
                .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd ad) {
                        // Ignores a load that ends after the container has already failed, for
                        // example by its timeout.
                        if (nativeAd.isFailed())
                            return;
                        ViewGroup container = nativeAd.getNativeAdContainer();
                        // Clears whatever an earlier load placed there before the new ad view goes
                        // in.
                        container.removeAllViews();
                        // the app's layout sits in the ad's view, which opens the ad and tracks it
                        NativeAdView adView = new NativeAdView(activity);
                        // The app's layout is inflated straight into the NativeAdView
                        // (attachToRoot true), so the views below are found under the container.
                        LayoutInflater.from(activity).inflate(nativeAd.getNativeLayout(), adView, true);
                        container.addView(adView);

                        // Each asset view is optional: a layout without the id leaves its text
                        // unset and registers null for it.
                        TextView headline = container.findViewById(R.id.native_ad_headline);
                        if (headline != null)
                            headline.setText(ad.getHeadline());
                        TextView body = container.findViewById(R.id.native_ad_body);
                        if (body != null)
                            body.setText(ad.getBody());
                        View callToAction = container.findViewById(R.id.native_ad_call_to_action);
                        if (callToAction != null) {
                            // The call-to-action view is registered whatever its type, but its
                            // text is set only when it is a TextView.
                            if (callToAction instanceof TextView)
                                ((TextView) callToAction).setText(ad.getCallToAction());
                        }
                        adView.setHeadlineView(headline);
                        adView.setBodyView(body);
                        adView.setCallToActionView(callToAction);
                        // The asset views are registered before setNativeAd binds the ad to them.
                        adView.setNativeAd(ad);

                        if (nativeAd.getNativeBannerCallback() != null)
                            nativeAd.getNativeBannerCallback().onAdLoaded();
                        if (listener != null) {
                            listener.onEventWithData("admob", null);
                            listener.onEvent("admob");
                        }
                    }
                })
                .withAdListener(new AdListener() {
                    // Load failures, clicks and opens arrive on this listener; the loaded ad
                    // itself comes through forNativeAd.
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        if (listener != null)
                            listener.onError("admob", error.getMessage());
                    }

                    @Override
                    public void onAdClicked() {
                        if (listener != null)
                            listener.onRequestEvent("admob", null);
                    }

                    @Override
                    public void onAdOpened() {
                        if (nativeAd.getNativeBannerCallback() != null)
                            nativeAd.getNativeBannerCallback().onAdOpened();
                    }
                })
                .build();
        adLoader.loadAd(request);
    }

    void load(final Activity activity, InterstitialCallback callback, AdEventListener listener) {
        // The listener and callback are stored before the checks, so even a rejected load replaces
        // those of an earlier one.
        this.listener = listener;
        this.interstitialCallback = callback;

        if (!checkState(activity, listener))
            return;
        String unitId = ConfigManager.getInstance().getInterstitialUnitId(activity);
        if (!checkUnitId(unitId, listener))
            return;

        InterstitialAd.load(activity, unitId, initSdk(activity), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Show events are wired before the load is announced, so the ad can be shown from
                // inside onAdLoaded.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // an ad is shown only once
                        interstitialAd = null;
                        PreferenceStore core = PreferenceStore.getInstance(activity);
                        if (interstitialCallback != null)
                            interstitialCallback.onAdOpened();
                        // Counts shown interstitials in the preferences, for example a stored 2
                        // becomes 3 on this show.
                        core.setLastInterstitialShowCount(core.getLastInterstitialShowCount() + 1);
                        if (AdMobProvider.this.listener != null)
                            AdMobProvider.this.listener.onEvent("admob");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (interstitialCallback != null)
                            interstitialCallback.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // A failed show drops the ad as well, so isLoaded turns false and a new
                        // load is needed.
                        interstitialAd = null;
                        if (AdMobProvider.this.listener != null)
                            AdMobProvider.this.listener.onError("admob", adError.getMessage());
                    }
                });
                // The callback learns of the load before the listener's data event.
                if (interstitialCallback != null)
                    interstitialCallback.onAdLoaded();
                if (AdMobProvider.this.listener != null)
                    AdMobProvider.this.listener.onEventWithData("admob", null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (AdMobProvider.this.listener != null)
                    AdMobProvider.this.listener.onError("admob", error.getMessage());
            }
        });
    }

    Boolean isLoaded(Activity activity, InterstitialCallback callback) {
        // Both arguments are ignored; the answer comes only from the held ad.
        return interstitialAd != null;
    }

    void show(final Activity activity, InterstitialCallback callback) {
        // During the in-app-open delay nothing is shown and nothing is reported; the ad stays
        // loaded.
        if (ConfigManager.getInstance().isInAppOpenDelay())
            return;
        if (interstitialAd == null)
            return;
        // Kept in a local, because the field can be cleared before the posted runnable runs.
        final InterstitialAd ad = interstitialAd;
        // Called off the main thread, the show is posted to the activity's UI thread; on it, it
        // runs at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity);
                }
            });
        } else {
            ad.show(activity);
        }
    }

    void load(final Activity activity, RewardedCallback callback, AdEventListener listener) {
        this.listener = listener;
        // As with the interstitial, these replace the stored listener and callback before any
        // check.
        this.rewardedCallback = callback;

        if (!checkState(activity, listener))
            return;
        String unitId = ConfigManager.getInstance().getRewardedUnitId(activity);
        if (!checkUnitId(unitId, listener))
            return;

        RewardedAd.load(activity, unitId, initSdk(activity), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                // Held until shown or until showing fails; isLoaded for rewarded ads tests it
                // against null.
                rewardedAd = ad;
                rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdShowedFullScreenContent() {
                        // an ad is shown only once
                        rewardedAd = null;
                        if (rewardedCallback != null)
                            rewardedCallback.onRewardedVideoAdOpened();
                        if (AdMobProvider.this.listener != null)
                            AdMobProvider.this.listener.onEvent("admob");
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (rewardedCallback != null)
                            rewardedCallback.onRewardedVideoAdClosed();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        rewardedAd = null;
                        if (AdMobProvider.this.listener != null)
                            AdMobProvider.this.listener.onError("admob", adError.getMessage());
                    }
                });
                if (rewardedCallback != null)
                    rewardedCallback.onRewardedVideoAdLoaded();
                if (AdMobProvider.this.listener != null)
                    AdMobProvider.this.listener.onEventWithData("admob", null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                if (AdMobProvider.this.listener != null)
                    AdMobProvider.this.listener.onError("admob", error.getMessage());
            }
        });
    }

    Boolean isLoaded(Activity activity, RewardedCallback callback) {
        return rewardedAd != null;
    }

    void show(final Activity activity, RewardedCallback callback) {
        // With nothing loaded, this returns without any report to the callback or the listener.
        if (rewardedAd == null)
            return;
        final RewardedAd ad = rewardedAd;
        // Reads rewardedCallback when the reward is earned, so the callback stored at that time
        // gets onRewarded.
        final OnUserEarnedRewardListener rewardListener = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (rewardedCallback != null)
                    rewardedCallback.onRewarded();
            }
        };
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ad.show(activity, rewardListener);
                }
            });
        } else {
            ad.show(activity, rewardListener);
        }
    }
}
