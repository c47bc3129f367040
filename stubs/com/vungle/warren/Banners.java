// Stand-in for the Vungle SDK 6 (com.vungle.warren), not the real SDK: only what the Garrevo SDK calls, results reported on the main thread.
package com.vungle.warren;

import android.os.Handler;
import android.os.Looper;

import com.vungle.warren.error.VungleException;

public class Banners {
    public static void loadBanner(final String id, AdConfig.AdSize size, final LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (id == null || id.isEmpty()) {
                    callback.onError(id, new VungleException("Placement id is empty"));
                } else {
                    callback.onAdLoad(id);
                }
            }
        });
    }

    // the banner plays as soon as it is made: it reports its start and its impression
    public static VungleBanner getBanner(final String id, AdConfig.AdSize size, final PlayAdCallback callback) {
        if (Vungle.appContext == null) {
            return null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdStart(id);
                callback.onAdViewed(id);
            }
        });
        return new VungleBanner(Vungle.appContext);
    }
}
