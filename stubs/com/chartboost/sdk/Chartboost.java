// Stand-in for the Chartboost SDK (com.chartboost.sdk, 8.x API), not the real SDK: only the members
// the Garrevo SDK calls. Once started with a non-empty app id and signature a cache (load) succeeds,
// else it fails; a show reports the ad displayed, the reward where there is one, and the ad
// dismissed. All is reported afterwards on the main thread to the one delegate that the app set, as
// the real SDK does.
package com.chartboost.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

import java.util.HashSet;
import java.util.Set;

public class Chartboost {
    public enum CBPIDataUseConsent {UNKNOWN, NO_BEHAVIORAL, YES_BEHAVIORAL}

    private static String appId;
    private static String appSignature;
    private static ChartboostDelegate delegate;
    private static final Set<String> cachedInterstitials = new HashSet<>();
    private static final Set<String> cachedRewardedVideos = new HashSet<>();

    private Chartboost() {
    }

    private static boolean started() {
        return appId != null && !appId.isEmpty() && appSignature != null && !appSignature.isEmpty();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void startWithAppId(Context context, String appId, String appSignature) {
        Chartboost.appId = appId;
        Chartboost.appSignature = appSignature;
    }

    public static void setPIDataUseConsent(Context context, CBPIDataUseConsent consent) {
        // the stand-in collects no data, so the consent changes nothing
    }

    public static void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public static void cacheInterstitial(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (started())
                    cachedInterstitials.add(location);
                if (delegate == null)
                    return;
                if (started())
                    delegate.didCacheInterstitial(location);
                else
                    delegate.didFailToLoadInterstitial(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            }
        });
    }

    public static boolean hasInterstitial(String location) {
        return cachedInterstitials.contains(location);
    }

    public static void showInterstitial(final String location) {
        cachedInterstitials.remove(location);
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null)
                    return;
                delegate.didDisplayInterstitial(location);
                delegate.didDismissInterstitial(location);
            }
        });
    }

    public static void cacheRewardedVideo(final String location) {
        post(new Runnable() {
            @Override
            public void run() {
                if (started())
                    cachedRewardedVideos.add(location);
                if (delegate == null)
                    return;
                if (started())
                    delegate.didCacheRewardedVideo(location);
                else
                    delegate.didFailToLoadRewardedVideo(location, CBError.CBImpressionError.SESSION_NOT_STARTED);
            }
        });
    }

    public static boolean hasRewardedVideo(String location) {
        return cachedRewardedVideos.contains(location);
    }

    public static void showRewardedVideo(final String location) {
        cachedRewardedVideos.remove(location);
        post(new Runnable() {
            @Override
            public void run() {
                if (delegate == null)
                    return;
                delegate.didDisplayRewardedVideo(location);
                // the reward amount is set on the Chartboost dashboard; the stand-in has none
                delegate.didCompleteRewardedVideo(location, 0);
                delegate.didDismissRewardedVideo(location);
            }
        });
    }
}
