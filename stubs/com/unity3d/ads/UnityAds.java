// Stand-in for the Unity Ads SDK (com.unity3d.ads, 3.x API), not the real SDK: only the members the
// Garrevo SDK calls. A load with a non-empty placement id (and a game id) succeeds, an empty one
// fails; a show reports the ad started and finished (completed). All is reported afterwards on the
// main thread to the one listener that the app gave at initialize, as the real SDK does.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class UnityAds {
    public enum FinishState {ERROR, SKIPPED, COMPLETED}

    public enum UnityAdsError {INVALID_ARGUMENT}

    public enum PlacementState {READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL}

    private static String gameId;
    private static IUnityAdsListener listener;
    private static final Set<String> readyPlacements = new HashSet<>();

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode, boolean enablePerPlacementLoad) {
        UnityAds.gameId = gameId;
        UnityAds.listener = listener;
    }

    public static void load(final String placementId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (gameId == null || gameId.isEmpty() || placementId == null || placementId.isEmpty()) {
                    if (listener != null)
                        listener.onUnityAdsError(UnityAdsError.INVALID_ARGUMENT, "Unity Ads: the game id or placement id is empty");
                    return;
                }
                readyPlacements.add(placementId);
                if (listener != null)
                    listener.onUnityAdsReady(placementId);
            }
        });
    }

    public static boolean isReady(String placementId) {
        return readyPlacements.contains(placementId);
    }

    public static void show(Activity activity, final String placementId) {
        readyPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null)
                    return;
                listener.onUnityAdsStart(placementId);
                listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
