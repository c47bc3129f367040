// Stand-in for the IronSource SDK (com.ironsource.mediationsdk, 7.x API), not the real SDK: only the
// members the Garrevo SDK calls. With a non-empty app key a load succeeds (the rewarded video is
// fetched by the SDK itself, at init and after each show), with an empty one it fails; a show reports
// the ad opened, the reward where there is one, and the ad closed. All is reported afterwards on the
// main thread to the one listener per ad unit that the app set, as the real SDK does.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.Arrays;

public class IronSource {
    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL, BANNER}

    private static String appKey;
    private static InterstitialListener interstitialListener;
    private static RewardedVideoListener rewardedVideoListener;
    private static boolean interstitialReady;
    private static boolean rewardedVideoAvailable;

    private IronSource() {
    }

    private static boolean hasAppKey() {
        return appKey != null && !appKey.isEmpty();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        IronSource.appKey = appKey;
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO))
            fetchRewardedVideo();
    }

    public static void setConsent(boolean consent) {
        // the stand-in collects no data, so the consent changes nothing
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        post(new Runnable() {
            @Override
            public void run() {
                interstitialReady = hasAppKey();
                if (interstitialListener == null)
                    return;
                if (interstitialReady)
                    interstitialListener.onInterstitialAdReady();
                else
                    interstitialListener.onInterstitialAdLoadFailed(new IronSourceError(501, "IronSource: the app key is empty"));
            }
        });
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void showInterstitial() {
        interstitialReady = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (interstitialListener == null)
                    return;
                interstitialListener.onInterstitialAdOpened();
                interstitialListener.onInterstitialAdShowSucceeded();
                interstitialListener.onInterstitialAdClosed();
            }
        });
    }

    public static void setRewardedVideoListener(RewardedVideoListener listener) {
        rewardedVideoListener = listener;
    }

    private static void fetchRewardedVideo() {
        post(new Runnable() {
            @Override
            public void run() {
                rewardedVideoAvailable = hasAppKey();
                if (rewardedVideoListener != null)
                    rewardedVideoListener.onRewardedVideoAvailabilityChanged(rewardedVideoAvailable);
            }
        });
    }

    public static boolean isRewardedVideoAvailable() {
        return rewardedVideoAvailable;
    }

    public static void showRewardedVideo() {
        rewardedVideoAvailable = false;
        post(new Runnable() {
            @Override
            public void run() {
                if (rewardedVideoListener != null) {
                    rewardedVideoListener.onRewardedVideoAdOpened();
                    rewardedVideoListener.onRewardedVideoAdRewarded(new Placement());
                    rewardedVideoListener.onRewardedVideoAdClosed();
                }
                fetchRewardedVideo();
            }
        });
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(final IronSourceBannerLayout banner) {
        post(new Runnable() {
            @Override
            public void run() {
                if (banner.getBannerListener() == null)
                    return;
                if (hasAppKey())
                    banner.getBannerListener().onBannerAdLoaded();
                else
                    banner.getBannerListener().onBannerAdLoadFailed(new IronSourceError(606, "IronSource: the app key is empty"));
            }
        });
    }
}
