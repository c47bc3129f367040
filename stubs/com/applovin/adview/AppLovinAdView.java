// Stand-in for the AppLovin SDK (com.applovin.adview), not the real SDK: only what the Garrevo SDK calls, shows reported on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinAdView extends RelativeLayout {
    private AppLovinAdDisplayListener displayListener;

    public AppLovinAdView(AppLovinSdk sdk, AppLovinAdSize size, Context context) {
        super(context);
    }

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
        // nothing is clicked in the stand-in
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
        // the stand-in's banner never goes full screen and never fails to display
    }

    /**
     * Renders nothing, unlike AppLovin; it only reports adDisplayed, posted to the main thread.
     */
    public void renderAd(final AppLovinAd ad) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) {
                    displayListener.adDisplayed(ad);
                }
            }
        });
    }
}
