// Stand-in for the AppLovin SDK (com.applovin.sdk), not the real SDK: only what the Garrevo SDK calls, loads and shows reported on the main thread.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        // the stand-in collects no data, so the consent flag changes nothing
    }
}
