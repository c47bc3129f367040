// Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: only what the Garrevo SDK calls, loads and shows reported on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAdForZoneId(final String zoneId, final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (zoneId == null || zoneId.isEmpty()) {
                    listener.failedToReceiveAd(-1);
                } else {
                    listener.adReceived(new AppLovinAd() {
                    });
                }
            }
        });
    }
}
