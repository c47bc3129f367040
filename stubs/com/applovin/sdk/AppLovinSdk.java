// Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: only what the Garrevo SDK calls, loads and shows reported on the main thread.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private final String sdkKey;
    private final AppLovinSdkSettings settings;
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk(String sdkKey, AppLovinSdkSettings settings) {
        this.sdkKey = sdkKey;
        this.settings = settings;
    }

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        // New instance per call; AppLovin reuses one per SDK key.
        return new AppLovinSdk(sdkKey, settings);
    }

    public static void initializeSdk(Context context) {
        // an instance made by getInstance is ready at once in the stand-in
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public boolean isEnabled() {
        return sdkKey != null && !sdkKey.isEmpty();
    }
}
