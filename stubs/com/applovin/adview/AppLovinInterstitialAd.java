// Stand-in for the AppLovin SDK (com.applovin.adview), not the real SDK: only what the Garrevo SDK calls, shows reported on the main thread.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
