// Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: only what the Garrevo SDK calls, loads and shows reported on the main thread.
package com.applovin.sdk;

public class AppLovinAdSize {
    public static final AppLovinAdSize BANNER = new AppLovinAdSize();
    public static final AppLovinAdSize LEADER = new AppLovinAdSize();

    private AppLovinAdSize() {
    }
}
