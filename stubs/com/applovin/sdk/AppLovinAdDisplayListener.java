// Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: only what the Garrevo SDK calls, loads and shows reported on the main thread.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
