// Stand-in for the Vungle SDK 6 (com.vungle.warren), not the real SDK: only what the Garrevo SDK calls, results reported on the main thread.
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

import java.util.HashSet;
import java.util.Set;

public class Vungle {
    // the application context, set once init succeeded (null before): the banners are made with it
    static Context appContext;
    private static final Set<String> loadedIds = new HashSet<>();

    public enum Consent {
        OPTED_IN, OPTED_OUT
    }

    public static void init(final String appId, final Context context, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.isEmpty()) {
                    callback.onError(new VungleException("App id is empty"));
                } else {
                    appContext = context.getApplicationContext();
                    callback.onSuccess();
                }
            }
        });
    }

    public static boolean isInitialized() {
        return appContext != null;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        // the stand-in collects no data, so the consent status changes nothing
    }

    public static void loadAd(final String id, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    callback.onError(id, new VungleException("Placement id is empty"));
                } else {
                    loadedIds.add(id);
                    callback.onAdLoad(id);
                }
            }
        });
    }

    public static boolean canPlayAd(String id) {
        return loadedIds.contains(id);
    }

    public static void playAd(final String id, AdConfig config, final PlayAdCallback callback) {
        final boolean loaded = loadedIds.remove(id);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!loaded) {
                    callback.onError(id, new VungleException("No ad loaded for " + id));
                    return;
                }
                callback.onAdStart(id);
                callback.onAdRewarded(id);
                callback.onAdEnd(id);
            }
        });
    }
}
